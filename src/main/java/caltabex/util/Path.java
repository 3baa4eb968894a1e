package caltabex.util;

import java.util.Collections;
import java.util.Stack;

/**
 * A path into an expression tree: the child index taken at each level, outermost first.
 * Printed and saved as the indices joined by commas, e.g. "0,1,1".
 */
public class Path extends Stack<Integer> {

    public Path() {
    }

    public Path(int index) {
        push(index);
    }

    public Path(int[] indices) {
        for (int i : indices)
            push(i);
    }

    /** Returns a new path with the indices in the opposite order. */
    public Path reverse() {
        Path reversed = clone();
        Collections.reverse(reversed);
        return reversed;
    }

    @Override
    public Path clone() {
        Path copy = new Path();
        copy.addAll(this);
        return copy;
    }

    @Override
    public synchronized String toString() {
        return ListUtils.join(this, ",");
    }
}
