package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

import caltabex.proofrepresentation.Proof;

/**
 * Refinements found in a proof: a proof, or one of its subproofs, that starts from an expression
 * refines it into its last line (Proof.getRefinement).
 */
public class SubproofRefinementProvider implements RefinementProvider {
    private final Proof proof;

    public SubproofRefinementProvider(Proof proof) {
        this.proof = proof;
    }

    public List<ParameterizedRefinement> getRefinementsOf(Expression lhs) {
        List<ParameterizedRefinement> result = new ArrayList<ParameterizedRefinement>();
        Expression refinement = proof.getRefinement(lhs);
        if (refinement != null)
            result.add(new ParameterizedRefinement(lhs, refinement, new Substitution(new ArrayList<Variable>())));
        return result;
    }
}
