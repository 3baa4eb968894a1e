/*
 * Builds directed rewrite refinements from a law base and answers which of them apply to a given
 * expression. The constructor strips the leading universal quantifiers from each law with
 * unwrapUniversals. For a law whose top level applies "=", ⇒ or ⇐, it registers one or two
 * refinements through addRefinement. Refinements without quantified parameters go into a map keyed
 * by the expression, and the rest go into a list together with their parameters. getRefinementsOf
 * tries the map first and turns to unification against the parametric list only when the map has
 * no entry for the query; progress is printed to standard output throughout.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ListUtils;

public class ContextRefinementProvider implements RefinementProvider {

    /**
     * Keyed through HashMap, so a lookup depends on Expression's equals and hashCode; each key
     * holds a list because several laws can refine the same expression.
     */
    private Map<Expression, List<Expression>> nonparametricRefinements = new HashMap<Expression, List<Expression>>();
    private List<ParametricRefinement> parametricRefinements = new ArrayList<ParametricRefinement>();

    /**
     * One refinement from a quantified law: expression is the side to match, refinement is what it
     * may become, and instantiables are the quantified variables that unification is allowed to
     * bind.
     */
    private static class ParametricRefinement {
        public Expression expression;
        public Expression refinement;
        public List<Variable> instantiables;
        public ParametricRefinement(Expression expression, Expression refinement, List<Variable> instantiables) {
            this.expression = expression;
            this.refinement = refinement;
            this.instantiables = instantiables;
        }
    }
    
    public ContextRefinementProvider(List<Law> lawbase) {

        for (Law law : lawbase) {
            
            Expression expn = law.getExpn();
            
            System.out.println("Consider law: "+expn.toAsciiString());

            // Yields the body below every leading ∀, together with the collected dummies; for a
            // law with no ∀ the parameter list is empty and the law is used as is.
            ParameterizedExpression param_law = unwrapUniversals(expn);
            
            Expression lawExpn = param_law.getExpression();

            System.out.println("unwarpped law is: "+param_law.getExpression().toAsciiString());
            
            List<Variable> instantiables = param_law.getParameters();

            if (lawExpn instanceof Application) {
                
                System.out.println("law is instance of application");
                
                Application lawApp = (Application) lawExpn;
                Expression fun = lawApp.getFunction();

                System.out.println("function expression is: "+fun.toAsciiString());

                if (fun instanceof Variable) {
                    Variable funv = (Variable) fun;
                    // An equation is usable both ways, so a = b registers a refined to b and also
                    // b refined to a.
                    if (funv.id.toString().equals("=")) {
                        assert(lawApp.args.length == 2);
                        addRefinement(lawApp.args[0], lawApp.args[1], instantiables);
                        addRefinement(lawApp.args[1], lawApp.args[0], instantiables);
                    } else if (funv.id.toString().equals("\u21D2")) {
                            assert(lawApp.args.length == 2);
                        addRefinement(lawApp.args[1], lawApp.args[0], instantiables);
                    } else if (funv.id.toString().equals("\u21D0")) {
                            assert(lawApp.args.length == 2);
                        addRefinement(lawApp.args[0], lawApp.args[1], instantiables);
                    }
                }
            }
        }

        System.out.println("Have non-parametric refinements for "+nonparametricRefinements.size()+" expressions");
        System.out.println("Have "+parametricRefinements.size()+" parametric refinements");
    }

    public List<ParameterizedRefinement> getRefinementsOf(Expression expression) {
        List<ParameterizedRefinement> result = new ArrayList<ParameterizedRefinement>();

        // When an exact key exists, no parametric refinement is tried, even one that would also
        // unify; each exact hit carries an empty substitution.
        if (nonparametricRefinements.containsKey(expression)) {
            for (Expression refinement : nonparametricRefinements.get(expression)) {
                result.add(new ParameterizedRefinement(expression, refinement, new Substitution(new ArrayList<Variable>())));
            }
        } else {
            for (ParametricRefinement pref : parametricRefinements) {
                System.out.println("considering parametric refinement where");
                System.out.println("  expression is: "+pref.expression.toAsciiString());
                System.out.println("  refinement is: "+pref.refinement.toAsciiString());
                System.out.println("   unifying with: "+expression.toAsciiString());
                // Unifies the law's pattern against a clone, so the caller's own expression is
                // never passed to unify_with; a null result means no match.
                Substitution subst = pref.expression.unify_with(expression.clone(), pref.instantiables);
                if (subst != null) {
                    boolean ok = true;
                    // A substitution is kept only if every parameter in it is bound to a non-null
                    // expression; the result records the law's pattern and refinement, not the
                    // query.
                    for (Variable param : subst.getSubst().keySet()) {
                        if (subst.getSubst().get(param) == null) {
                            ok = false;
                        }
                    }
                    if (ok) {
                        System.out.println("   unification succeeded!");
                        result.add(new ParameterizedRefinement(pref.expression, pref.refinement, subst));
                    }
                }
            }
        }

        return result;
    }

    private void addRefinement(Expression expression, Expression refinement, List<Variable> instantiables) {

        // TODO: properly treat "instantiables" - currently, any subsets of instantiables are still considered parametric

        List<Variable> free_vars = expression.getAllVars();
        // The flag becomes true as soon as one variable of the expression is missing from
        // instantiables, so the refinement is dropped when every variable of the side is
        // instantiable (including a side with no variables). For example, with instantiables [x],
        // a side whose only variable is x is skipped.
        boolean all_instantiables = false;
        for (Variable v : free_vars) {
            if (!instantiables.contains(v)) {
                all_instantiables = true;
            }
        }
        if (!all_instantiables){
            return;
        }
        
        // With no quantifiers the pair goes into the map under the expression; otherwise the whole
        // parameter list is stored with it.
        if (instantiables.isEmpty()) {
             ListUtils.<Expression>listMapPut(nonparametricRefinements, expression, refinement);
        } else {
            parametricRefinements.add(new ParametricRefinement(expression, refinement, instantiables));
        }
    }

    // Strips leading universal quantifiers, collecting their dummies as parameters
    private ParameterizedExpression unwrapUniversals(Expression expression) {
        // Recurses into the body before appending the dummy, so the innermost dummy comes first:
        // ∀x·∀y·P gives [y, x]. The dummy's type field is set to the scope's domain. A ∀ whose
        // argument is not a Scope, or any other expression, ends the recursion with an empty list.
        if (expression instanceof Application) {
            Application app = (Application) expression;
            Expression funcexp = app.getFunction();
            if (funcexp instanceof Variable && ((Variable) funcexp).id.toAsciiString().equals("\\forall")) {
                assert(app.args.length == 1);
                Expression pred = app.args[0];
                if (pred instanceof Scope) {
                    Scope scope = (Scope)pred;
                    ParameterizedExpression unwrapped = unwrapUniversals(scope.getBody());
                    Variable instantiable = scope.getDummy();
                    instantiable.type = scope.getDomain();
                    unwrapped.getParameters().add(instantiable);
                    return unwrapped;
                }
            }
        }
        return new ParameterizedExpression(expression, new ArrayList<Variable>());
    }
    
}
