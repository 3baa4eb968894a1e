package caltabex.backend;

import java.util.List;

/**
 * An expression together with the variables that may be instantiated in it.
 */
public class ParameterizedExpression {
    private final Expression expression;
    private final List<Variable> parameters;

    public ParameterizedExpression(Expression expression, List<Variable> parameters) {
        this.expression = expression;
        this.parameters = parameters;
    }

    public Expression getExpression() {
        return expression;
    }

    public List<Variable> getParameters() {
        return parameters;
    }
}
