/*
 * Models a binding construct made of a bound variable (dummy), a domain and a body, where the
 * Identifier id picks the keywords and the typing rule. A null domain becomes ExpressionUtils.ALL,
 * and the var and result kinds also get a primed companion variable. make_variables and
 * sync_variables process the domain with the outer bindings, bind the dummy (and prime) in the
 * Dictionary only while the body is processed, then restore the earlier entries. makeTypesHelper
 * types the domain, the dummy and the body, then derives the scope's own type from its kind. Only
 * the domain (child 0) and the body (child 1) are children; the dummy is not.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ExpressionUtils;

/**
 * Represents a scope with a name and a domain, eg,
 * "forall name: domain | predicate".
 */
public class AbbreviatedScope extends Scope {
    /**
     * Set only for the var and result kinds and null for every other kind, which is why
     * contains(Identifier) checks it for null.
     */
    public Expression dummyPrime;
    /**
     * Compared by reference against the Identifiers constants throughout; its four keywords frame
     * the printed form.
     */
    private Identifier id;

    /**
     * Constructs a new Scope.
     *
     * @param ident the kind of quantification
     * @param v Variable whose scope we are constructing.
     * @param dom domain of quantification
     * @param exp body of the scope.
     * If there is no domain, then dom is null and the
     * domain becomes ALL.
     */
    public AbbreviatedScope(Identifier ident, Expression v, Expression dom,
            Expression exp) {
        // The superclass receives dom as given, possibly null; the fields are set again below so
        // that a null domain becomes ExpressionUtils.ALL.
        super(v, dom, false, exp);
        // The dummy must be a plain Identifier or a Variable that is not an operator.
        assert v instanceof Identifier || (v instanceof Variable
                && !((Variable) v).is_operator());

        this.id = ident;
        dummy = v;
        body = exp;
        domain = (dom == null ? ExpressionUtils.ALL : dom);
        // Create initial value
        if (id == Identifiers.var || id == Identifiers.result) {
            // The primed name is the dummy's text followed by the prime mark, so a dummy x gets
            // x′.
            dummyPrime = Identifiers.get(0, false, false, v.toString()+"\u2032");
        }
    }
    /**
     * Same as the constructor above, but the dummy is already a Variable, so the prime is also
     * built as a Variable around the identifier found by name.
     */
    public AbbreviatedScope(Identifier ident, Variable v, Expression dom, 
                Expression exp) {
            super(v, dom, false, exp);
            this.id = ident;
            dummy = v;
            body = exp;
            domain = (dom == null ? ExpressionUtils.ALL : dom);
            // Create initial value
            if (id == Identifiers.var || id == Identifiers.result){
                dummyPrime = new Variable(Identifiers.getName(v.toString()+"\u2032"));                
            }
        }

    @Override
    public Variable getDummy() {
        // Valid only once dummy holds a Variable, for example after make_variables; while it is
        // still an Identifier the cast throws ClassCastException.
        return (Variable) dummy;
    }


    /*
     * This method is used to retrieve the prime variable(for initial value) of the dummy variable.
     */
    public Variable getDummyPrime(){
        // Returns null for kinds other than var and result; the same cast condition as getDummy
        // applies.
        return (Variable) dummyPrime;
    }

    @Override
    public Expression getBody() {
        return body;
    }

    @Override
    public Expression getDomain() {
        return domain;
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public Object[] toParts() {
        // The keywords are, in order: before the dummy, after the dummy, after the domain, and
        // closing.
        assert id.keywords.length == 4;
        String[] keys = id.keywords;

        // A domain that applies a non-bracketing operator is wrapped in parentheses, giving
        // keys[0] x keys[1] ( a+b ) keys[2] body keys[3]; a bracketing or atomic domain is printed
        // bare.
        if (domain instanceof Application &&
                !((Application) domain).getFunId().isBracketing()) {
            return new Object[] { keys[0], dummy.toString(),
                                  keys[1], "(", domain, ")",
                                  keys[2], body, keys[3] };
        }
        else {
            return new Object[] { keys[0], dummy.toString(),
                                  keys[1], domain,
                                  keys[2], body, keys[3] };
        }
    }

    @Override
    public Object[] toPartsWithCorners() {
        Object[] retval = toParts();

        // A cornerIndex of -1 means no corner marks are shown.
        if (cornerIndex != -1) {
            retval = addCornerParts(retval);
        }

        return retval;
    }

    /**
     * Counts only Expression parts. Keywords, parentheses and the dummy text are Strings, so
     * expression 0 is the domain and expression 1 is the body, matching the child indices. With
     * cornerIndex 1, the body is emitted as ⌜, body, ⌝.
     */
    private Object[] addCornerParts(Object[] parts) {
        List<Object> objs = new ArrayList<Object>(parts.length + 1);

        int index = 0;
        for(Object part : parts) {
            if (part instanceof Expression) {
                if (index == cornerIndex) {
                    objs.add("\u231c");
                    objs.add(part);
                    objs.add("\u231d");
                    index++;
                } else {
                    objs.add(part);
                    index++;
                }
            } else {
                objs.add(part);
            }
        }

        return objs.toArray();
    }

    @Override
    protected Expression make_variables(Dictionary dict) {
        // The domain is processed before the dummy is bound, so a name in the domain equal to the
        // dummy refers to the outer binding.
        domain = domain.make_variables(dict);
        if (id == Identifiers.var || id == Identifiers.result) {
            // Requires dummy and dummyPrime to still be Identifiers, so make_variables has to run
            // before the dummy has been replaced by a Variable.
            Variable dummy_new = new Variable((Identifier)dummy);
            Variable dummyPrime_new = new Variable((Identifier)dummyPrime);
            // put returns the earlier binding for the name, which is kept so it can be restored
            // after the body.
            Variable oldId = dict.put(dummy_new);
            Variable oldPid = dict.put(dummyPrime_new);
            body = body.make_variables(dict);
            // Restoring the saved entries limits the dummy and prime bindings to the body, so
            // expressions processed later see the outer bindings again.
            dict.reset(dummy_new.getId(), oldId);
            dict.reset(dummyPrime_new.getId(), oldPid);
            // The fields are replaced only after the body is done, because the reset calls above
            // still need the dummy's identifier.
            dummy = dummy_new;
            dummyPrime = dummyPrime_new;
        } else {
            Variable dummy_new= new Variable((Identifier)dummy);
            Variable oldId = dict.put(dummy_new);
            body = body.make_variables(dict);
            dict.reset((Identifier)dummy, oldId);
            dummy = dummy_new;
        }
        return this;
    }

    @Override
    protected Expression sync_variables(Dictionary dict) {
        // Reuses the Variable objects made by make_variables instead of creating new ones, so
        // make_variables must have run first.
        domain = domain.sync_variables(dict);
        if (id == Identifiers.var || id == Identifiers.result) {
            Variable d = dict.put((Variable)dummy);
            Variable p = dict.put((Variable)dummyPrime);
            body = body.sync_variables(dict);
            dict.reset(((Variable)dummy).getId(), d);
            dict.reset(((Variable)dummyPrime).getId(),p);
        } else {
            Variable dummy_new = dict.put((Variable)dummy);
            body = body.sync_variables(dict);
            // Puts back the binding that put returned.
            dict.reset(((Variable) dummy).getId(), dummy_new);
        }
        return this;
    }

    @Override
    protected void makeTypesHelper(List<Law> knownTruths) {
        domain.makeTypesHelper(knownTruths);

        // For let and letp the domain is a value, so the dummy takes the domain's type; for the
        // other kinds the domain itself is the type, e.g. a domain nat makes nat the dummy's type.
        if (id == Identifiers.let || id == Identifiers.letp) {
            dummy.type = domain.type;
        }
        else {
            dummy.type = domain;
        }
        // The prime is typed with the domain itself, for var as well as result.
        if (id == Identifiers.var || id == Identifiers.result) {
            assert dummyPrime != null;
            dummyPrime.type = domain;
        }
        body.makeTypesHelper(knownTruths);
        // An untypable body leaves the whole scope untyped.
        if (body.type == null) {
            type = null;
        } else if (id == Identifiers.var || id == Identifiers.ivar) {
            if (body.type.toString().equals("bool"))
                type = ExpressionUtils.parse("bool");
            else
                type = null;
        }
	else if (id == Identifiers.let || id == Identifiers.letp) {
            type = body.type;
        } else if (id == Identifiers.scope) {
            // Builds the type as text and parses it: a dummy type nat and body type bool give
            // (nat)→(bool). The next two kinds use ↣ and ↦ the same way. Kinds matching no branch
            // keep their previous type.
            type = ExpressionUtils.parse("(" + dummy.type + ")"
                                         + "\u2192" + "(" + body.type + ")");
        } else if (id == Identifiers.procedure_scope) {
            type = ExpressionUtils.parse("(" + dummy.type + ")"
                                         + "\u21a3" + "(" + body.type + ")");
        } else if (id == Identifiers.bunch_scope) {
            type = ExpressionUtils.parse("(" + dummy.type + ")"
                                         + "\u21a6" + "(" + body.type + ")");
        } else if (id == Identifiers.result) {
            type = domain;
        }
    }

    @Override
    public boolean contains(Variable v) {
        // could be merged with contains(Identifier)
        if (domain != null && domain.contains(v)) return true;
        // Inside the body, an occurrence of the dummy's identifier is bound, so it does not count
        // as containing v.
        if (v.id == getDummy().id) return false;
        return body.contains(v);
    }

    @Override
    public boolean contains(Identifier i) {
        // could be merged with contains(Variable)
        if (domain != null && domain.contains(i)) return true;
        if (i == getDummy().id) return false;
        // A name equal to the primed companion is also bound, when a prime exists.
        if (dummyPrime!=null && i==((Variable)dummyPrime).id) return false;
        return body.contains(i);
    }

    @Override
    public Expression instantiate(Map<Variable,Expression> vMap) {
        // Works in place and returns this; the dummy goes through the same map, so a mapping for
        // it replaces it too.
        domain = domain.instantiate(vMap);
        body = body.instantiate(vMap);
        dummy = dummy.instantiate(vMap);
        return this;
    }

    @Override
    public Expression instantiate(Substitution substn) {
        domain = domain.instantiate(substn);
        body = body.instantiate(substn);
        dummy = dummy.instantiate(substn);
        return this;
    }

    @Override
    protected Map<Variable,Variable> getAllScopeVarsHelper() {
        // The identity map keeps distinct Variable objects with equal contents as separate keys;
        // each maps to a fresh Variable with the same id.
        Map<Variable,Variable> result = new IdentityHashMap<Variable, Variable>();
        if ((id == Identifiers.var || id == Identifiers.result) && dummyPrime instanceof Variable) {
            result.put((Variable) dummyPrime, new Variable(((Variable) dummyPrime).id));
        }
        if (dummy instanceof Variable) {
            result.put((Variable) dummy, new Variable(((Variable) dummy).id));
        }
        for (Expression e : getChildren()) {
            result.putAll(e.getAllScopeVarsHelper());
        }
        return result;
    }

    @Override
    public Map<Variable, Expression> getAllVars(Map<Variable, Expression> result) {
        // Adds to the caller's map and returns it; each dummy is mapped to itself.
        result.putAll(domain.getAllVars(result));
        if (dummy instanceof Variable) {
            result.put((Variable) dummy, dummy);
        }
        if ((id == Identifiers.var || id == Identifiers.result) && dummyPrime instanceof Variable) {
            result.put((Variable) dummyPrime, dummyPrime);
        }
        result.putAll(body.getAllVars(result));
        return result;
    }

    @Override
    public Map<Variable, Variable> getAllVarsHelper() {
        Map<Variable,Variable> result = new IdentityHashMap<Variable, Variable>();
        if (domain != null) result.putAll(domain.getAllVarsHelper());
        if (dummy instanceof Variable) result.put((Variable) dummy, new Variable(((Variable) dummy).id));
        if ((id == Identifiers.var || id == Identifiers.result) && dummyPrime instanceof Variable) {
            result.put((Variable) dummyPrime, new Variable(((Variable) dummyPrime).id));
        }
        result.putAll(body.getAllVarsHelper());
        return result;
    }

    @Override
    public void setChild(int index, Expression e) {
        // Only 0 (domain) and 1 (body) are valid; with assertions off, any other index is ignored.
        assert index == 0 || index == 1;
        if (index == 0)
            domain = e;
        else if (index == 1)
            body= e;
    }

    @Override
    public Expression getChild(int index) {
        if (index == 0)
            return domain;
        if (index == 1)
            return body;
        // The dummy is not reachable as a child.
        return null;
    }

    @Override
    public void flatten() {
        domain.flatten();
        body.flatten();
    }

    @Override
    protected Expression cloneHelper(Map<Variable, Variable> map) {
        // The same map is passed to every part. This constructor would make a fresh prime, so it
        // is replaced below by a clone of the existing one.
        AbbreviatedScope result = new AbbreviatedScope(id, dummy.cloneHelper(map),
                domain.cloneHelper(map),
                body.cloneHelper(map));
        if (result.id == Identifiers.var || result.id == Identifiers.result) {
            result.dummyPrime = dummyPrime.cloneHelper(map);
        }
        return result;
    }

    @Override
    public List<Expression> getChildren() {
        List<Expression> result = new ArrayList<Expression>(2);
        result.add(domain);
        result.add(body);
        return result;
    }

    @Override
    public void addTopCorners(int childIndex) {
        // Only records the index; the marks are added by toPartsWithCorners.
        cornerIndex = childIndex;
    }

    @Override
    public void removeTopCorners() {
        // Clears this scope's corner and, recursively, the corners of the domain and the body.
        cornerIndex = -1;
        domain.removeTopCorners();
        body.removeTopCorners();
    }

    @Override
    public <T> T acceptVisitor(ExpressionVisitor<T> v) {
        return v.visit(this);
    }

    @Override
    public String getTreeRep() {
        // The dummy is left out of the tree form; only the kind, domain and body appear.
        return "(scope " + id.getTreeRep() + " " +
               domain.getTreeRep() + " " +
               body.getTreeRep() + ")";
    }
}
