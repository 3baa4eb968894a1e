package caltabex.backend;

/**
 * A refinement of expression by refinement, valid under the substitution that matched it.
 */
public class ParameterizedRefinement {
    public final Expression expression;
    public final Expression refinement;
    public final Substitution substitution;

    public ParameterizedRefinement(Expression expression, Expression refinement, Substitution substitution) {
        this.expression = expression;
        this.refinement = refinement;
        this.substitution = substitution;
    }
}
