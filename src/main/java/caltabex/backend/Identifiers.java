/*
 * Holds a registry of interned Identifier instances keyed by name, plus the predefined operator,
 * binder and bracket identifiers with their precedences. get, get_infix and getName create and
 * cache an Identifier the first time a name is seen, so later requests for that name return the
 * same object. Code that compares identifiers by reference, such as FunctionApplier's scope check,
 * depends on this. Identifiers built directly with the keyword constructor are not entered into
 * the map by these declarations.
 */
package caltabex.backend;

import java.util.HashMap;
import java.util.Map;

public class Identifiers {
    /**
     * Must stay declared before the constant fields below: static initialisers run in textual
     * order, and the get_infix calls there would otherwise find this map still null.
     */
    private static final Map<String, Identifier> identifiers = new HashMap<String, Identifier>();

    /**
     * The first registration wins. A later call with the same name but a different precedence or
     * kind returns the earlier identifier unchanged, so get(0, false, false, ":") after colon
     * yields the infix colon.
     */
    public static Identifier get(int precedence, boolean is_operator, boolean is_infix, String name) {
        if (!identifiers.containsKey(name))
            identifiers.put(name, new Identifier(precedence, is_operator, is_infix, name));
        return identifiers.get(name);
    }
    public static Identifier getName(String name) {
    	// Registers a plain name with precedence 0; the inner get already inserts the entry, so
    	// the outer put stores the same object again.
    	if (!identifiers.containsKey(name))
            identifiers.put(name, get(0, false, false, name));
        return identifiers.get(name);
    }
    
    public static Identifier get_infix(int precedence, String name) {
        return get(precedence, true, true, name);
    }

    /**
     * Only looks up and returns null for an unregistered name; it never creates an entry.
     */
    public static Identifier get(String name) {
        return identifiers.get(name);
    }

    /**
     * Lower precedence binds tighter: application 1, prefix negation and unary forms 2, infix
     * minus 4, comparisons and ":" 7, ∧ 9, ∨ 10, ⇒ and ⇐ 11, := 12, "." and "||" and the
     * quantifier-like prefixes 13, and let/var binders 14. The three scope forms differ only in
     * their arrow keyword, and FunctionApplier tests them by reference.
     */
    public static final Identifier
            triangles        = new  Identifier( 6, Identifier.emptyKeyword, "\u22B2", "\u22B3",    Identifier.emptyKeyword),
            ifthenelse       = new  Identifier( 0, "if ", " then ", " else ", " end"),
            whiledo          = new  Identifier( 0, "while ", " do ", " end"),
            set_brackets     = new  Identifier( 0,         "{",           "}"),
            list_brackets    = new  Identifier( 0,         "[",           "]"),
            let              = new  Identifier(14, "let ", "=", "\u00b7", Identifier.emptyKeyword),
            letp             = new  Identifier(14, "letp ", "=", "\u00b7", Identifier.emptyKeyword),
            var              = new  Identifier(14, "var ", ":", "\u00b7", Identifier.emptyKeyword),
            result           = new  Identifier(14, "result ", ":", "\u00b7", Identifier.emptyKeyword),
            ivar             = new  Identifier(14, "ivar ", ":", "\u00b7", Identifier.emptyKeyword),
            chan             = new  Identifier(14, "chan ", ":", "\u00b7", Identifier.emptyKeyword),
            frame            = new  Identifier(14, "frame ", "\u00b7", Identifier.emptyKeyword),
            _for             = new  Identifier(14, "for ", ":=", ";..", " do ", " end"),
            scope            = new  Identifier( 0, "\u27E8", ":", "\u2192",  "\u27E9"),
            bunch_scope      = new  Identifier( 0, "\u27E8", ":", "\u21A6",  "\u27E9"),
            procedure_scope  = new  Identifier( 0, "\u27E8", ":", "\u21A3",  "\u27E9"),
            fun_arrow        = get_infix( 2, "\u2192"),
            and              = get_infix( 9, "\u2227"),
            or               = get_infix(10, "\u2228"),
            imp              = get_infix(11, "\u21D2"),
            rev_imp          = get_infix(11, "\u21D0"),
            gets             = get_infix(12, ":="),
            dep_comp         = get_infix(13, "."),
            indep_comp       = get_infix(13, "||"),
            not              = new  Identifier( 2, "\u00AC", Identifier.emptyKeyword),
            colon            = get_infix( 7, ":"),
            rev_colon        = get_infix( 7, "::"),
            lt               = get_infix( 7, "<"),
            gt               = get_infix( 7, ">"),
            lte              = get_infix( 7, "\u2264"),
            gte              = get_infix( 7, "\u2265"),
            eq               = get_infix( 7, "="),
            not_eq           = get_infix( 7, "\u2260"),
            supset           = get_infix( 7, "\u2283"),
            subset           = get_infix( 7, "\u2282"),
            supseteq         = get_infix( 7, "\u2287"),
            subseteq         = get_infix( 7, "\u2286"),
            in               = get_infix( 7, "\u2208"),
            run              = new  Identifier(12, "run ", " result ", Identifier.emptyKeyword),
            post_exclamation = new  Identifier(12, Identifier.emptyKeyword, "!"),
            infix_exclamation= new  Identifier(12, Identifier.emptyKeyword, "!", Identifier.emptyKeyword),
            post_question    = new  Identifier(12, Identifier.emptyKeyword, "?"),
            unary_minus      = new  Identifier( 2,         "-", Identifier.emptyKeyword),
            infix_minus      = new  Identifier( 4, Identifier.emptyKeyword, "\u2212",    Identifier.emptyKeyword),
            unary_asterisk   = new  Identifier( 2,         "*", Identifier.emptyKeyword),
            infix_asterisk   = new  Identifier( 2, Identifier.emptyKeyword, "*",    Identifier.emptyKeyword),
            forall           = new  Identifier(13, "\u2200", Identifier.emptyKeyword),
            exists           = new  Identifier(13, "\u2203", Identifier.emptyKeyword),
            prod             = new  Identifier(13, "\u220F", Identifier.emptyKeyword),
            sum              = new  Identifier(13, "\u2211", Identifier.emptyKeyword),
            sol              = new  Identifier(13, "\u00A7", Identifier.emptyKeyword),
            min              = new  Identifier(13, "MIN", Identifier.emptyKeyword),
            max              = new  Identifier(13, "MAX", Identifier.emptyKeyword),
            lambda           = new  Identifier(13, "\u03BB", Identifier.emptyKeyword),
            application      = get_infix( 1, " ");
}
