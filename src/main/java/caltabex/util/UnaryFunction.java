package caltabex.util;

/**
 * The UnaryFunction interface facilitates "mapping" and "applying"
 * functions.
 */
public interface UnaryFunction<Argument, Result> {
    /**
     * Returns the result of applying this function to one argument.
     */
    Result apply(Argument arg);
}
