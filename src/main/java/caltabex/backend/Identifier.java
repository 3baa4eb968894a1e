/*
 * Represents an operator or name as an array of keywords in which empty strings mark argument
 * slots: infix "∧" is ["", "∧", ""], prefix "¬" is ["¬", ""], and a name is a single keyword.
 * Fixity comes from whether the first and last keywords are empty. toParts(args) interleaves
 * keywords with argument expressions and wraps an argument in parentheses when shouldBracket finds
 * that precedence and slot fixity require it. As a leaf node it has no children or variables, is
 * shared rather than copied by clones, and compares by rendered text and keyword count.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import caltabex.util.ListUtils;
import caltabex.util.Predicate;
import caltabex.util.Symbol;
import caltabex.util.UnaryFunction;

// Class that represents either an operator or a name.
// An operator here can be infix like "+" (binary), prefix like "-" (unary minus),
// postfix like "!" (factorial), or bracketing like "{...}"
public class Identifier extends Expression {
    /**
     * Derived by fixityOf from the end keywords; NONE is set only for plain names built by the
     * first constructor.
     */
    private enum Fixities {
        POST, PRE, IN, BRACK, NONE
    };
    public enum Fixity {
        INFIX, PREFIX, POSTFIX
    };

    @Override
    public boolean is_operator() {
    	return is_operator;
    }

    /**
     * True only for exactly two keywords with the first non-empty and the second empty, such as
     * ["¬", ""]; let, with four keywords, returns false even though its fixity is PRE.
     */
    public boolean isPrefix() {
        return keywords.length == 2 && !keywords[0].equals(emptyKeyword) && keywords[1].equals(emptyKeyword);
    }

    public boolean isBracketing() {
        return fixity == Fixities.BRACK;
    }

    /**
     * Valid only for single-keyword identifiers, that is names; the assert enforces this.
     */
    public String name() {
    	assert(keywords.length == 1);
    	return Symbol.lookupUnicode(keywords[0]);
    }
    
    
    /**
     * Precedence of the Identifier.  Lower numbers = more tightly binding.
     *
     */
    public final int precedence;
    /**
     * Every identifier from the keyword constructor is an operator with is_infix false, so a form
     * like triangles has fixity IN but is_infix false; only the first constructor sets is_infix.
     */
    public final boolean is_operator;
    public final boolean is_infix;
    public final Fixities fixity;
    public final String[] keywords;

    /** Creates a new instance of Identifier with some specific precedence. */
    Identifier(int precedence, boolean is_operator, boolean is_infix, String name) {
        assert(precedence >= 0);
        this.precedence = precedence;
        this.is_operator = is_operator;
        this.is_infix = is_infix;
        if (is_operator) {
            if (is_infix) {
                keywords = new String[3];
                keywords[0] = emptyKeyword;
                keywords[1] = name;
                keywords[2] = emptyKeyword;
                fixity = Fixities.IN;
            } else {
                keywords = new String[2];
                keywords[0] = name;
                keywords[1] = emptyKeyword;
                fixity = Fixities.PRE;
            }
        } else {
            assert(!is_infix);
            keywords = new String[1];
            keywords[0] = name;
            fixity = Fixities.NONE;
        }
    }

    /**
     * Takes the full keyword array and derives its fixity from the ends; for example ("{", "}")
     * gives BRACK and ("", "!") gives POST.
     */
    Identifier(int precedence, String... keywords) {
        assert(precedence >= 0);
        assert(keywords.length > 0);

        this.is_operator = true;
        this.is_infix = false;
        this.precedence = precedence;
        this.keywords = keywords;

        fixity = fixityOf(keywords[0], keywords[keywords.length - 1]);
    }

    @Override
    public String toString() {
        String tmp = "";
        for (int i = 0; i < keywords.length; ++i) {
            tmp += Symbol.lookupUnicode(keywords[i]);
        }
        return tmp;
    }

    @Override
    public boolean equals(Expression e) {
        // Rendered text alone is not enough: identifiers must also have the same number of
        // keywords, which separates forms that read the same but take different numbers of
        // arguments.
        return e instanceof Identifier && this.toString().equals(e.toString()) && this.keywords.length == ((Identifier)e).keywords.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Identifier) {
            // The cast makes this call resolve to equals(Expression), so Object equality follows
            // the same text-and-arity rule.
            return this.equals((Identifier) obj);
        } else {
            return false;
        }
    }

    /**
     * Both ends empty gives IN, only the left empty gives POST, only the right empty gives PRE,
     * and neither empty gives BRACK; for example if/then/else/end is BRACK and let is PRE.
     */
    public static Fixities fixityOf(String a, String b) {
        if (a.equals(emptyKeyword) && b.equals(emptyKeyword))
            return Fixities.IN;
        else if (a.equals(emptyKeyword))
            return Fixities.POST;
        else if (b.equals(emptyKeyword))
            return Fixities.PRE;
        else
            return Fixities.BRACK;
    }

    /**
     * An empty keyword marks a place where an argument sits.
     */
    public final static String emptyKeyword = "";
    public final static String hashEmptyKeyword = "&";

    // Interleaves the keywords with the arguments, bracketing arguments where needed.
    public Object[] toParts(Expression[] args) {
        Object[] ret;
        // A flattened chain of an associative infix operator repeats the middle keyword between
        // arguments. With three arguments a, b, c, ret has 7 slots and is filled as [k0, a, k1, b,
        // k1, c, k2].
        if (is_infix && Symbol.assocMap.containsKey(this.toString()) && args.length > 2) {
        	assert(args.length >= 2);
            ret = new Object[2 * args.length + 1];
            for (int index = 0; index < args.length; ++index) {
                ret[2 * index] = keywords[1];
                ret[2 * index + 1] = args[index];
            }
            ret[0] = keywords[0];
            ret[2 * args.length] = keywords[keywords.length - 1];
        } else {
            // In the general case there must be exactly one argument per gap between keywords; the
            // counts are printed before the assert so a mismatch shows even with assertions off.
            // if/then/else with three arguments gives [if, c, then, t, else, e, end].
            if (args.length != keywords.length-1) {
                System.out.println("n keywords:"+keywords.length);
                System.out.println("n args:"+args.length);
            }
            assert(args.length == keywords.length - 1);

            ret = new Object[args.length + keywords.length];
            for (int index = 0; index < args.length; ++index) {
                ret[2 * index] = keywords[index];
                ret[2 * index + 1] = args[index];
            }
            ret[2 * args.length] = keywords[args.length];
        }

        // brackets
        List<Object> retWithBrackets = new ArrayList<Object>();
        // Arguments sit at odd indices between keyword strings, so the neighbours at i-1 and i+1
        // always exist and are the raw slot keywords passed to shouldBracket; keyword strings
        // themselves are converted with lookupUnicode.
        for(int i = 0; i < ret.length; i++) {

            Object part = ret[i];
            boolean bracket = false;

            if (part instanceof Application)
                bracket = shouldBracket((Application) part, ret[i - 1].toString(), ret[i + 1].toString());
            else if (part instanceof AbbreviatedScope)
            	bracket = shouldBracket((AbbreviatedScope) part, ret[i - 1].toString(), ret[i + 1].toString());
            else if (part instanceof String)
            	part = Symbol.lookupUnicode((String)part);

            if (bracket) {
                retWithBrackets.add("(");
                retWithBrackets.add(part);
                retWithBrackets.add(")");
            } else
                retWithBrackets.add(part);
        }

        return retWithBrackets.toArray();
    }

    // Checks if the argument should be bracketed
    private boolean shouldBracket(Application parent, String lp, String rp) {
        int pp = parent.getPrecedence();
        Expression f = parent.fun;
        Fixities fixthis = fixityOf(lp, rp);
        Identifier _identifier;
        if (f instanceof Variable)
            _identifier = ((Variable) f).getId();
        else
        	_identifier = (Identifier)f;
        final Identifier identifier = _identifier;
        Fixities fixthat = fixityOf(identifier.keywords[0], identifier.keywords[identifier.keywords.length - 1]);
        boolean ts = Symbol.messyIdents.containsKey(identifier);
        boolean qs = Symbol.quantifiers.containsKey(this) && pp > 2;
        return (f.is_operator() && pp != -1 && this.precedence <= pp
                && !(this.equals(identifier) && !Symbol.assocMap.containsKey(this.toString()))
                && !(fixthis == Fixities.BRACK && !this.is_infix)
                && !(fixthis == Fixities.PRE && fixthat == Fixities.PRE && this.isPrefix() && !ts)
                && !(fixthis == Fixities.POST && fixthat == Fixities.POST && !ts)
                || qs);
    }

    // Checks if the argument should be bracketed
    private boolean shouldBracket(AbbreviatedScope parent, String lp, String rp) {
        int pp = parent.getId().precedence;
        Fixities fixthis = fixityOf(lp, rp);
        Identifier identifier = parent.getId();
        Fixities fixthat = fixityOf(identifier.keywords[0], identifier.keywords[identifier.keywords.length - 1]);
        boolean ts = Symbol.messyIdents.containsKey(identifier);
        assert(pp != -1);
        return (this.precedence <= pp
                && !(fixthis == Fixities.BRACK && !this.is_infix)
                && !(fixthis == Fixities.PRE && fixthat == Fixities.PRE && !ts)
                && !(fixthis == Fixities.POST && fixthat == Fixities.POST && !ts));
    }

    //Just return one part : String
    @Override
    public Object[] toParts() {
    	return new Object[]{ toString() };
    }

    @Override
    protected Expression make_variables(Dictionary defs) {
        // Replaces the identifier with the Variable interned in defs, so all occurrences of one
        // identifier share a single Variable within that dictionary.
        return defs.get(this);
    }

    @Override
    protected Expression sync_variables(Dictionary defs) {
        System.err.println("Sync at Identifier. This should not happen");
        return this;
    }

    public boolean is_forall() {
        // Compares the first keyword, after lookupUnicode, with ∀.
        return Symbol.lookupUnicode(keywords[0]).equals("\u2200");
    }
    //Better never be called
    @Override
    public boolean contains(Variable var) {
        throw new UnsupportedOperationException();
    }

    //Better never be called
    @Override
    public Expression instantiate(Map<Variable, Expression> substitution) {
        throw new UnsupportedOperationException();
    }

    //Better never be called
    @Override
    public Expression instantiate(Substitution substn) {
        throw new UnsupportedOperationException();
    }

    //An Identifier has no variables, so the map is returned unchanged
    @Override
    public Map<Variable, Expression> getAllVars(Map<Variable, Expression> variables) {
        return variables;
    }
    
    //An Identifier has no variables
    @Override
    public Map<Variable, Variable> getAllVarsHelper() {
        return new IdentityHashMap<Variable, Variable>();
    }

    //Better never be called
    @Override
    public void setChild(int index, Expression to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Expression getChild(int index) {
        // Returns null for any index instead of throwing, because an identifier has no children.
        return null;
    }

    @Override
    public List<Expression> getChildren() {
        return new ArrayList<Expression>();
    }

   
	@Override
	public void flatten() {
	}

    @Override
    public boolean contains(final Identifier id) {
        // Uses reference identity, so an equal but distinct Identifier instance is not found.
        return this == id;
    }   

    @Override
    protected Expression cloneHelper(Map<Variable, Variable> fromTo) {
        // Clones share the identifier itself, because nothing in it is copied.
        return this;
    }
    
    /*Identifier  has no children and no changes are needed */
    @Override
    protected void makeTypesHelper(List<Law> lawbase) {
    	return;
    }

	@Override
	public void removeTopCorners() {
		return;
	}
	public String getTreeRep(){
	    	// Drops the empty argument-slot keywords, maps each remaining keyword through
	    	// lookupAscii, and joins the results with single spaces.
	    	Predicate<String> nonEmpty=new Predicate<String>(){public boolean apply(String s){return !s.isEmpty();}};
	    	
	    	UnaryFunction<String,String> lookup = new UnaryFunction<String,String>(){public String apply(String k){return Symbol.lookupAscii(k);}};
	    	return ListUtils.join(ListUtils.transform(ListUtils.filter(keywords, nonEmpty),lookup), " ");
	    }

	@Override
	public <T> T acceptVisitor(ExpressionVisitor<T> visitor) {
		return visitor.visit(this);
	}
}
