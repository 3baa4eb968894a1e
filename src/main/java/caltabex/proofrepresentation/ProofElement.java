/*
 * Base type for nodes of the proof tree: each element holds its parent Proof, a justification and
 * a direction, and finds its neighbours through the parent's children list. Navigation either
 * returns null at the base proof or asserts that a parent exists.
 */
package caltabex.proofrepresentation;

import java.io.Serializable;

import caltabex.backend.Direction;

public abstract class ProofElement implements Serializable, SavableElement {
    public Proof parent;
    protected Justification just;
    protected Direction dir;

    public Direction getDirection() {
        return dir;
    }

    public void setDirection(Direction newDirection) {
        this.dir = newDirection;
    }

    public Proof getParent() {
        return parent;
    }

    public Justification getJustification() {
        return just;
    }

    public void setJustification(Justification newJustification) {
        this.just = newJustification;
    }

    public void InsertAsNextLine(ProofElement newLine) {
        assert this.parent != null;
        parent.addUnder(this, newLine);
    }

    /**
     * Skips backwards over sibling subproofs to the nearest ProofLine; null for the base proof or
     * when no line precedes this element.
     */
    public ProofLine getPreviousLine() {
        if (parent == null) {
            return null;
        }

        int index = parent.children.indexOf(this);
        while (index > 0) {
            index--;
            ProofElement previous = parent.get(index);
            if (previous instanceof ProofLine) {
                return (ProofLine) previous;
            }
        }

        return null;
    }

    public ProofElement getNextElement() {
        assert this.parent != null;
        return parent.getElementAfter(this);
    }

    public ProofElement getPreviousElement() {
        assert this.parent != null;
        return parent.getElementBefore(this);
    }


    /**
     * True only when this element and each ancestor are the last child at their level; the base
     * proof itself is true.
     */
    public boolean isLastElementInBaseProof() {
        if(parent == null)
            return true;
        else if (getNextElement() == null)
            return parent.isLastElementInBaseProof();
        else
            return false;
    }

    public abstract void remove();

    /**
     * Proof overrides this to descend into its last child.
     */
    public ProofLine getLastLine() {
        if(this instanceof ProofLine) {
            return (ProofLine) this;
        }
        return null;
    }

    public int getIndexInParent() {
        return parent == null ? -1 : parent.getIndexOfChild(this);
    }
}
