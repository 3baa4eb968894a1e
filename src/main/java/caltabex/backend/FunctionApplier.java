/*
 * Suggests a single "Function Application" step that reduces an application of a scope to an
 * argument. The step's result is the scope's body with its dummy replaced by the argument, joined
 * to the original by "=". Any other expression yields an empty list, and the connective and law
 * base are not consulted.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Suggestion;

public class FunctionApplier implements SuggestionGenerator {

    @Override
    public List<Suggestion> generate(Expression expression, Direction connective, List<Law> lawbase) {
        List<Suggestion> result = new ArrayList<Suggestion>();

        // Function application
        if (expression instanceof Application && ((Application) expression).is_fun_application() && ((Application) expression).getChild(0) instanceof Scope) {
            // Both the function and the argument are cloned, so instantiate works on copies rather
            // than on the nodes of the input expression.
            Scope fun = (Scope) ((Application) expression).getChild(0).clone();
            Expression arg = ((Application) expression).getChild(1).clone();
            // An abbreviated scope is reduced only when its identifier is one of the three scope
            // bracket forms scope, bunch_scope or procedure_scope, compared by reference; any
            // other abbreviated scope produces no suggestion.
            if (fun instanceof AbbreviatedScope) {
                Identifier id = ((AbbreviatedScope) fun).getId();
                if (id != Identifiers.scope && id != Identifiers.bunch_scope && id != Identifiers.procedure_scope) {
                    return result;
                }
            }
            // An IdentityHashMap, so substitution replaces only the clone's own dummy object and
            // not some other variable that merely compares equal to it.
            Map<Variable, Expression> map = new IdentityHashMap<>();
            map.put(fun.getDummy(), arg);
            Direction conn = new ExpnDirection("=");
            Expression rhs = fun.getBody().instantiate(map);
            Justification justify = new Justification("Function Application");
            result.add(new Suggestion(new Step(conn, rhs), justify));
        }
        
        return result;
    }

}
