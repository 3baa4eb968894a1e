package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of laws that answers, for a target expression and a direction, the steps that
 * all of its laws give, in the order the laws were added.
 */
public class LawBlob {

    private final List<Expression> laws = new ArrayList<Expression>();

    public void add(Expression law) {
        laws.add(law);
    }

    public void add(List<Expression> laws) {
        this.laws.addAll(laws);
    }

    /**
     * The steps of every law for the target, each law's as Expression.match_with_old gives them;
     * a step equal to an earlier one is given once.
     */
    public Step[] unify(Expression target, Direction dir) {
        List<Step> steps = new ArrayList<Step>();
        for (Expression law : laws)
            for (Step step : law.match_with_old(target, dir))
                if (!contains(steps, step))
                    steps.add(step);
        return steps.toArray(new Step[0]);
    }

    private static boolean contains(List<Step> steps, Step step) {
        for (Step s : steps)
            if (s.equals(step))
                return true;
        return false;
    }

    /** A key for a law variable at a position: equal for equal index and equal variable. */
    public static class VarIndex {
        private final int index;
        private final Variable var;

        public VarIndex(int index, Variable var) {
            this.index = index;
            this.var = var;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VarIndex && ((VarIndex) o).index == index && ((VarIndex) o).var.equals(var);
        }

        @Override
        public int hashCode() {
            return 31 * index + var.hashCode();
        }
    }
}
