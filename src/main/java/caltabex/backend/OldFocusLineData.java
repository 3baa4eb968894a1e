package caltabex.backend;

import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

/**
 * What the old prover window's focus line holds: the expression, its direction (= until a step
 * sets it), and the path of the part that is zoomed into. A clone is a snapshot for undo and redo.
 */
public class OldFocusLineData implements Cloneable {
    private Expression expn;
    private Direction direction = ExpressionUtils.eqDir;
    private Path path = new Path();

    public OldFocusLineData(Expression expn) {
        this.expn = expn;
    }

    public Expression getExpn() {
        return expn;
    }

    public void setExpn(Expression expn) {
        this.expn = expn;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Path getPath() {
        return path;
    }

    /** The part of the expression at the path. */
    public Expression expnAt() {
        return expn.at(path);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        OldFocusLineData copy = (OldFocusLineData) super.clone();
        copy.expn = expn == null ? null : expn.clone();
        copy.path = path.clone();
        return copy;
    }
}
