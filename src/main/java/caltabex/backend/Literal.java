package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ExpressionUtils;

/**
 * A constant written directly in the text: a number, a string in double quotes, or one of the
 * constants ⊤, ⊥, ok, nil and ∞. The value is the literal's text as written.
 */
public class Literal extends Expression {

    public static final Literal ok = new Literal("ok");

    public final Object value;

    /** The type is known from the text, so a literal is typed from the start. */
    public Literal(Object value) {
        this.value = value;
        makeTypesHelper(null);
    }

    @Override
    public Object[] toParts() {
        return new Object[] { value.toString() };
    }

    /** Whole numbers are nat, other numbers rat, ⊤, ⊥ and ok are bool; the rest have no type. */
    @Override
    protected void makeTypesHelper(List<Law> typesLaws) {
        String text = value.toString();
        if (text.matches("[0-9]+"))
            type = ExpressionUtils.parse("nat");
        else if (text.matches("[0-9]*\\.[0-9]+"))
            type = ExpressionUtils.parse("rat");
        else if (text.equals("\u22A4") || text.equals("\u22A5") || text.equals("ok"))
            type = ExpressionUtils.parse("bool");
        else
            type = null;
    }

    @Override
    protected Expression make_variables(Dictionary dict) {
        return this;
    }

    @Override
    protected Expression sync_variables(Dictionary dict) {
        return this;
    }

    @Override
    public Expression getChild(int i) {
        return null;
    }

    @Override
    public boolean contains(Variable v) {
        return false;
    }

    @Override
    public boolean contains(Identifier i) {
        return false;
    }

    @Override
    public List<Expression> getChildren() {
        return new ArrayList<Expression>();
    }

    @Override
    protected Expression cloneHelper(Map<Variable, Variable> rename_map) {
        return new Literal(value);
    }

    @Override
    public void flatten() {
    }

    @Override
    public Expression instantiate(Map<Variable, Expression> unification_set) {
        return this;
    }

    @Override
    public Expression instantiate(Substitution substitution) {
        return this;
    }

    @Override
    protected Map<Variable, Expression> getAllVars(Map<Variable, Expression> variables) {
        return variables;
    }

    @Override
    public Map<Variable, Variable> getAllVarsHelper() {
        return new IdentityHashMap<Variable, Variable>();
    }

    @Override
    public void setChild(int arg_number, Expression child) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeTopCorners() {
    }

    @Override
    public <T> T acceptVisitor(ExpressionVisitor<T> v) {
        return v.visit(this);
    }

    @Override
    public String getTreeRep() {
        return "(literal " + value + ")";
    }
}
