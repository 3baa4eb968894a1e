/*
 * Base for binding expressions ⟨dummy:domain→body⟩, printed with ↦ when bunchwise and → otherwise.
 * The constructor replaces a null domain with ALL, and tree walks treat the domain as child 0 and
 * the body as child 1. make_variables and instantiate change the fields in place and return this
 * rather than a copy. Corner marks set by addTopCorners print as ⌜ ⌝ around one expression part.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ExpressionUtils;

/*
A scope is just a dummy variable, an optional domain, and a body.
 */
abstract public class Scope extends Expression {
    public Expression dummy;
    boolean bunchwise;
    public Expression domain;
    public Expression body;

    /**
     * Index of the part framed by corners, or -1 when there are none; kept in step with
     * leftCornerTopIndex and rightCornerTopIndex.
     */
    public int cornerIndex = -1;

    public Variable getDummy() {
        return (Variable)dummy;
    }

    public Expression getBody() { return body; }

    public void setBody(Expression b) {
        body = b;
    }

    public Expression getDomain() {
        return domain;
    }

    public Scope(Expression dum, Expression dom, boolean bw, Expression body) {
        dummy = dum;
        bunchwise = bw;
        domain = (dom==null) ? ExpressionUtils.ALL : dom;
        this.body = body;
    }


//------------ Printing
    public Object[] toParts() {
        String arrow = bunchwise ? "↦" : "→";
        if (domain==null)
            return new Object[]{"⟨", dummy.toString(), arrow, body, "⟩"};

        // Composite domains are parenthesised so that the colon covers the whole domain.
        if (domain instanceof Application)
            return new Object[]{"⟨", dummy.toString(), ":", "(", domain, ")", arrow, body, "⟩"};

        return new Object[]{"⟨", dummy.toString(), ":", domain, arrow, body, "⟩"};
    }

    public Object[] toPartsWithCorners() {
        Object[] originalAry = this.toParts();
        // Corners are added only when the right index is set, and the left one must then agree
        // with it.
        if( this.rightCornerTopIndex != -1)
        {
            assert(this.leftCornerTopIndex != -1);
            return addCornerParts( originalAry );
        }
        else {
            return originalAry;
        }
    }

    /**
     * Counts only Expression parts, since the dummy is printed as a String. In ⟨, x, :, domain, →,
     * body, ⟩ the domain is expression 0 and the body is expression 1, so index 1 yields
     * ⟨x:domain→⌜body⌝⟩.
     */
    private Object[] addCornerParts( Object[] originalAry )
    {
        List<Object> newList =
                new ArrayList<Object>( originalAry.length + 1);
        int expnCount = 0;
        for( Object obj : originalAry )
        {
            if( obj instanceof Expression )
            {
                if( expnCount == this.rightCornerTopIndex )
                {
                    assert(expnCount == this.leftCornerTopIndex);
                    newList.add("⌜");
                    newList.add( obj );
                    newList.add("⌝");
                    expnCount++;
                    continue;
                } else { expnCount++; }
            }
            newList.add( obj );
        }
        return newList.toArray();
    }

    /**
     * The domain is resolved before the dummy is bound, so a same-named identifier there refers to
     * the outer binding. The body is resolved with the new Variable bound, then reset restores the
     * previous binding for names after the scope. The dummy must still be an Identifier at this
     * point.
     */
    protected Expression make_variables(Dictionary dict) {
        if (domain != null)
            domain = domain.make_variables(dict);
        Variable v = new Variable((Identifier)dummy);
        Variable oldinstance = dict.put(v);
        body = body.make_variables(dict);
        dict.reset((Identifier)dummy, oldinstance);
        dummy = v;
        return this;
    }

    protected void makeTypesHelper(List<Law> context) {
        if (domain==null)
            dummy.type = ExpressionUtils.ALL;
        else {
            domain.makeTypesHelper(context);
            dummy.type = domain;
        }
        body.makeTypesHelper(context);
        // A scope over nat whose body has type bool gets type nat→bool; an untyped body leaves the
        // scope untyped.
        if (body.type==null)
            type = null;
        else
            type = ExpressionUtils.parse(dummy.type + "→" + body.type);
    }

    /**
     * The domain lies outside the binding, so a variable of the dummy's name found there counts;
     * only the body is shadowed.
     */
    public boolean contains(Variable v) {
        if (domain != null && domain.contains(v))
            return true;
        if (v.id == getDummy().id)
            return false;
        return body.contains(v);
    }

    public boolean contains(Identifier id) {
        if (domain != null && domain.contains(id))
            return true;
        if (id == getDummy().id)
            return false;
        return body.contains(id);
    }

    public Expression instantiate(Map<Variable, Expression> env) {
        if (domain != null)
            domain = domain.instantiate(env);
        body = body.instantiate(env);
        // The dummy is substituted too, so an entry for it renames the binder along with its uses.
        dummy = dummy.instantiate(env);
        return this;
    }

    public Expression instantiate(Substitution subst) {
        if (domain != null)
            domain = domain.instantiate(subst);
        body = body.instantiate(subst);
        dummy = dummy.instantiate(subst);
        return this;
    }

    public Map<Variable,Expression> getAllVars(Map<Variable,Expression> varmap) {
        if (domain != null)
            varmap.putAll(domain.getAllVars(varmap));
        if (dummy instanceof Variable)
            varmap.put((Variable)dummy,dummy);
        varmap.putAll(body.getAllVars(varmap));
        return varmap;
    }

    public Map<Variable, Variable> getAllVarsHelper() {
        // Keyed by identity, so each Variable object gets its own fresh copy with the same id,
        // even when several objects share an id.
        Map<Variable,Variable> varmap = new IdentityHashMap<Variable,Variable>();
        if (domain != null)
            varmap.putAll(domain.getAllVarsHelper());
        if (dummy instanceof Variable)
            varmap.put((Variable)dummy,new Variable(((Variable)dummy).id));
        varmap.putAll(body.getAllVarsHelper());
        return varmap;
    }

//------------ Recursively descend through expression tree
    public void setChild(int index, Expression newChild) {
        // Without a domain the body is the only settable child, at index 0.
        if (domain == null) {
            assert index == 0;
            body = newChild; return;
        }

        assert index == 0 || index == 1;
        if (index == 0)   domain  = newChild;
        if (index == 1)   body = newChild;
    }

    public Expression getChild(int index) {
        if (index == 0)   return domain;
        if (index == 1)   return body;
        return null;
    }

    public List<Expression> getChildren() {
        List<Expression> result = new ArrayList<Expression>(2);
        result.add(domain);
        result.add(body);
        return result;
    }

    public void flatten() {
        if(domain != null)
            domain.flatten();
        body.flatten();
    }

//------------ Other
    public void addTopCorners( int index ) {
        this.cornerIndex = index;
        this.leftCornerTopIndex = this.rightCornerTopIndex = index;
    }
    public void removeTopCorners() {
        this.cornerIndex = -1;
        this.leftCornerTopIndex = this.rightCornerTopIndex = -1;
        // Clears corners through the whole subtree, not only on this node.
        if( this.domain != null )
        { this.domain.removeTopCorners(); }
        this.body.removeTopCorners();
    }
    public String getTreeRep() {
        return "(scope " + this.domain.getTreeRep() + " " + this.body.getTreeRep() + ")";
    }

    public <T> T acceptVisitor(ExpressionVisitor<T> v) { return v.visit(this); }
}
