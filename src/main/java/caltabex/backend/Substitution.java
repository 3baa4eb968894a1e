/*
 * Records bindings made while matching a pattern expression against a target: instantiable
 * variables map to matched expressions, scope dummies map to target dummies, and functionized
 * variables map to scopes built from matched bodies. unify types the pattern, then descends
 * through unify_helper, which dispatches on node kind to the application, scope, literal and
 * variable cases. All cases write into the same maps, so one instance carries bindings across
 * calls, and a match that fails partway can keep the bindings it made before failing.
 */
package caltabex.backend;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** 
 * The Class Substitution is used when comparing expressions
 * when finding suggestions.
 */
public class Substitution {
	/**
	 * Keys are compared by identity, so two equal-looking Variable objects are separate entries; a
	 * null value marks an instantiable not yet bound, while an absent key marks a fixed variable.
	 */
	public Map<Variable, Expression> subst;
	private Map<Variable,Variable> scopeSubst = new IdentityHashMap<Variable,Variable>();
	private Map<Variable, Scope> functionized = new IdentityHashMap<Variable, Scope>();

	public Substitution(List<Variable> instantiables){
		this.subst = new IdentityHashMap<Variable, Expression>();
		for(Variable v : instantiables){
			subst.put(v, null);
		}
	}

	public Map<Variable, Expression> getSubst() {
		return subst;
	}

	public void setSubst(IdentityHashMap<Variable, Expression> subst) {
		this.subst = subst;
	}

	public Map<Variable, Variable> getScopeSubst() {
		return scopeSubst;
	}

	public void setScopeSubst(IdentityHashMap<Variable, Variable> scopeSubst) {
		this.scopeSubst = scopeSubst;
	}

	public Scope getFunctionized(Variable var){
		return functionized.get(var);
	}

	public void setFunctionized(IdentityHashMap<Variable, Scope> functionized) {
		this.functionized = functionized;
	}

	public Expression get(Variable var){
		return this.subst.get(var);
	}

	/**
	 * Unifies @pattern with the @Expression given as a target,
	 * using the current Substitution.
	 * Used for comparing hints/steps to the selected expression
	 * to derive a hint/step.
	 */
	public boolean unify(Expression pattern, Expression target) {
		pattern.makeTypes();
		return unify_helper(pattern, target);
	}

	/**
	 * takes in pattern and target and checks to see if 
	 * there is any substitution possible s.t. they match
	 * 
	 *@param pattern: the pattern to match
	 *@param target: the expression that one wants to find a match to
	 *		uses heuristics to deal with combinatory function application nodes 
	 */
	public boolean unify_helper(Expression pattern, Expression target) {
		// Identical references match with no binding needed.
		if (target == pattern) {
			return true;
		}
		if (pattern instanceof Application) {
			Application new_pat = (Application) pattern;
			// A pattern that applies an instantiable to a scope-bound variable is matched against
			// the whole target, whatever its shape, before ordinary application matching.
			if (localVarFunction(new_pat)) {
				return uni_local(new_pat, target);
			} else if (target instanceof Application) {
				return uni_app(new_pat, (Application) target);
			}
		}
		if (pattern instanceof Scope && target instanceof Scope) {
			return uni_scop((Scope) pattern, (Scope) target);
		}
		if(pattern instanceof Literal && target instanceof Literal) {
			return uni_lit((Literal)pattern,(Literal)target);
		}
		if (pattern instanceof Variable && uni_var((Variable) pattern, target)) {
			return true;
		}
		return false;
	}

	private boolean uni_local(Application pattern, Expression target){
		Variable f = (Variable) pattern.args[0];
		Variable g = (Variable) pattern.args[1];
		Variable s_g = scopeSubst.get(g);
		// Binds f only when it is unbound, or already bound to a scope whose body equals this
		// target, so repeated occurrences must match the same subexpression.
		if (subst.get(f) == null || (subst.get(f) instanceof Scope && (((Scope) subst.get(f)).getBody()).equals(target))) {
			// s_g is the target dummy that g was paired with in uni_scop; the new scope abstracts
			// over it.
			Scope scop = functionize(s_g, s_g.type, target);
			subst.put(f, scop);	
			functionized.put(f, scop);
			return true;
		}
		return false;
	}


	private Scope functionize(Variable replace,Expression type, Expression expn) {
		Map<Variable, Expression> map = new IdentityHashMap<Variable, Expression>();
		// A clone of the dummy becomes the new scope's bound variable, and the map sends the
		// original dummy to that clone when instantiating expn.
		Variable newDummy = (Variable) replace.clone();
		map.put(replace, newDummy);
		expn.instantiate(map);
		Scope newScope = new AbbreviatedScope(Identifiers.scope,
				newDummy, type, expn);
		return newScope;
	}

	private boolean uni_lit(Literal pattern, Literal target){
		return pattern.value.equals(target.value);
	}

	private boolean uni_var(Variable pattern, Expression target){
		// An instantiable that is already bound requires the target to equal its binding; an
		// unbound one is bound to the target unless the target contains it, which would make a
		// cyclic binding.
		if (subst.containsKey(pattern)) {
			if (subst.get(pattern) != null) {
				return subst.get(pattern).equals(target);
			}
			if (subst.get(pattern) == null) {
				if (target.contains(pattern)){
					return false;
				}
				subst.put(pattern, target);
				return true;
			}
		} else {
			// A fixed variable matches only an equal expression, and never an instantiable one.
			assert !subst.containsKey(target);
			if (subst.containsKey(target)) {
				return false;
			}
			return pattern.equals(target);
		}
		return false;
	}

	private boolean uni_scop(Scope pattern, Scope target){
		boolean special = false;
		// Both scopes must have a domain or both lack one; domains are then unified before the
		// body.
		if ((pattern.getDomain() == null && target.getDomain() != null)
				|| (pattern.getDomain() != null && target.getDomain() == null)){
			return false;
		}
		if (pattern.getDomain() != null && !unify_helper(pattern.getDomain(), target.getDomain())){
			return false;
		}
		// Abbreviated scopes must share the same identifier; for var and result scopes their
		// primed dummies are paired as well.
		if (pattern instanceof AbbreviatedScope && target instanceof AbbreviatedScope){
			if (((AbbreviatedScope) pattern).getId() != ((AbbreviatedScope) target).getId()){
				return false;
			}
			special = true;
			Identifier id = ((AbbreviatedScope) pattern).getId();
			if (id == Identifiers.var || id == Identifiers.result){
				subst.put(((AbbreviatedScope) pattern).getDummyPrime(), ((AbbreviatedScope) target).getDummyPrime());
				scopeSubst.put(((AbbreviatedScope) pattern).getDummyPrime(), ((AbbreviatedScope) target).getDummyPrime());
			}
		}

		// Pairing the dummies lets body occurrences of the pattern dummy match only the target
		// dummy through uni_var, and lets uni_local find it through scopeSubst.
		subst.put(pattern.getDummy(), target.getDummy());
		scopeSubst.put(pattern.getDummy(), target.getDummy());

		boolean result = unify_helper(pattern.getBody(), target.getBody());

		// Dummy bindings are dropped from subst after the body so they do not apply outside the
		// scope, but scopeSubst keeps them.
		subst.remove(pattern.getDummy());
		if (special){
			subst.remove(((AbbreviatedScope) pattern).getDummyPrime());
		}
		return result;
	}

	private boolean uni_app(Application pattern, Application target){
		
		// if applications are not of the same arity, cannot be equivalent
		int ary = pattern.arity();
		if (ary != target.arity()) {
			return false;
		}
		// The function is unified like any other child, then the arguments are unified pairwise in
		// order; the first failure stops the match.
		assert(pattern.fun instanceof Variable && target.fun instanceof Variable);
		if (!unify_helper(pattern.fun, target.fun)){
			return false;
		}

		// check function equivalence
		for (int i = 0; i < ary; i++) {
			if (!unify_helper(pattern.args[i], target.args[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the pattern applies an instantiable variable to a
	 * variable bound by an enclosing scope.
	 */
	private boolean localVarFunction(Application pattern){
		return pattern.is_fun_application() 
				&& this.subst.containsKey(pattern.args[0])
				&& this.scopeSubst.containsKey(pattern.args[1]);
	}
}
