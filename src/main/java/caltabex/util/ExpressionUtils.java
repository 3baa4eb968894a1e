package caltabex.util;

import java.util.ArrayList;
import java.util.List;

import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Identifiers;
import caltabex.backend.Literal;
import caltabex.backend.Variable;
import caltabex.tool.Main;

/**
 * Constants and helpers shared by the expression code.
 */
public class ExpressionUtils {

    /**
     * The type that holds everything. Declared first: Symbol's tables, which the directions below
     * start, read it while they are built.
     */
    public static final Expression ALL = new Variable(Identifiers.getName("all"));

    public static final Literal top = new Literal("\u22A4");
    public static final Literal bottom = new Literal("\u22A5");

    public static final Direction eqDir = new ExpnDirection("=");
    public static final Direction impDir = new ExpnDirection("\u21D2");
    public static final Direction revImpDir = new ExpnDirection("\u21D0");
    public static final Direction colonDir = new ExpnDirection(":");
    public static final Direction revColonDir = new ExpnDirection("::");

    /** Lists of anything: [*all]. */
    public static final Expression listType = parse("[*" + ALL + "]");

    /** The one expression of the text, or null when it does not parse. */
    public static Expression parse(String text) {
        try {
            return Main.parseSingle(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The values found in both sorted arrays, each once, in order. */
    public static <T extends Comparable<T>> List<T> intersect(T[] a, T[] b) {
        List<T> result = new ArrayList<T>();
        int i = 0, j = 0;
        while (i < a.length && j < b.length) {
            int c = a[i].compareTo(b[j]);
            if (c < 0)
                i++;
            else if (c > 0)
                j++;
            else {
                if (result.isEmpty() || !result.get(result.size() - 1).equals(a[i]))
                    result.add(a[i]);
                i++;
                j++;
            }
        }
        return result;
    }

    /** Whether the list holds this very object. */
    public static boolean containsObject(List<?> list, Object o) {
        for (Object item : list)
            if (item == o)
                return true;
        return false;
    }

    /** Whether the proof can zoom into the given child of the expression. */
    public static boolean isZoomable(Expression expn, int childIndex) {
        return expn.getChild(childIndex) != null;
    }

    /** The index of the n-th last occurrence of the separator, n = 0 being the last one. */
    public static int lastnthIndexOf(String s, String separator, int n) {
        int index = s.lastIndexOf(separator);
        for (int i = 0; i < n && index > 0; i++)
            index = s.lastIndexOf(separator, index - 1);
        return index;
    }

    /**
     * The offset in source, the text the expression was parsed from, of the subexpression at the
     * path: the printed offset, with the source's extra white space counted.
     */
    public static int offset(Expression expn, String source, Path path) {
        String printed = expn.toString();
        int target = expn.offset(path);
        int j = 0;
        for (int i = 0; i <= target && i < printed.length(); i++) {
            while (j < source.length() && Character.isWhitespace(source.charAt(j))
                    && source.charAt(j) != printed.charAt(i))
                j++;
            if (i < target)
                j++;
        }
        return j;
    }
}
