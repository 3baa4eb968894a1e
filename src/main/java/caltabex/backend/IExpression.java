package caltabex.backend;

/**
 * Rendering contract: a structural string for debugging and a parts array for display.
 */
public interface IExpression {

    /** This function returns a flat string representation of the structure of
     *  the expression.  */
    @Override
    public abstract String toString();

    /** This function returns the parts of the expression's display form,
     * as keyword strings and subexpressions. */
    public abstract Object[] toParts();



}
