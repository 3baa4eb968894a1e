package caltabex.util;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Step;
import caltabex.backend.Variable;

/**
 * A step offered in the old prover window: the step, the law it came from (null for a step of
 * its own), its row on screen, and the fields where its law's variables are instantiated.
 */
public class NextStep {
    public final Step step;
    private final Expression law;
    private Expression expn;
    private Component component;
    public Map<Variable, List<JTextField>> instMap = new HashMap<Variable, List<JTextField>>();
    public JLabel errorLabel;

    public NextStep(Step step, Expression law) {
        this.step = step;
        this.law = law;
        this.expn = step.getFocus();
    }

    public Direction getDirection() {
        return step.getDop();
    }

    public Expression getExpn() {
        return expn;
    }

    public void setExpn(Expression expn) {
        this.expn = expn;
    }

    public List<Variable> getInstantiables() {
        return step.instantiables;
    }

    public Expression getLaw() {
        return law;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }
}
