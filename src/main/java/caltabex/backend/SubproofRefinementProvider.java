// TODO issue 5: refinements from the proof's lines.
package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

import caltabex.proofrepresentation.Proof;

public class SubproofRefinementProvider implements RefinementProvider {
    public SubproofRefinementProvider(Proof proof) {
    }

    public List<ParameterizedRefinement> getRefinementsOf(Expression lhs) {
        return new ArrayList<ParameterizedRefinement>();
    }
}
