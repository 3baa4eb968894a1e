package caltabex.backend;

import java.util.List;

/**
 * Looked up by left-hand side; each result is a ParameterizedRefinement.
 */
public interface RefinementProvider {

    // Returns a list of refinement relations which start with given LHS
    List<ParameterizedRefinement> getRefinementsOf(Expression lhs);
}
