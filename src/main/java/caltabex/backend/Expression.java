package caltabex.backend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import caltabex.gui.ScreenProofLine2;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;
import caltabex.util.Symbol;

public abstract class Expression implements Law, Serializable {
	
        /** The type of this expression. */
        public Expression type = null;

	/** Used when an Expn is being displayed to mark subexpressions */
	public int leftCornerTopIndex = -1;
	public int rightCornerTopIndex = -1;

	/**
	 * Only toPaddedString prints this padding, so it does not affect toString, equals or hashCode.
	 */
	private StringBuilder leftPad = new StringBuilder();
	private StringBuilder rightPad = new StringBuilder();

	/**
	 * Holds mapping from paths to a string that represents the padding for that
	 * path.
	 */
	public Map<Path, String> padding = new HashMap<Path, String>();

	/**
	 * Used for displaying
	 */
	String lawName = "Unnamed Law";

	/**
	 * If the expression represents an operator that has only one argument
	 * and that wants its argument in brackets (i.e.: -(x) and not just -x),
	 * then this method should be overridden to return true.
	 * 
	 * @return true if the expression represents an operator that has only one
	 *         argument and that wants the argument in brackets.
	 */
	public boolean is_operator() {
		return false;
	}

	/** Subclasses should specify how to break the expression into parts. */
	public abstract Object[] toParts();

	/**
	 * Builds an expression by pulling together its parts. This is the root of
	 * the recursion which can be overwritten.
	 * 
	 * @return An array of Expressions and Strings
	 */
	public Object[] toPartsWithCorners() {
		return toParts();
	}

	/**
	 * @return the string offset of the subexpression at <code>path</code>,
	 *         or -1 if there is no such subexpression
	 */
	public int offset(Path path) {
		// The empty path is the whole expression at offset 0. Any other path is first checked with
		// at, because offsetHelper cannot detect a missing child.
		if (path.isEmpty())
			return 0;
		// offsetHelper reads indices with peek and pop, from the end of the path, while at reads
		// them from the front. Reversing puts the outermost index where peek finds it.
		if (this.at(path) != null)
			return offsetHelper(path.reverse(), 0);
		return -1;
	}

	/**
	 * Adds the printed length of every part before the chosen child, then recurses into that
	 * child. Example: parts ["(", a, "+", b, ")"] with one-character a and b and path [1] give 1 +
	 * 1 + 1 = 3. Offsets are in toString text, so padding is not counted.
	 */
	private int offsetHelper(Path path, int index) {
		int local_index = 0;
		for (Object o : toParts()) {
			if (o instanceof Expression) {
				if (local_index == path.peek()) {
					path.pop();
					return path.isEmpty() ? index : ((Expression) o)
							.offsetHelper(path, index);
				}
				index += o.toString().length();
				local_index++;
			}
			else {
				index += o.toString().length();
			}
		}
		return index;
	}

	/**
	 * Build a string representation of the expression and surround the
	 * subexpression at arg_number using the supplied left and right corners.
	 * 
	 * @param arg_number
	 *            indicates which subexpression is to be surrounded by the
	 *            corners;
	 * @return a string representation of the Expression in which the indicated
	 *         subexpression has been surrounded by the corners.
	 */

	private String toStringWithCorners(int arg_number, String lCorner,
			String rCorner) {

		// A negative arg_number wraps the whole expression.
		if (arg_number < 0)
			return lCorner + this.toString() + rCorner;

		Expression child = getChild(arg_number);

		Object parts[] = toParts();
		StringBuilder aBuffer = new StringBuilder();

		for (int i = 0; i < parts.length; i++) {
			Object obj_i = parts[i];
			// The child is matched by identity, so it must be the same object that toParts
			// returns. Corners go around every part that is that object.
			if (obj_i == child) {
				aBuffer.append(lCorner).append(obj_i.toString()).append(rCorner);
			} else {
				aBuffer.append(obj_i.toString());
			}
		}
		return aBuffer.toString();
	}

	public String toStringSurroundedByTopCorners(int arg_number) {
		return toStringWithCorners(arg_number, "\u231C", "\u231D");
	}

	public String toStringSurroundedByBottomCorners(int arg_number) {
		return toStringWithCorners(arg_number, "\u231E", "\u231F");
	}

	/**
	 * Builds an expression by pulling together its parts. This is the root of
	 * the recursion which can be overwritten.
	 * 
	 * @return A string representation of the expression
	 */
	public String toStringWithCorners() {
		// Unlike toString, this recurses through each child's toStringWithCorners, so subclass
		// overrides of toPartsWithCorners apply at every level.
		Object[] parts = toPartsWithCorners();
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			if (o instanceof Expression) {
				Expression e = (Expression) o;
				sb.append(e.toStringWithCorners());
			} else {
				sb.append(o.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Builds an expression by pulling together its parts. This is the root of
	 * the recursion which can be overwritten.
	 * 
	 * @return A string representation of the expression
	 */
	@Override
	public String toString() {
		Object[] parts = toParts();
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			sb.append(o.toString());
		}
		return sb.toString();
	}

	/**
	 * Only asserts that parsing pad gives an expression with the same text as this. Nothing is
	 * stored, and with assertions disabled it does nothing.
	 */
	protected void pad(String pad) {
		assert equals(ExpressionUtils.parse(pad));
	}

	public String getLeftPad() {
		return leftPad.toString();
	}

	public String getRightPad() {
		return rightPad.toString();
	}

	/**
	 * Every node's padding is emitted around that node's own text, so unlike toString this output
	 * shows brackets set by setPadding and addPadding. replace depends on this.
	 */
	public String toPaddedString() {
		Object[] parts = toParts();
		StringBuilder sb = new StringBuilder();
		sb.append(leftPad);
		for (Object o : parts) {
			if (o instanceof Expression) {
				Expression e = (Expression) o;
				sb.append(e.toPaddedString());
			} else {
				sb.append(o.toString());
			}
		}
		sb.append(rightPad);
		return sb.toString();
	}

	// These methods record which mathematical objects the "x" variable
	// refer to in an expressions such as: "[x]x^2 + x + 3"
	// It is a scoping issue and cannot be done just in the parser.
	/**
	 * Replace each use of an "unresolved" variable with its resolved version.
	 * The variables know what they are aliases of (if that's the case).
	 * <ul>
	 * <li> "x"
	 * <li> "<x>x^2 + 5"
	 * <li> "let x = 5\n x + 3\n" (the x in the "x + 3" expression is an <i>use</i> of the definition)
	 * <li> [x]5*x^3 (then the x in here is a <i>use</i> and DOES NOT have an associated definition)
	 * </ul>
	 *
	 * @return the expression that was cloned and than updated. The update is done in-place so all references to the expression should be also updated.
	 */
	public Expression make_variables() {
		return make_variables(new Dictionary());
	}

	/**
	 * Replace each use and definition of a variable with the one with the same
	 * name that has the widest scope.
	 *
	 * @return the expression that was cloned and than updated. The update is done in-place so all references to the expression should be also updated.
	 */
	public Expression sync_variables() {
		return sync_variables(new Dictionary());
	}

	protected abstract void makeTypesHelper(List<Law> typesLaws);
	
	/** Populates fields related to the type of this expression. */
	public void makeTypes() { makeTypes(new ArrayList<Law>()); }

	public void makeTypes(List<Law> typesLaws) {
		makeTypesHelper(typesLaws);
	}

	protected abstract Expression make_variables(Dictionary dict);

	protected abstract Expression sync_variables(Dictionary dict);


	/**
	 * @param desired
	 *            an expression we are trying to achieve given <code>current</code>
	 * @param presumed_dir
	 *            a relation between <code>desired</code> and
	 *            <code>current</code>
	 * @return a possible path from <code>current</code> to <code>desired</code>
	 *         through possible unification with this law
	 */	
	@Override
	public Step providesStepBetween(Expression desired, Expression current, Direction presumed_dir) {
		// Returns the first step, in match_with order, whose focus unifies with current under that
		// step's instantiables. The substitution is only tested, not kept.
		for (Step s : match_with(desired, presumed_dir)) {
			Substitution reverse_subst = s.focus.unify_with(current,s.instantiables);
			if (reverse_subst != null)
				return s;
		}
		return null;
	}

	/* If possible use the much simpler match_with, which doesn't need
	 * a direction argument.
	 */
	public Substitution match_with(Expression e) {
		// Only the law body is unified, with the law's quantified variables as the unifiable set.
		return this.getLawBody().unify_with(e, this.getLawVars());
	}

	// TODO how can we merge Law.match_with and Expn.match_with ???
	@Override
	public Step[] match_with(Expression target, Direction required_direction) {
		LawBlob tmp = new LawBlob();
		tmp.add(this);
		return tmp.unify(target, required_direction);
	}

	public Step[] match_with_old(Expression target, Direction required_direction) {

		List<Step> result = new ArrayList<Step>();

		// The law is cloned, so nothing below changes this. work is re-cloned from tmp after each
		// Step is built, because the Step keeps pieces of work.
		Expression tmp = this.clone();
		Expression work = tmp.clone();

		Expression law_body = tmp.getLawBody();

		Expression left =null, right=null;
		Expression flip_law = null; // flip of the law body
		Expression law_flip = null; // the whole reversed law

		Direction orig_law_dir = tmp.getDirection();

		Direction  original_dir = ExpressionUtils.eqDir;
		Direction  reverse_dir = null;
		Expression top = ExpressionUtils.top;

		Expression target2 = target.clone();

		/* TODO: fix the types clone to handled components of the Expression that are not
		 * part of toParts. Or perform it in a smarter way...
		 */

		//Type conversion...
		target.copyTypes(target2);

		Substitution original_law = work.getLawBody().unify_with(
			target2, work.getLawVars()
			), flip_law_subst = null;
		Substitution work_subst = work.unify_with(target2, new ArrayList<Variable>());

		// If the law represent an equivalence (a  Bool) and has more than one argument it makes sense to flip it...
		if(orig_law_dir != null && ((Application)law_body).arity() == 2){

			left = ((Application)law_body).getChild(0);
			right = ((Application)law_body).getChild(1);

			reverse_dir = new ExpnDirection(Symbol.reverseConnectives.get(orig_law_dir.getIdent()));
			try {
				law_flip = reverseLaw(tmp);
				flip_law = law_flip.getLawBody();
				flip_law_subst = flip_law.unify_with(target2, law_flip.getLawVars());
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
		if(work_subst != null)
			{ result.add(new Step(original_dir, top, new ArrayList<Variable>(0), work, top, work_subst));
			work = tmp.clone();
			}
		if (original_law != null || flip_law_subst != null) {

			Substitution orig_law_subst = (original_law !=null)? original_law : flip_law_subst;
			HashMap<Variable,Expression> u = SpacedVariable.spaceOut(orig_law_subst.getSubst());
			Expression this_true =
				(original_law !=null) ? work.getLawBody() : flip_law;

			result.add(new Step(original_dir, top, new ArrayList<Variable>(0), this_true.instantiate(u), top, orig_law_subst));
			work = tmp.clone();

		}
		// TODO: For the time being we ignore the case when the unification is being done with both left and right,
		// in such case we should produce a pair of steps, one that uses the left and one that uses the right.
		if(orig_law_dir != null) {

			Substitution l_sub = null, r_sub = null;
			List<Variable> left_vars = new ArrayList<Variable>();
			List<Variable> right_vars = new ArrayList<Variable>();
			if (left != null && right  != null) { // i.e.: if an equivalence, not an Expn

				l_sub = left.unify_with(target2, tmp.getLawVars());
				r_sub = right.unify_with(target2, tmp.getLawVars());

				left_vars = getUniqueVars(right, left, tmp.getLawVars());
				right_vars = getUniqueVars(left, right, tmp.getLawVars());
			}
			if (l_sub != null) { //If we found a unification with the left

				Expression right_instantiated_with_l_sub = right.instantiate(l_sub);
				tmp = work.clone();

				if( required_direction.isCompatible(orig_law_dir ) ) {
					Substitution l_sub_local;

					l_sub_local =
						((Application)work.getLawBody()).getChild(0).unify_with(target2, work.getLawVars());

					HashMap<Variable,Expression> u1 = SpacedVariable.spaceOut(l_sub_local.getSubst());
					Expression foc_loc = ((Application)work.getLawBody()).getChild(0).instantiate(u1);
					Expression target_loc = ((Application)work.getLawBody()).getChild(1).instantiate(u1);

					Step new_step = new Step(orig_law_dir, // dir
							right_instantiated_with_l_sub, // instantiated law
							left_vars,
							foc_loc,
							target_loc
							, l_sub_local);
					work = tmp.clone();
					// A step is dropped when its substitution puts a scope-renamed variable inside
					// a term; see appearsLocal.
					if(! this.appearsLocal(l_sub_local))
						result.add(new_step);
			   }
		    }
			if (r_sub != null) {
				Expression left_instantiated_with_r_sub = left.instantiate(r_sub); 
				tmp = work.clone();

			   if( required_direction.isCompatible(reverse_dir ) ) {
				   Substitution r_sub_local;

				   r_sub_local = ((Application)work.getLawBody()).getChild(1).unify_with(target2, work.getLawVars());

				   	HashMap<Variable,Expression> u1 = SpacedVariable.spaceOut(r_sub_local.getSubst());
					Expression foc_loc = ((Application)work.getLawBody()).getChild(1).instantiate(u1);
					Expression target_loc = ((Application)work.getLawBody()).getChild(0).instantiate(u1);

					Step new_step2 = new Step(reverse_dir, // dir
										  left_instantiated_with_r_sub, // instantiated law
										  right_vars,
										  foc_loc, // focus
										  target_loc,
										  r_sub_local);
					work = tmp.clone();
					if(! this.appearsLocal(r_sub_local))
						result.add(new_step2);
				}
			}
			if(target2.equals(top) && law_flip != null){ 
				result.add(new Step(original_dir, flip_law, law_flip.getLawVars(), top, flip_law.clone(),
									new Substitution( new ArrayList<Variable>(0))));
			}
		}
		
		if(target2.equals(top)){ 
			result.add(new Step(original_dir, work.getLawBody(), work.getLawVars(), top, law_body.clone(),
								new Substitution( new ArrayList<Variable>(0))));
		}

		// conversion form java.util.List to Step[]
		Step[] ret_array = new Step[result.size()];
		for(int l = 0; l < result.size(); l++)
			ret_array[l] = result.get(l);
		return ret_array;
	}
	
	/**
	 * Check if a substitution appears locally.
	 * @param s The given substitution
	 * @return Whether the substitution appears locally, i.e.: if there is a variable in the scope subst that is instantiated with a term that contains the variable in inst
	 */
	private boolean appearsLocal(Substitution s){
		// True when some variable introduced by scope renaming occurs in any term of the main
		// substitution. Example: a scope map x to x1 and a substitution y to f(x1) give true.
		for(Variable orig : s.getScopeSubst().keySet()){
			Variable inst = s.getScopeSubst().get(orig);
			assert inst != null;
			for(Variable reinst : s.getSubst().keySet()){
				Expression term = s.getSubst().get(reinst);
				if(term != null && term.contains(inst)) 
					return true;
			}
		}
		return false;
	}
	/**
	 * Indicates whether the expression is a universally quantified scope of a law.
	 *
	 * @return true if the expression is such a scope
	 */
	protected boolean is_uni_quant_scope() {
		return false;
	}

	/**
	 * Creates a unifier from this and tool. In the theorem prover,
	 * if the unifiable variable is not one of the variables specified in var_set, then these variables are
	 * conservatively not unifiable.
	 *
	 * @param tool Another expression which we want to unify with this expression.
	 * @param var_set A set of variables which are to be unified in the expression.
	 * @return the substitution if this expression unifies with tool, otherwise null.
	 */
	public Substitution unify_with(Expression tool, List<Variable> var_set) {
		// Each call uses a fresh Substitution, so a failed attempt leaves no bindings behind. Null
		// means there is no unifier.
		Substitution s = new Substitution(var_set);
		if( s.unify(this, tool)) {
			return s;
		}
		return null;
	}

	/**
	 * Create an Expression for syntactic scoped expressions. A scope is a ZF expression that specifies new variables.
	 *
	 * @param id is identifier of the ZF expression.
	 * @param range is expression which represents the potential scope variables.
	 * @param dummy_e is expression that contains the equivalent to the dummy variable in other scopes.
	 * @param domain_val is expression that specifies the domain of the scoped variables.
	 * @param function_body is the body of the scope.
	 * @return a complex expression represented by the Scope class.
	 */
	public static Expression quant_scope(Identifier id, Expression range, Expression dummy_e, Expression domain_val, Expression
										 function_body) {
		assert dummy_e != null;
		Expression ret = function_body;
		// A Variable dummy is replaced by its Identifier. Anything else must already be an
		// Identifier.
		Identifier dummy = (Identifier) ((dummy_e instanceof Variable)? ((Variable) dummy_e).getId() : dummy_e);
		// range is a left-nested chain ((a . b) . c). Each pass peels off the rightmost element
		// and wraps the result so far, so a ends up outermost and c innermost, matching source
		// order. Each scope is wrapped in an Application of id.
		while (range != null) {
			if ((range instanceof Identifier) || (range instanceof Variable)) {
				ret = new Application(id, new AbbreviatedScope(dummy, range, domain_val, ret));
				range = null;  /* FLAG for end of loop */
			}
			else {
				Application ran_app = (Application) range;
				assert ran_app.args.length == 2;
				assert ran_app.args[1] instanceof Identifier || ran_app.args[1] instanceof Variable;
				ret = new Application(id, new AbbreviatedScope(dummy, ran_app.args[1], domain_val, ret));

				range = ran_app.args[0]; // next item in the union chain
			}
		}
		return ret;
	}

        /**
	 * Create an Expression for a multi-point specification inside a let statement.
	 * <p>
	 * Consider a chained mutli-point specification:
	 * \[ x_1, x_2, x_n : T \]
	 * This would be represented by a "Scope" object with, respectively, the following
	 * content in the <i>range</i>, <i>dummy</i> and <i>domain</i> slots:
	 * <pre>
	 *   "x_1" (an identifier); (x_2 . x_3); T;
	 *   "x_2" (a variable);  x_3;  T;
	 *   "x_3" (an identifier); T; T;
	 * </pre>
	 *
	 * @param range A parsed mutli-point specification.
	 */
        public static Expression multi_scope(Expression range, Expression dummy_e,
                                             Expression domain_val, Expression
                                             function_body) {
                assert dummy_e != null;
                Expression ret = function_body;
                Identifier dummy = (Identifier) ((dummy_e instanceof Variable) ? ((Variable) dummy_e).getId() : dummy_e);
                // Same walk as quant_scope, but the scopes are nested directly, with no
                // Application of an identifier around each.
                while (range != null) {
                        if (range instanceof Identifier || range instanceof Variable) {
                                ret = new AbbreviatedScope(dummy, range, domain_val, ret);
                                range = null; /* FLAG for end of loop */
                        } else {
                                Application ran_app = (Application)range;
                                assert ran_app.args.length == 2;
                                assert ran_app.args[1] instanceof Identifier || ran_app.args[1] instanceof Variable;

                                ret = new AbbreviatedScope(dummy, ran_app.args[1], domain_val, ret);
                                range = ran_app.args[0]; // next item in the union chain
                        }
                }
                return ret;
        }
	
        public abstract Expression getChild(int i);
	
	/**
	 * Returns the type of this expression.
	 * 
	 * @return Type of the expression. Can be null
	 */
	public Expression getType() { return type; }	

	/**
	 * Returns the subexpression at location <code>loc</code>
	 * 
	 * @param loc
	 *            where the expression lives.
	 * @return The expression at location <code>loc</code>
	 */
	public Expression at(Path loc) {
		// The path is cloned because atHelper consumes it from the front.
		return atHelper(loc.clone());
	}

	private Expression atHelper(Path loc) {
		// Returns null as soon as a step names no child.
		if (loc.isEmpty())
			return this;
		else {
			Expression e = getChild(loc.get(0));
			if (e == null) {
				return null;
			} else {
				loc.remove(0);
				return e.atHelper(loc);
			}
		}
	}
	 
	public abstract boolean contains(Variable  v);
	public abstract boolean contains(Identifier    i);

	public abstract List<Expression> getChildren();

	/**
	 * Equality is by printed text only. Type, padding and law name are ignored.
	 */
	public boolean equals(Expression other) {
		return toString().equals(other.toString());
	}

	/*
	 * Compares the string representations; the unification set is ignored.
	 */
	public boolean equals(Expression other,
			@SuppressWarnings("unused") List<Variable> unification_set) {
		return toString().equals(other.toString());
	}

	/**
	 * Returns a new copy of this expression with the sub expression at
	 * <code>loc</code> changed for <code>newExp</code>
	 * 
	 * 
	 * @param loc indicates the location of the
	 *            expression in question.
	 * @param newExp
	 *            new sub-expression
	 * @return In expression with the sub expression at <code>loc</code>
	 *         changed for <code>newExp</code>
	 */
	public Expression replace(Path loc, Expression newExp) {
		// The receiver is never changed. The child is set in a clone, and the result is reparsed
		// from that clone's padded text.
		Expression ret = this.clone();
		// An empty path replaces the whole expression, so a clone of newExp is returned.
		if (!loc.isEmpty()) {
			Expression new_sub_exp = newExp;
			Path parent_loc = loc.clone();
			// The path is root-first, so pop takes the child's index within its parent, and the
			// rest of the path locates the parent.
			int index = parent_loc.pop();

			// Brackets keep the new subexpression a single operand when the text is reparsed,
			// whatever its precedence. newExp itself is modified: its own padding is overwritten.
			new_sub_exp.setPadding("(", ")");
			ret.at(parent_loc).setChild(index, new_sub_exp);

			String pad = ret.toPaddedString();

			ret = ExpressionUtils.parse(pad);
		} else
			ret = newExp.clone();

		return ret;
	}

	/*
	 * Add the given strings to the current padding. This is just to be able to
	 * protect expressions from said padding and to add padding to plain
	 * Variables in the case where they appear as child of a larger expression.
	 */
	public void addPadding(String lPad, String rPad) {
		try {
			checkPaddingFormat(lPad, rPad);
		} catch (Exception e) {
			e.printStackTrace();
		}
		leftPad.append(lPad);
		rightPad.append(rPad);
	}

	/*
	 * Set the padding to the given strings.
	 * 
	 * The method fails if either of the strings is null.
	 */
	public void setPadding(String lPad, String rPad) {
		try {
			checkPaddingFormat(lPad, rPad);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces both pads outright, where addPadding appends. checkPaddingFormat accepts every
		// string.
		leftPad = new StringBuilder(lPad);
		rightPad = new StringBuilder(rPad);
	}

	private void checkPaddingFormat(String lPad, String rPad) throws Exception {

	}

	/**
	 * Returns a new copy of this expression with the sub expression at
	 * argument <code>argNum</code> changed for <code>newExp</code>.
	 * 
	 * 
	 * @param argNum
	 *            indicates the location of the expression in question.
	 * @param newExp
	 *            new sub-expression
	 * @return In expression with the sub expression at <code>argNum</code>
	 *         changed for <code>newExp</code>
	 */
	public Expression replace(int argNum, Expression newExp) {
		Path p = new Path();
		p.push(argNum);
		return replace(p, newExp);
	}

	/**
	 * 
	 * @return the direction given by the law. TODO: this information should be
	 *         given by the user explicitly.
	 */
	public Direction getDirection() {
		Expression lawBody = getLawBody();
		if (lawBody instanceof Application) {
			Identifier ident = ((Application) lawBody).getFunId();
			// Null unless the body's function is an operator with an entry in reverseConnectives.
			// Laws without a reversible connective therefore get no direction and are never
			// flipped.
			if (!ident.is_operator() || Symbol.reverseConnectives.get(ident) == null) return null;
			return new ExpnDirection(ident);
		}
		return null;
	}

	public Expression getLawBody() {
		// Strips universally quantified scopes from the outside in. An expression with none is its
		// own body.
		Expression tmp = this;
		while (tmp.is_uni_quant_scope())
			tmp = ((Scope) ((Application) tmp).args[0]).getBody();
		return tmp;
	}

	/**
	 * @return a <b>copy</b> of <code>exp</code> with the left and right hand
	 *         side of <code>exp</code> flipped, if <code>exp</code> is an
	 *         equivalence
	 * @throws Exception
	 */
	public static Expression reverseLaw(Expression exp) throws Exception {
		// Works on a copy. The body under the innermost quantifier must be a binary Application
		// with a non-null direction. Its sides are swapped and its connective is replaced by the
		// reverse one. With no quantifier, only the new body is returned.
		Expression tmp = exp.clone();
		// Puts the original's types on the copy. This requires the copy to have the same child
		// structure.
		exp.copyTypes(tmp);

		Expression original_exp = tmp;
		Scope tmp_s = null;
		while (original_exp.is_uni_quant_scope()) {
			tmp_s = (Scope) ((Application) original_exp).args[0];
			original_exp = tmp_s.getBody();
		}

		Expression law_left = ((Application) original_exp).getChild(0);
		Expression law_right = ((Application) original_exp).getChild(1);

		Variable b = new Variable(((Application) original_exp).getDirection().reverse().getIdent());
		Application new_body = new Application(b, law_right, law_left); // reversed

		if (tmp_s != null){
			tmp_s.setBody(new_body); 
			return tmp;
		}
		else {
		return  new_body;
		}	
	}

	/**
	 * Returns the variables that appear quantified in this Expression (the law).
	 */
	public List<Variable> getLawVars() {
		// Dummies are listed outermost first, matching the order getLawBody strips them.
		List<Variable> targets = new ArrayList<Variable>();
		Expression tmp = this;
		while (tmp.is_uni_quant_scope()) {
			Scope tmp_s = (Scope) ((Application) tmp).args[0];
			targets.add(tmp_s.getDummy());
			tmp = tmp_s.getBody();
		}
		return targets;
	}

	/**
	 * @return A <b>non-implict</b> copy of this one. i.e. changing the clone
	 *         won't change the current Expn
	 */
	@Override
	public Expression clone() {
		
		// TODO: Could try to use the interpreter to clone when we get that to
		// work properly
		Expression ret = cloneHelper(getAllVarsHelper());

		// Types are recomputed by makeTypes, while the law name and corner indices are copied by
		// hand.
		ret.makeTypes();
		ret.lawName = lawName;
		ret.rightCornerTopIndex = this.rightCornerTopIndex;
		ret.leftCornerTopIndex = this.leftCornerTopIndex;

		return ret;
	}

	/**
	 * Copies any type-related fields up the expression tree to
	 * <code>target</code>.
	 * 
	 * @param target
	 *            The object to which the type should be copied.
	 */
	public void copyTypes(Expression target) {
		// Probably a better way to make sure all children are cloned is to
		// override "Object.clone", but this works fine for now as we go
		// bottom-up in the recursion
		target.type = this.type;
		// target must have at least as many children as this at every level, or getChild fails.
		for (int i = 0; i < this.getChildren().size(); i++) {
			this.getChild(i).copyTypes(target.getChild(i));
		}
	}

	/**
	 * 
	 * @param rename_map
	 *            map used to determine the correspondence of variables in the
	 *            local scope, to those in the out of scope.
	 * @return a copy of this Expn where every in-scope variable appearing in
	 *         rename_map has been replaced by its associated pair of variables
	 *         in the resulting Expn
	 */
	public Expression clone(Map<Variable,Variable> rename_map) {
		Expression ret = cloneHelper(rename_map);

		ret.makeTypes();
		ret.lawName = lawName;
		ret.rightCornerTopIndex = this.rightCornerTopIndex;
		ret.leftCornerTopIndex = this.leftCornerTopIndex;

		return ret;
	}

	protected abstract Expression cloneHelper(Map<Variable, Variable> rename_map);

	/**
	 * Flattens out the expression into a minimal set of applications.
	 */
	public abstract void flatten();

	/**
	 * @return The negation of the expression, reduced by pushing the negation down to the leaves
	 */
	public Expression deepNegate() {
		Expression tmp = this.clone();
		Expression output = null;
		// The negation laws are tried in order, and the first whose left side unifies with this
		// wins. If none matches, null is returned; the assert catches that only when assertions
		// are on.
		for(Expression e : Symbol.negations){
			Expression e1 = e.clone();
			Expression lb = e1.getLawBody();
			Expression x1 = ((Application)lb).getChild(0);
			Expression x2 = ((Application)lb).getChild(1);
			Substitution sub = x1.unify_with(tmp, e1.getLawVars());
			if (sub == null) {continue;}

			output = x2.instantiate(sub);
			if (output instanceof Application) {
				Expression out_fun = null;
				if( (out_fun =((Application)output).getFunction()).toString().equals("\u2227") ||
					(out_fun =((Application)output).getFunction()).toString().equals("\u2228")  ) {
					// Children of a resulting ∧ or ∨ that are still negations are replaced in
					// place by their own deep negation, which pushes ¬ down to the leaves.
					Expression[] children = ((Application)output).args;
					for(int i = 0; i < children.length; i++) {
						if(children[i].isNegation()) {
							children[i] = (children[i].getChild(0)).deepNegate();
						}
					}
				}
			}

			break;
		}
		assert output != null;
		return output;
	}

	public boolean isNegation() {
		// Matches only an Application whose function prints as ¬.
		return (this instanceof Application) && ((Application) this).getFunction().toString().equals("\u00ac");
	}

	/**
	 * @param hole_argnum
	 *            The index of the hole
	 * @return A list of expressions that yields the context of this hole
	 */
	public List<Expression> getContext(int hole_argnum) {
		List<Expression> context = new ArrayList<Expression>();
		List<Expression> base_context = basicContext(hole_argnum);

		for (Expression base : base_context) {
			List<Expression> exp_list = completeContext(base);
			context.addAll(exp_list);
		}

		return context;
	}

	/* Returns the context that the parent in the tree gives to the hole
	 * at hole_index.
	 */
	public List<Expression> basicContext(int hole_index) {
		List<Expression> context = new ArrayList<Expression>();

		// Only an Application whose child at hole_index exists gets context here. Scopes are
		// handled in the else branch, and every other expression yields an empty list.
		if (this instanceof Application && this.getChild(hole_index) != null) {
			Application new_local = (Application) this.clone();
			assert new_local != null;
			new_local.flatten();
			Expression op = new_local.getFunction();

			if (op.toString().equals("\u2228") || op.toString().equals("\u2227")) {
				boolean flip_hyp = false;
				String and_str; // The string representation installed to preserve
				// the and relation from the flattened expression.
				if(op.toString().equals("\u2228")) {
					and_str = "\u2228";
					flip_hyp = true;
				} else {
					and_str = "\u2227";
				}
				Expression hole_context = this.getChild(hole_index).clone();
				hole_context.flatten();
				int max_arity = 0, max_index = 0, min_arity = 0;
				// Counts how many operands of the flattened whole come before the hole child. A
				// preceding child with the same connective adds its own arity, because flattening
				// merges it; any other child counts as one. This relies on each child flattening
				// to the same operands that flattening the whole produced.
				for(int i = 0; i < hole_index; i++){ //Build the total range of inds
					Expression tmp_exp = (this.getChild(i)).clone();
					tmp_exp.flatten();
					if(tmp_exp instanceof Application &&
					   (((Application) tmp_exp).getFunction().toString().equals(and_str) )) {
						max_arity += ((Application) tmp_exp).arity();
					} else {
						max_arity++;
					}
				}
				min_arity = max_arity;
				// Widens the range when the hole child has the same connective. Example: children
				// [a∧b, c∧d, e] with hole_index 1 give min_arity 2 and max_index 3, so of the
				// flattened operands a, b, c, d, e the context is a, b, e.
				if(hole_context instanceof Application && (((Application) hole_context).getFunction().toString().equals(and_str))){ //Can be optimised later!!!
					max_arity += ((Application) hole_context).arity() - 1;
				}
				max_index = max_arity;

				// every flattened operand outside the hole's range is context
				for(int i = 0; i < new_local.arity(); i++){
					if(i < min_arity || i > max_index){
						// In a disjunction each other disjunct is assumed false, so it enters the
						// context negated. In a conjunction the others enter as they are.
						if(flip_hyp){
							context.add(new_local.getChild(i).addNegation());
						} else {
							context.add(new_local.getChild(i));
						}
					}
				}
			} else if (op.toString().equals("\u21d2")) { //We know this flattened will stop here
				// For A ⇒ B, a hole in A may assume ¬B and a hole in B may assume A.
				if (hole_index == 0) {
					context.add(new_local.getChild(1).addNegation());
				} else {
					assert hole_index == 1;
					context.add(new_local.getChild(0));
				}
			} else if (op.toString().equals("\u21d0")) { //We know this flattened will stop here
				// For A ⇐ B the roles swap: a hole in A may assume B, and a hole in B may assume
				// ¬A.
				if (hole_index == 0) {
					context.add(new_local.getChild(1));
				} else {
					assert hole_index == 1;
					context.add(new_local.getChild(0).addNegation());
				}
			}
			// IF THEN
			// ELSE
			else if (op instanceof Variable && ((Variable)op).id == Identifiers.ifthenelse)
			{
				// The condition only matters when the branches differ, so its context is
				// "then-branch ≠ else-branch". A parse failure is reported on stderr and adds
				// nothing.
				if (hole_index == 0){
					Expression cond;
					try
					{
						cond = ExpressionUtils.parse("("+getChild(1)+")" + "\u2260" +"("+getChild(2)+")");
						cond.makeTypes();
						context.add(cond);
                            }

					catch(Exception e){
						System.err.println("Parse error during basicContext");
					}
                        }

					// (c and t) or (not c and e), minus the appropriate branch:
					//
					// if e then F1 else F2 ==> (with le expression e)
					// basicContext(F1) = {e}
					// basicContext(F2) = {~e}
					else if(hole_index == 1){
						context.add(new_local.getChild(0));
					}
					else{
						assert hole_index == 2;
						context.add(new_local.getChild(0).addNegation());
					}
                        }
			//todo if a hole is in the predicate of the conditional expression, then can we add in any additional context?
                }
		else
				//TODO complete for ALL and CHOICE (with the appropriates cases)

				if (this instanceof Scope && this.getChild(hole_index) == ((Scope) this).getBody()){
					if(((Scope) this).domain != null){
						boolean negated = false;
						if (this instanceof AbbreviatedScope){
							Identifier id = ((AbbreviatedScope) this).getId();
							// A let binding gives "dummy = (domain)" and, when the domain has a
							// type, "dummy : (type)". It returns here, so the plain membership
							// fact below is not added.
							if(id == Identifiers.let || id == Identifiers.letp) {
								Expression domain = ((Scope) this).getDomain();
								context.add(ExpressionUtils.parse("" + ((Scope) this).getDummy()+ "" +
											"=" + "(" + domain + ")"));
								if(domain.getType() != null) {
									context.add(ExpressionUtils.parse("" + ((Scope) this).getDummy()+ "" +
												":" + "(" + domain.getType() + ")"));
								}
								return context;
							}
							// var and result scopes also get membership of the primed dummy, on
							// top of the one added below.
							if(id == Identifiers.var || id == Identifiers.result){
								context.add(ExpressionUtils.parse(""+ ((Scope) this).getDummy() + "\u2032" + ":" + ((Scope) this).getDomain()));
							}
						}
						// negated is never set true in this method, so the domain itself is always
						// used here.
						context.add(ExpressionUtils.parse("" + ((Scope) this).getDummy() + "" +
									   ":" + "(" + (negated? ((Scope) this).getDomain().type :
													((Scope) this).getDomain()) + ")"));
					}
				}
		return context;
	}

	/*
	 *  We shall separate the conjunction, pushing the negations of
	 * every possible hypotheses down. The idea is just to make them easier to
	 * manipulate further down the paths.
	 */

	public static List<Expression> completeContext(Expression base){
		List<Expression> get_let_ctxts = new ArrayList<Expression>();
		//Context being dissected
		Expression dissected = base;

		// A negated hypothesis is first rewritten by deepNegate, so a negated disjunction becomes
		// a conjunction that can be split.
		if(base.isNegation()){ //go inside the negation and extract the context
			assert base.getChild(0) != null;
			dissected = (base.getChild(0)).deepNegate();
		}

		// flatten works in place, so a non-negated base passed in is itself flattened.
		dissected.flatten();

		// Only a top-level ∧ is split. Anything else stays one hypothesis.
		if(dissected instanceof Application
		   && ((Application)dissected).getFunction().toString().equals("\u2227")) { // Split up into conjunctions.

			for(Expression e : ((Application)dissected).args){
				get_let_ctxts.add(e);
			}
		} else { //Just add it!
			get_let_ctxts.add(dissected);
		}

		return get_let_ctxts;

	}

	/**
	 * Returns the negation of a proposition.
	 *
	 * @return The proposition with an extra $\neg$ added in front
	 */
	public Expression addNegation(){
		// Returns null when the text fails to parse. The error goes to stderr only.
		Expression ret = null;
		try {
			ret = Main.parse("\u00ac" + "(" + toString() + ")", false).get(0);
			ret.makeTypes();
		} catch (Exception e) {
			System.err.println("Parse error during addNegation");
		}
		return ret;
	}

	public abstract Expression instantiate(Map<Variable, Expression> unification_set);

	public abstract Expression instantiate(Substitution substitution);

	public List<Variable> getAllScopeVars() {
		Set<Variable> keys = getAllScopeVarsHelper().keySet();
		// The order follows the identity map and is unspecified.
		List<Variable> vars = new ArrayList<Variable>(keys.size());
		for (Variable v : keys)
			vars.add(v);
		return vars;
	}

	protected Map<Variable, Variable> getAllScopeVarsHelper() {
		// An IdentityHashMap keeps distinct Variable objects apart even when they print alike. A
		// HashMap would merge them, because equals and hashCode use the printed text.
		Map<Variable, Variable> vars = new IdentityHashMap<Variable, Variable>();
		for (Expression child : this.getChildren())
			vars.putAll(child.getAllScopeVarsHelper());
		return vars;
	}

	public List<Variable> getAllVars() {
		Set<Variable> keys = getAllVarsHelper().keySet();
		List<Variable> vars = new ArrayList<Variable>(keys.size());
		for (Variable v : keys)
			vars.add(v);
		return vars;
	}

	protected abstract Map<Variable, Expression> getAllVars(Map<Variable, Expression> variables);

	public abstract Map<Variable,Variable> getAllVarsHelper();

	public abstract void setChild(int arg_number, Expression child);

	/**
	 *
	 * @param allLists - Stack containing List<Expression> of the lists to search for
	 * duplicates in.
	 * @param potentialsList - potential non-duplicates
	 * @return List<Expression> of the potentials list with duplicates removed
	 * (O(n+m) efficiency).
	 */
	public static List<Expression> removeDuplicates(
			Stack<List<Expression>> allLists, List<Expression> potentialsList) {
		List<Expression> toReturn = new ArrayList<Expression>();
		HashMap<String, Expression> checker = new HashMap<String, Expression>();
		// Comparison is by printed text. Repeats within potentialsList are kept; only entries
		// whose text occurs in one of allLists are dropped.
		for (List<Expression> checkList : allLists) {
			for (Expression check : checkList) {
				checker.put(check.toString(), check);
			}
		}
		for (Expression potential : potentialsList) {
			if (!checker.containsKey(potential.toString())) {
				toReturn.add(potential);
			}
		}
		return toReturn;
	}

	/**
	 *
	 * @param loc
	 *            the location of an expression
	 * @param separators
	 *            the min separator size
	 */
	public void structure(Path loc, int separators, int nesting) {
		Path loc2 = loc.clone();
		Expression e = this;
		// Walks the path from the root like at. The path must lead to an existing child, because
		// there is no null check here.
		while (!loc2.empty()) {
			e = e.getChild(loc2.get(0));
			loc2.remove(0);
		}
		if (e instanceof  Application)
			((Application) e).structure(separators, nesting);
	}

	public void structure(int separators, int nesting) {
		// Only Applications are restructured; other expressions are left unchanged.
		if (this instanceof Application)
			((Application) this).structure(separators, nesting);

	}

	/**
	 *
	 * @param loc
	 *            the location of an expression
	 * @param spaces
	 *            the min separator size
	 */
	public void unstructure(Path loc, int spaces) {
		Path loc2 = loc.clone();
		Expression e = this;
		while (!loc2.empty()) {
			e = e.getChild(loc2.get(0));
			loc2.remove(0);
		}
		if (e instanceof  Application)
			((Application) e).unstructure(spaces);
	}

	/**
	 *
	 * @param spaces
	 *            the min separator size
	 */
	public void unstructure(int spaces) {
	}

        // Parts of the expression converted to a list of
        // strings. In case the expression is an application of an
        // associative operator, arguments that are applications of
        // that same operator are expanded between parentheses.
        public List<String> toAssocParts() {
		List<String> subParams = new ArrayList<String>();
		if(this instanceof Application && ((Application)this).isAssociative()) {
                        Expression opar = ((Application)this).fun;
                        int newPrecedence = ((Application)this).getPrecedence();
			for(Expression param: ((Application)this).args) {
				List<String> paramSubParams = param.toAssocParts();
				if(param instanceof Application) {
                                        // A child with a different operator is bracketed as one
                                        // whole string when its precedence value is at least the
                                        // parent's and its operator is not prefix. Its function
                                        // must then be a Variable.
                                        Expression oparAux = ((Application)param).fun;
					// A child with the same operator is expanded in place between "(" and ")"
					// parts. Example: for a+(b+c) with + associative, the list is a, (, b, c, ).
					if(oparAux.equals(opar)) {
						subParams.add("(");
						subParams.addAll(paramSubParams);
						subParams.add(")");
					} else if(newPrecedence <= ((Application)param).getPrecedence()
                                                  && !((Variable)oparAux).id.isPrefix())
						subParams.add("(" + param.toString() + ")");
					else
						subParams.add(param.toString());
				} else
					subParams.add(param.toString());
			}
		} else
			subParams.add(this.toString());
		return subParams;
	}

	public List<Object> toBasicParts() {
		List<Object> leaves = new ArrayList<Object>();
		boolean finished = false;
		for (Object o : this.toParts()) leaves.add(o);
		// Expands Expressions into their parts one pass at a time until a pass meets none. Empty
		// strings are dropped, so the result holds only non-empty, non-Expression parts.
		while (!finished){
			finished = true;
			List<Object> new_leaves = new ArrayList<Object>();
			for (Object o : leaves) {
				if (o instanceof Expression) {
					finished = false;
					Expression e = (Expression)o;
					Object[] parts = e.toParts();
					for (Object part : parts){new_leaves.add(part);}
				} else if (!o.equals("")) {new_leaves.add(o);}}
		leaves = new_leaves; }
		return leaves;
	}

	/**
	 * Takes an Expression e and separates the string representation into its
	 * component parts, to be extracted in the form of a sequence of strings.
	 * Expressions contained in <code>unification_variables</code> are kept whole.
	 */
	public List<Object> toBasicParts(List<Variable> unification_variables) {
		List<Object> leaves = new ArrayList<Object>();
		boolean finished = false;
		for (Object o : this.toParts()) leaves.add(o);
		while (!finished){
			finished = true;
			List<Object> new_leaves = new ArrayList<Object>();
			for (Object o : leaves) {
				// Variables in unification_variables are kept whole as Expression objects instead
				// of being expanded.
				if (o instanceof Expression && !ExpressionUtils.containsObject(unification_variables, o)) {
					finished = false;
					Expression e = (Expression)o;
					Object[] parts = e.toParts();
					for (Object part : parts){new_leaves.add(part);}
				} else if (!o.equals("")) {new_leaves.add(o);}
			}
			leaves = new_leaves;
		}
		return leaves;
	}

	// Given a Expression in the law and a another Expression(in the sequent)
	// that matched in some way with it.
	// Return the list of quantifier vars that appear only in the law

	public static List<Variable> getUniqueVars2(Expression exp, Expression other, List<Variable> unique) {
		List<Variable> ret = new ArrayList<Variable>();
		for (Variable var: unique) {
			if (!other.contains(var))
				ret.add(var);
		}
		return ret;
	}

	public static List<Variable> getUniqueVars(Expression exp, Expression other, List<Variable> unique) {
		Map<Variable,Variable> vars = exp.getAllVarsHelper();
		Map<Variable,Variable> other_vars = other.getAllVarsHelper();
		List<Variable> ret = new ArrayList<Variable>(unique.size());
		// Keeps, in the order of unique, the variables that occur in exp but not in other.
		for (Variable v : unique)
			if (vars.containsKey(v) &&
				!other_vars.containsKey(v))
				ret.add(v);
		return ret;
	}

	public abstract void removeTopCorners();

	/**
	 * Type checks the input expression without extra inference laws.
	 *
	 * @param other An Expression that is assumed to be the type of this
	 * @return true if the type of this Expn is a subtype of other
         */
	public boolean typeCheck(Expression other){ return checkTypeInclusion(other, new ArrayList<Law>());
	}

	/**
	 * Check that
	 * 		<code>this</code> : <code>other</code>
	 *
	 * @param other - An expression that is assumed to be the type of this one
	 * @param inference_laws -another list of laws which can be used for the inference
	 * @return true if the type of this Expn is a subtype of other
	 */
	public boolean checkTypeInclusion(Expression other, List<Law> inference_laws) {
		Variable x = (Variable)ExpressionUtils.ALL; // TODO: Change this if the arg of ALL changes!
		// Builds ∀⟨x : x → this⟩ from the ALL variable and this expression's text. other is
		// included when it matches that law's body.
		Expression law_body = ExpressionUtils.parse("\u2200\u27E8" + x + ":" + x + "\u2192" +
												this.toString() + "\u27E9");
        boolean lhs_inc = law_body.match_with(other) != null;
		if(lhs_inc) return true;

		// Otherwise look for a law "A : B" whose sides match other and this.
		for(Law law : inference_laws) {
			if(law instanceof Application
			   && (((Application)law).fun.toString().equals(":") ) ) {
				assert ((Application)law).arity() == 2;
				// For each law "A : B", both sides are quantified over ALL. Inclusion holds when A
				// matches other and B matches this.
				Expression lhs = ExpressionUtils.parse("\u2200" + ExpressionUtils.ALL + ":" + "all" + "\u00b7" + ((Application)law).args[0]);
				Expression rhs = ExpressionUtils.parse("\u2200" + ExpressionUtils.ALL + ":" + "all" + "\u00b7" + ((Application)law).args[1]);
				if( (lhs.match_with(other) != null) && (rhs.match_with(this) != null) ) {
					return true;
				}
			}
		}
		// Reached only when no check above succeeded, so the result here is false.
		return lhs_inc;
	}

	@Override
	public Expression getExpn() {
		return this;
	}

	@Override
	public String getLawName() {
		return lawName;
	}

	public void setLawName(Object n) {
		lawName = n.toString();
	}

	/** Accept method used for the Visitor pattern */
    public abstract <T> T acceptVisitor(ExpressionVisitor<T> v);
	
	@Override
	public int hashCode() {
		// Consistent with equals, because both use the printed text. Expressions that print alike
		// are equal even if their trees differ.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Expression)
			return equals((Expression) o);
		return false;
	}

	public abstract String getTreeRep();

	public String toAsciiString() {
		String ret = toString();
		for (String s : Symbol.symbolMap.keySet()) {
			ret = ret.replace(Symbol.symbolMap.get(s), s);
		}
		return ret;
	}

	public Map<ScreenProofLine2.Interval, Path> allIntervals() {
		Map<ScreenProofLine2.Interval,Path> ret = new HashMap<ScreenProofLine2.Interval,Path>();
		List<ScreenProofLine2.ZoomInfo> allInfo = new ArrayList<ScreenProofLine2.ZoomInfo>();
		allIntervalsHelper(0,new Path(),allInfo);
		for (int i=0; i<allInfo.size(); i++) {
			ScreenProofLine2.ZoomInfo info = allInfo.get(i);
			// Zero-length entries are skipped. Consecutive entries with the same path are merged
			// into one interval that runs from the first start to the last end.
			if (info.start == info.end)
				continue;
			ScreenProofLine2.Interval interval = new ScreenProofLine2.Interval(info.start,info.end);
			Path path = info.getPath();
			while ((i+1 < allInfo.size()) && allInfo.get(i+1).path.equals(path)) {
				interval.end = allInfo.get(i+1).end;
				i++;
			}
			ret.put(interval,path);
		}
		return ret;
	}

	/**
	 * @param start Starting string position relative to beginning of this line (used as an accumulator)
	 * @param path Current path beneath the top level node in the tree (used as an accumulator)
         * @param allInfo Mapping from positions to nodes in the tree (used as an accumulator)
	 */
	public void allIntervalsHelper(int start, Path path, List<ScreenProofLine2.ZoomInfo> allInfo) {
		int index = 0;
		for (Object part : toParts()) {
			if (part instanceof Expression) {
				Path newPath = path.clone();
				newPath.push(index);
				((Expression) part).allIntervalsHelper(start,newPath,allInfo);
				index++;
			} else { // part instanceof String
				// Each string part starts where the previously recorded one ended, so the start
				// argument only places the first string of the line. Child paths are root-first,
				// built by pushing the child's index onto a copy.
				int precedingLength = (allInfo.isEmpty() ? -1 : allInfo.get(allInfo.size()-1).getEnd());
				if (precedingLength >= 0)
					start = allInfo.get(allInfo.size() - 1).getEnd();
				allInfo.add(new ScreenProofLine2.ZoomInfo(start, start + ((String) part).length(), path));
				assert (part instanceof String);
				start = allInfo.get(allInfo.size()-1).getEnd();
			}
		}
	}

}
