/*
 * Represents a function or operator (fun) applied to an array of arguments. The printed parts come
 * from the function's Identifier, and corner marks can be placed around one argument. Typing looks
 * up the operator's printed name in Symbol.operatorMap and matches curried → signatures against
 * the argument types. A function printed as a single space is typed from its first argument's
 * function type instead. Associative operators can be flattened, structured and unstructured;
 * these operations also move the corner indices. Most operations change the object in place and
 * return this.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ExpressionUtils;
import caltabex.util.Path;
import caltabex.util.Symbol;
import caltabex.util.SymbolInfo;

public class Application extends Expression {
    public Expression fun;
    /**
     * Child index i is args[i] for getChild, getChildren and the corner indices.
     */
    public Expression args[];  

    public int arity() { return args.length; }
    
    public Application(Expression fun, Expression ... args) {
        this.fun = fun;
        // The argument array is stored without copying, so the caller's varargs array is shared.
        this.args = args;
    }
    
    
   
    /***
     * Returns the parts of this expression, as laid out by the
     * identifier of its function.
     */
    @Override
    public Object[] toParts() {
    	// A fun that is not an Identifier is cast to Variable; any other kind throws
    	// ClassCastException.
    	if (fun instanceof Identifier) {
    		return ((Identifier)fun).toParts(args);
    	} else {
    		return ((Variable)fun).id.toParts(args);
    	}
        
    }

    @Override
    public Object[] toPartsWithCorners() {
        Object[] retval = toParts();

        // The right mark is added first. The left pass counts only Expression parts, and the ⌝
        // string is not one, so both passes use the same argument indices.
        if (rightCornerTopIndex != -1) {
            retval = addRightCornerPart(retval);
        }
        if (leftCornerTopIndex != -1) {
            retval = addLeftCornerPart(retval);
        }

        return retval;
    }

    /**
     * Puts ⌜ before the argument at leftCornerTopIndex, counting only Expression parts: [a, "+",
     * b] with index 1 becomes [a, "+", ⌜, b].
     */
    private Object[] addLeftCornerPart(Object [] parts) {
        List<Object> objs = new ArrayList<Object>(parts.length + 1);

        int index = 0;
        for(Object part : parts) {
            if (part instanceof Expression) {
                if (index == leftCornerTopIndex) {
                    objs.add("\u231c");
                } 
                index++;
            }
            objs.add(part);
        }
        return objs.toArray();
    }

    /**
     * Puts ⌝ after the argument at rightCornerTopIndex, counting the same way as
     * addLeftCornerPart.
     */
    private Object[] addRightCornerPart(Object [] parts) {
        List<Object> objs = new ArrayList<Object>(parts.length + 1);

        int index = 0;
        for(Object part : parts) {
            if (part instanceof Expression) {
                if (index == rightCornerTopIndex) {
                    objs.add(part);
                    objs.add("\u231d");
                    index++;
                } else {
                    index++;
                    objs.add(part);
                }
            } else {
                objs.add(part);
            }
        }

        return objs.toArray();
    }


    @Override
    protected Expression make_variables(Dictionary dict) {
        // The function is processed before the arguments, in order.
        fun = fun.make_variables(dict);
        for (int i = 0; i < args.length; i++){
            args[i] = args[i].make_variables(dict);
        }
        return this;
    }

    @Override
    protected Expression sync_variables(Dictionary dict) {
        fun = fun.sync_variables(dict);
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].sync_variables(dict);
        }
        return this;
    }

    /**
     * Expects args[0] to be the function and args[1] its argument. If args[0] has type A→B and A
     * includes args[1]'s type, the result is B: (nat)→(bool) applied to a nat gives bool.
     */
    private void funAppType(List<Law> knownTruths) {
        for(Expression e : args) {
            e.makeTypesHelper(knownTruths);
            if (e.type == null) return;
        }
        Expression f = args[0].type;
        Expression a = args[1].type;
        if (f instanceof Application &&
            ((Application) f).fun.toString().equals("\u2192")) {
            if (((Application) f).getChild(0).checkTypeInclusion(a, knownTruths)) {
                type = ((Application) f).getChild(1);
                return;
            }
        } else if (ExpressionUtils.listType.typeCheck(f)) {
            Expression argType = f.at(new Path(new int[]{0, 0}));
            if (argType.checkTypeInclusion(a, knownTruths)) {
                type = argType;
                return;
            }
        }
        // Reached when no rule fits; the application is untyped.
        type = null;
    }

    @Override
    protected void makeTypesHelper(List<Law> knownTruths) {
        assert !Symbol.operatorMap.isEmpty();
        // Operators are looked up by fun's printed name.
        SymbolInfo symInfo = Symbol.operatorMap.get(fun.toString());
        if (symInfo == null) {
            // Names missing from the map are untyped, except the single-space name, which
            // funAppType handles.
            if (fun.toString().equals(" ")) {
                funAppType(knownTruths);
            } else {
                type = null;
            }
        } else {
            for(Expression e : args) {
                e.makeTypesHelper(knownTruths);
                if (e.type == null) {
                    type = null;
                    return;
                }
            }
            // Tries the signatures in order and keeps the first that fits. Only signatures whose
            // arrow count equals the argument count are checked: with two arguments, nat→nat→bool
            // is tried and nat→bool is skipped.
            for(Expression valueExp : symInfo.types) {
                // a null result means the argument types do not fit this signature
                if (argumentNumber(valueExp) == args.length) {
                    type = checkApplicationType(valueExp, 0, knownTruths);
                }
                if (type != null) {
                    // The first non-null result is refined for if-then-else and ends the search.
                    ifhack(knownTruths);
                    return;
                }
            }
        }
    }

    /** Types "if then else" by whichever branch type includes the other. */
    private void ifhack(List<Law> knownTruths) {

        // args[1] and args[2] are the branches; the type that includes the other wins. If neither
        // includes the other, the signature's result is kept.
        if (fun.toString().equals(Identifiers.ifthenelse.toString())) {
            Expression e1, e2;
            e1 = args[1].type;
            e2 = args[2].type;
            if (e1.checkTypeInclusion(e2,knownTruths))
                type = e1;
            else if (e2.checkTypeInclusion(e1, knownTruths))
                type = e2;
        }
    }

    /**
     * Counts arrows along the right-hand spine: a→(b→c) gives 2, and a non-arrow gives 0.
     */
    private int argumentNumber(Expression type) {
        if (type instanceof Application &&
            ((Application) type).fun.toString().equals("\u2192")) {
            assert ((Application) type).arity() == 2;
            return 1 + argumentNumber(type.getChild(1));
        } else {
            return 0;
        }
    }

    /**
     * Walks the same spine. Step i requires the parameter type to include args[i].type, and the
     * type left after the last arrow is the result: nat→nat→bool with two nat arguments gives
     * bool. Any mismatch gives null.
     */
    private Expression checkApplicationType(Expression type, int i,
                                            List<Law> knownTruths) {

        if (type instanceof Application &&
            ((Application) type).fun.toString().equals("\u2192")) {
            assert ((Application) type).arity() == 2;
            if (type.getChild(0).checkTypeInclusion(args[i].type, knownTruths)) {
                return checkApplicationType(type.getChild(1), i+1, knownTruths);
            } else {
                return null;
            }
        } else {
            return type;
        }
    }

    @Override 
    protected boolean is_uni_quant_scope() {  
        // Must be a quantifier, then we check
        // that arguments is a scope.
        if (fun.is_operator()) {
            // The cast expects an operator fun to be a Variable.
            if (((Variable) fun).id.is_forall()) {
                return args[0] instanceof Scope;
            }
        } 
        return false;
    }

    public boolean is_fun_application() {  // Function applications
        if (fun.is_operator()) {
            // Compared by reference with the application identifier.
            return  ((Variable)fun).id == Identifiers.application;
        }
        return false;
    }

    /**
     * Checks whether the current application is associative.  An application is
     * associative if its function is an operator registered as associative.
     *
     * @return True if the application is associative.
     */
    public boolean isAssociative() {
        return fun.is_operator() && 
            Symbol.assocMap.containsKey(fun.toString());
    }

    @Override
    public boolean contains(Variable v) {
        // The arguments are checked before the function.
        for(Expression exp : args) {
            if (exp.contains(v)) return true;
        }
        return fun.contains(v);
    }

    public Expression getFunction() {
        return fun;
    }

    public Identifier getFunId() {
	// Accepts either an Identifier or a Variable holding one.
	if (fun instanceof Identifier)
            return (Identifier)fun;
        return ((Variable)fun).getId();
    }


    public int getPrecedence() {
        if (fun.is_operator())
            return (fun instanceof Identifier ? ((Identifier)fun).precedence :
                    ((Variable)fun).id.precedence);
        // A non-operator function has precedence -1.
        return - 1;
    }

    @Override
    public Expression instantiate(Map<Variable,Expression> vMap) {
        fun = fun.instantiate(vMap);
        for (int i=0; i<args.length; i++) {
            args[i]=args[i].instantiate(vMap);
        }
        return this;
    }


    @Override
    public Expression instantiate(Substitution substn) {
        // Computed before substitution, because afterwards args[0] is no longer the functionized
        // Variable.
        boolean mightInstantiate = is_fun_application() && args[0] instanceof Variable && substn.getFunctionized((Variable)args[0])!=null;
        fun = fun.instantiate(substn);
        for (int i=0; i<args.length; i++)
            args[i]=args[i].instantiate(substn);

        Expression e = this;

        // After substitution args[0] is expected to be a Scope. For f applied to 3, with f
        // replaced by a scope over x with body x+1, the result is 3+1, provided the scope's domain
        // accepts the argument's type; otherwise the application itself is returned.
        if (mightInstantiate && args.length == 2) {
            // A functionized variable applied to an argument: put the
            // argument into the body of the scope it was replaced by.

            Scope sc = (Scope)args[0];
            Map<Variable, Expression> vMap = new IdentityHashMap<Variable, Expression>();
            vMap.put(sc.getDummy(), args[1]);
            if (sc.getDomain().typeCheck(args[1].type))
                e = sc.getBody().instantiate(vMap);
        }
        return e;
    }

    @Override
    public Map<Variable,Expression> getAllVars(Map<Variable,Expression> result) {
        // Adds to the caller's map and returns it.
        result.putAll(fun.getAllVars(result));
        for (Expression exp : args) {
            result.putAll(exp.getAllVars(result));
        }
        return result;
    }

    @Override
    public Map<Variable,Variable> getAllVarsHelper() {
        Map<Variable, Variable> result = fun.getAllVarsHelper();
        for (Expression exp : args) {
            result.putAll(exp.getAllVarsHelper());
        }
        return result;
    }

    @Override
    public void setChild(int index, Expression exp) {
        // For an operator fun, index i writes args[i]; for any other fun it writes args[i+1].
        if (fun.is_operator())
            args[index]=exp;
        else
            args[index+1]=exp;
    }

    @Override
    public Expression getChild(int index) {
        // Out-of-range indices give null.
        if ((index>=0) && (index<args.length))
            return args[index];
        else
            return null;
    }

    @Override
    public List<Expression> getChildren() {
        List<Expression> result = new ArrayList<Expression>(args.length);
        for (Expression e : args) {
            result.add(e);
        }
        return result;
    }


    @Override
    public void flatten() {
        // Each argument is flattened first, and then arguments that apply the same function are
        // spliced in, so +(a, +(b, c)) becomes +(a, b, c) and deeper nesting collapses too. Here
        // fun itself is not flattened.
        if (isAssociative()) {
            List<Expression> newArgs = new ArrayList<Expression>();

            for (int i = 0; i < args.length; i++) {
                args[i].flatten();
                if (args[i] instanceof Application &&
                   ((Application)args[i]).getFunction().equals(fun)) {
                    for(Expression kid : ((Application)args[i]).args) {
                        newArgs.add(kid);
                    }
                } else {
                    newArgs.add(args[i]);
                }
            }

            // toArray writes into the old array when the new list fits and allocates a larger one
            // otherwise.
            args = newArgs.toArray(args);
        } else {
            fun.flatten();
            for (int i = 0; i < args.length; i++) {
                args[i].flatten();
            }
        }
    }

    @Override
    public boolean contains(Identifier i) {
        for (Expression e: args)
            if (e.contains(i)) return true;
        return fun.contains(i);
    }

    @Override
    protected Expression cloneHelper(Map<Variable, Variable> map) {
        // The arguments and the function are all cloned through the same map.
        Expression results[] = new Expression[args.length];
        for(int i = 0; i < args.length; i++) {
            results[i] = args[i].cloneHelper(map);
        }
        return new Application(fun.cloneHelper(map), results);
    }

    /**
     * Replaces the argument at the given position, if it is an application of the
     * same function, by its own arguments.  The expression should be associative.
     *
     * @param index Represents the position that we want to unstructure.  This should be
     * between 0 and the length of the arguments of the application.
     */
    @Override
    public void unstructure(int index) {
        // Splices args[index] into this application when it applies the same function: [a, +(b,c),
        // d] with index 1 becomes [a, b, c, d].
        if (isAssociative() && getChild(index) != null) {
            List<Expression> newArgs = new ArrayList<Expression>();
            if (args[index] instanceof Application &&
                ((Application)args[index]).getFunction().equals(fun)) {

                for (int j = 0; j < index; j++) {
                    newArgs.add(args[j]);
                } 

                for(Expression kid : ((Application)args[index]).args) {
                    newArgs.add(kid);
                } 

		// l is the number of inner arguments. An inner left corner moves to index plus its inner
		// position. Otherwise, an outer right corner at or after index moves l-1 places: with l =
		// 2, a corner at d (2) moves to 3. The right corner is handled the same way.
		int l = ((Application)args[index]).args.length;
                if (((Application)args[index]).leftCornerTopIndex != -1) {
                    leftCornerTopIndex = ((Application)args[index]).leftCornerTopIndex + index;
                } else if (rightCornerTopIndex >= index) {
                    rightCornerTopIndex= rightCornerTopIndex +l- 1;
                }
                if (((Application)args[index]).rightCornerTopIndex != -1) {
                    rightCornerTopIndex = ((Application)args[index]).rightCornerTopIndex + index;
                } else if (leftCornerTopIndex> index) {
                    leftCornerTopIndex= leftCornerTopIndex+l- 1;
                }

                for (int j = index+1; j < args.length ;j++) {
                    newArgs.add(args[j]);
                }
                
                args = newArgs.toArray(args);
            } 
        }
    }

    /*
     * Takes all the expressions between startIndex and endIndex (inclusive) and
     * groups them together into an associator.
     */
    @Override
    public void structure(int startIndex, int endIndex) {
        int tmp;
        // Swaps startIndex and endIndex if startIndex > endIndex
        if (startIndex > endIndex) {
            tmp = startIndex;
            startIndex = endIndex;
            endIndex= tmp;
        }
        // Groups only when the operator is associative, both indices are in range, at least two
        // arguments are grouped, and not all of them: [a, b, c, d] with 1..2 becomes [a, +(b, c),
        // d].
        if ((isAssociative()) && (startIndex >= 0) && (endIndex < args.length) && ((endIndex - startIndex) != 0 )&& (endIndex- startIndex + 1 != args.length)) {
            Expression [] midArgs;
            midArgs = new Expression[endIndex - startIndex + 1];
            for(int j = 0; j < midArgs.length; j++) {
                midArgs[j] = args[j + startIndex];
            }
            Application midExpr = new Application(fun, midArgs);
            // The new length is the old length minus the grouped count plus one for the group: 4 -
            // 2 + 1 = 3.
            Expression[] replaced = new Expression[args.length - endIndex + startIndex];
            int l= midArgs.length;
                 
            // The corners are moved before the arrays are rebuilt.
            arrangeCorners(midExpr, startIndex, endIndex, l);

            for (int j = 0; j < startIndex; j++) {
                replaced[j] = args[j];
            }
            replaced[startIndex] = midExpr;
            for (int j = endIndex + 1; j < args.length; j++) {
                replaced[j - endIndex + startIndex] = args[j];
            }
            args = replaced;
        }
    }
    /**
     * A corner inside the range moves into the group at its relative position and is cleared here.
     * A corner past the range shifts left by l-1, so 3 becomes 2 when l = 2. Corners before the
     * range stay where they are.
     */
    private void arrangeCorners(Application midExpr, int startIndex, int endIndex, int l) {
        if (rightCornerTopIndex >= startIndex) {
            if (rightCornerTopIndex <= endIndex) {
                midExpr.rightCornerTopIndex = rightCornerTopIndex - startIndex;
                rightCornerTopIndex = -1;
            } else {
                rightCornerTopIndex -= l- 1;
            }
        }
        if (leftCornerTopIndex >= startIndex) {
            if (leftCornerTopIndex <= endIndex) {
                midExpr.leftCornerTopIndex = leftCornerTopIndex - startIndex;
                leftCornerTopIndex = -1;
            } else {
                leftCornerTopIndex -= l- 1;
            }
        }
    }

    /**
     * Both marks go on one child, so that argument is wrapped in ⌜ ⌝.
     */
    public void addTopCorners(int childIndex) {
        rightCornerTopIndex = childIndex;
        leftCornerTopIndex= childIndex;
    }

    @Override
    public void removeTopCorners() {
        // Clears this application's corners and, recursively, those of the arguments, but not
        // those of fun.
        leftCornerTopIndex = -1;
        rightCornerTopIndex= -1;
        for (Expression e : args) {
            e.removeTopCorners();
        }
    }

    @Override
    public <T> T acceptVisitor(ExpressionVisitor<T> v) {
        return v.visit(this);
    }


    @Override
    public String getTreeRep() {
        String result = "(application " + fun.getTreeRep();
        for (Expression e : args) 
            result = result + " " + e.getTreeRep();
        return result + ")";
    }
}
