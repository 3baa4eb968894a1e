package caltabex.backend;

import java.util.List;

/**
 * Produces the contexts available at a selected subexpression.
 */
public interface ContextModifier {

    /**
     * Creates a sequence of possible contexts that can occur
     */
    public List<List<Expression>> modify(List<Law> relevantLaws,
                                         List<Law> allLaws,
                                         Expression focus,
                                         int focusOnSide,
                                         List<Expression> context);
}
