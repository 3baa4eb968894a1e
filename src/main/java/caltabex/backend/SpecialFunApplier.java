package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Suggestion;
import caltabex.util.ExpressionUtils;
import caltabex.util.Symbol;

/**
 * The Class SpecialFunApplier is the Suggestion Generator for
 * numeric and equality operators, and evaluating other unary functions.
 */
public class SpecialFunApplier implements SuggestionGenerator{

	/**
	 * Each helper returns null when it does not apply, so the list holds zero, one or two
	 * suggestions and is never null.
	 */
	@Override
	public List<Suggestion> generate(Expression focus, Direction d, List<Law> laws) {
		List<Suggestion> arithmetic = new ArrayList<Suggestion>();
		List<Suggestion> return_list = new ArrayList<Suggestion>();

		arithmetic.add(arithmetic(focus));
		arithmetic.add(otherUnaryNumberFunctions(focus));
		for (Suggestion arith : arithmetic){
			if (arith != null){
				return_list.add(arith);
			}
		}
		return return_list;
	}

	/**
	 * Perform arithmetic, and equality or ordering where appropriate.
	 */
	private Suggestion arithmetic(Expression focus){
		// An empty answer means nothing was evaluated; any branch that succeeds overwrites it, and
		// it is parsed back into an expression at the end.
		String ans = "";
		//get top and bottom symbols as Strings, for comparison
		String top = ExpressionUtils.top.toString();
		String bottom = ExpressionUtils.bottom.toString();

		if (focus instanceof Application){
			Application app_focus = (Application) focus;
			if (app_focus.arity() == 2){
				Double left = valueOf(focus.getChild(0));
				Double right = valueOf(focus.getChild(1));
				if (left != null && right != null){
					String justText = "";
					//look at what kind of function relates to this
					// addition and subtraction
					String fun = app_focus.fun.toString();
					Identifier id = app_focus.getFunId();
					if (fun.equals(Symbol.lookupUnicode("+"))){
						// The result is a Double's string form, so 2 + 3 yields "5.0", not "5".
						ans = (left.doubleValue() + right.doubleValue()) + "";
						justText = "Addition";
					} else if (id == Identifiers.infix_minus){  
						ans = (left.doubleValue() - right.doubleValue()) + "";
						justText = "Subtraction";
					} else if (fun.equals(Symbol.lookupUnicode("/"))){
						//division (make sure we can't divide by 0)
						if (right.doubleValue() != 0){
							ans = (left.doubleValue() / right.doubleValue()) + "";
							justText = "Division";
						}
					} else if (fun.equals(Symbol.lookupUnicode("\u00D7"))) {
						ans = (left.doubleValue() * right.doubleValue()) + "";
						justText = "Multiplication";
						//Ordering ones	
					} else if (fun.equals(Symbol.lookupUnicode(">"))){
						ans = (left.doubleValue() > right.doubleValue()) ? top : bottom;
						justText = "Ordering";
					} else if (fun.equals(Symbol.lookupUnicode("<"))){
						ans = (left.doubleValue() < right.doubleValue()) ? top : bottom; 
						justText = "Ordering";
					} else if (fun.equals(Symbol.lookupUnicode("<="))){
						ans = (left.doubleValue() <= right.doubleValue()) ? top : bottom; 
						justText = "Ordering";
					} else if (fun.equals(Symbol.lookupUnicode(">="))){
						ans = (left.doubleValue() >= right.doubleValue()) ? top : bottom; 
						justText = "Ordering";
						
						// equality and inequality of numbers only
					} else if (fun.equals(Symbol.lookupUnicode("="))){
						ans = left.equals(right) ? top : bottom;
						justText = "Equality";
					} else if (fun.equals(Symbol.lookupUnicode("!="))){
						ans = left.equals(right) ? bottom : top;
						justText = "Equality";
					}
					// The answer is still empty when the operator is not recognised or when the
					// divisor was zero.
					if (!ans.equals("")){
						Expression answer = ExpressionUtils.parse(ans);
						Direction direction = new ExpnDirection("=");
						Justification just = new Justification(justText);
						// The suggested step rewrites the focus to the computed value with an
						// equality direction.
						return new Suggestion(new Step(direction, answer), just);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Evaluates applications whose function prints as a single space: child 0 names the function
	 * and child 1 is its argument, e.g. "ceil 2.5" gives "3.0". Unknown names give null.
	 */
	private Suggestion otherUnaryNumberFunctions(Expression focus){
		if (focus instanceof Application){
			if (((Application) focus).fun.toString().equals(" ")){
				String ans = "";
				String justText="";
				//get top and bottom symbols as Strings, for comparison
				String top = ExpressionUtils.top.toString();
				String bottom = ExpressionUtils.bottom.toString();
				Double arg = valueOf(focus.getChild(1));

				//check that we have a valid double to check (eg. not
				//a variable)
				if (arg == null){
					return null;
				}
				if (focus.getChild(0).toString().equals("log")){
					//can only evaluate log if argument is greater than 0
					if (arg> 0){
						// log is base 10, so log 100 gives 2.0.
						ans = Math.log10(arg) + "";
						justText = "Function Evaluation";
					}
				} else if (focus.getChild(0).toString().equals("lg")){
					//can only evaluate log if argument is greater than 0
					if (arg > 0){
						// lg is base 2, computed by change of base, so results may carry
						// floating-point rounding.
						ans = Math.log(arg)/Math.log(2)+ "";
						justText = "Function Evaluation";
					}
				} else if (focus.getChild(0).toString().equals("ceil")){
					ans = Math.ceil(arg) + "";
					justText = "Function Evaluation";
				} else if (focus.getChild(0).toString().equals("floor")){
					ans = Math.floor(arg) + "";
					justText = "Function Evaluation";
				} else if (focus.getChild(0).toString().equals("even")){
					// Non-integers such as 2.5 are neither even nor odd.
					ans = (arg % 2 == 0) ? top : bottom;		
				} else if (focus.getChild(0).toString().equals("odd")){
					// In Java, % keeps the sign of the dividend, so -3 % 2 is -1; abs makes
					// negative odd numbers count as odd.
					ans = (Math.abs(arg % 2) == 1) ? top : bottom;			
				}
				//only return suggestion if we have one
				if (!ans.equals("")){
					Expression answer = ExpressionUtils.parse(ans);
					Direction direction = new ExpnDirection("=");
					Justification just = new Justification(
							justText);
					return new Suggestion(new Step(direction, answer), just);
				}
			}
		}
		return null;
	}

	/**
	 * convert any @Literal to a double
	 * (including negative numbers).
	 */
	private Double valueOf(Expression exp){
		//convert a negative literal to a double
		Double d = null;
		// Only one leading unary minus is peeled off, so a doubly negated literal yields null, as
		// does any non-numeric expression.
		boolean minus = false;
		if (exp instanceof Application){
			if (((Application)exp).getFunId() == Identifiers.unary_minus){
				exp = exp.getChild(0);
				minus = true;
			}
		}
		//now make sure it is a literal with a numeric type
		if (exp instanceof Literal && Symbol.numberTypes.contains(exp.type.toString())){
			//get the string value of the Literal.
			d = Double.valueOf(((Literal)exp).value.toString());
			// The sign is applied after parsing, so the literal text itself never carries the
			// minus.
			if (minus){
				d = -d;
			}
		}
		return d;
	}
}
