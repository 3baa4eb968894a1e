package caltabex.backend;

import java.util.List;

/**
 * Produces the contexts available at a selected subexpression.
 */
public interface ContextModifier {

    /**
     * Creates a sequence of possible contexts that can occur
     */
    public List<List<Expression>> modify(List<Law> thmDependencies,
                                         List<Law> availableLaws,
                                         Expression selectedSubExp,
                                         int authorizationMap,
                                         List<Expression> typeVars);
}
