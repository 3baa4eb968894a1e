/*
 * A console check of unification. It parses a law quantified over two int variables and strips
 * both quantifiers while collecting their bound variables. It then unifies the two sides of the
 * inner ← over those variables and prints each resulting substitution. Any exception is caught and
 * printed instead of ending the program with a stack trace.
 */
package caltabex.backend.tests;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import caltabex.backend.Application;
import caltabex.backend.Expression;
import caltabex.backend.Scope;
import caltabex.backend.Substitution;
import caltabex.backend.Variable;
import caltabex.tool.Main;

/*
 * A routine for checking that the unification works correctly
 */

public class UnificationTest {

    // Unifies the two sides of a fixed law over its two bound variables
    // and prints the resulting substitution.

    public static void main (String[] args) {
        try {
            List<Variable> vars = new ArrayList<>();
            // The parse result is an Application whose first argument is the outer Scope. Each
            // Scope's body is again an Application whose first argument holds the next level, down
            // to the ← application.
            Expression mainLaw = ((Application)Main.parse ("\u2200 a : int \u00b7 \u2200 b : int \u00b7 (foo a b <-- foo b a)", false).get(0)).args[0];
            vars.add(((Scope)mainLaw).getDummy());
            mainLaw = ((Application)((Scope)mainLaw).getBody()).args[0];
            vars.add(((Scope)mainLaw).getDummy());
            mainLaw = ((Application)((Scope)mainLaw).getBody());
            Expression left = ((Application)mainLaw).args[0];
            Expression right = ((Application)mainLaw).args[1];
            System.out.print("unifying " + left.toAsciiString() + " with " + right.toAsciiString() + " over instantiables ");
            for(Variable v : vars)
                System.out.print(v.toAsciiString() + ", ");
            System.out.println();
            // Only the collected variables may be instantiated; a null result means no
            // substitution over them makes the sides equal.
            Substitution subst = left.unify_with(right.clone(), vars);
            if (subst == null) {
                System.out.println("Failed to unify!");
                return;
            }
            // Check the substitutions
            Iterator<Variable> i = subst.getSubst().keySet().iterator();
            while (i.hasNext()) {
                Variable x = i.next();
                System.out.print( " substitution for variable " + x + ": ");
                Expression z = subst.getSubst().get(x);
                // A variable present as a key but mapped to null is reported as having no
                // substitution.
                if(z == null) System.out.println("no substitution!");
                else System.out.println(z);
            }
        } catch (Exception e) {
            System.out.println("Exception thrown: " + e);
        }
    }

}
