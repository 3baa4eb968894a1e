/*
 * Interns variables by identifier, so that within one Dictionary each Identifier maps to a single
 * shared Variable object.
 */
package caltabex.backend;

import java.util.HashMap;
import java.util.Map;

public class Dictionary {
    Map<Identifier,Variable> dict = new HashMap<Identifier,Variable>();

    /**
     * Creates and stores a Variable on the first request, so every later call with an equal
     * identifier returns that same instance.
     */
    public Variable get(Identifier i) {
        if (!dict.containsKey(i)) {
            dict.put(i, new Variable(i));
        }
        return dict.get(i);
    }
    
    /**
     * Registers the given variable only when its identifier is unseen; otherwise the stored
     * variable is returned, not the argument.
     */
    public Variable get(Variable var) {
        if (!dict.containsKey(var.getId())) {
            dict.put(var.getId(), var);
        } 
            return dict.get(var.getId());
        
    }
    
    /**
     * Overwrites unconditionally and returns the previous binding or null; that value can later be
     * handed to reset to restore the earlier state.
     */
    public Variable put(Variable var) {
        Variable old = dict.get(var.id);
        dict.put(var.id, var);
        return old;
    }

    /**
     * A null value removes the entry, matching put's null return for "no earlier binding".
     */
    public void reset(Identifier var, Variable val) {
        if (val == null)
            dict.remove(var);
        else
            dict.put(var, val);
    }
}
