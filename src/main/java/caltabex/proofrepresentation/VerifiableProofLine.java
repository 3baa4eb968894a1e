package caltabex.proofrepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Identifiers;
import caltabex.backend.Law;
import caltabex.backend.SpecialTypeChecker;
import caltabex.backend.Step;
import caltabex.backend.SuggestionGenerator;
import caltabex.backend.Variable;
import caltabex.gui.NewUI;
import caltabex.util.ExpressionUtils;

public class VerifiableProofLine extends ProofLine {

	
	public VerifiableProofLine(Direction dir, Expression expn) {
		super(dir, expn);		
	}
	
	public VerifiableProofLine(Direction dir, Expression expn, Justification just) {
		super(dir, expn, just);		
	}

	protected VerifiableProofLine() {
		
	}
	
	/**
	 * Generates suggestions for this line's expression.
	 * 
	 * @param dir  The direction of the proof.
	 * @param typeMap  The laws to match against.
	 */
	public void generateSuggestions(Direction dir, List<Law> typeMap) {
		
		List<Suggestion> sugs = new ArrayList<Suggestion>();
		
		List<Suggestion> greySugs = new ArrayList<Suggestion>();
		
		// For the placeholder line both suggestion lists are cleared.
		if (this == emptyLine) {
			
			Suggestion.setMostRecentSugs(sugs);
			Suggestion.setGreySugs(greySugs);
			
			return;
		}
		
		Map<Expression, Step> dupCheck = new HashMap<Expression, Step>();//stores any focus expression that has been generated. Only keeps the first generated suggestion
		
			// Generator results come first, so they win over law matches with the same focus.
			for (SuggestionGenerator sg : NewUI.generators) {
				List<Suggestion> possSugs = sg.generate(this.getExpn(), dir, typeMap);
				
				for (Suggestion sugg:possSugs) {
					if (!(dupCheck.containsKey(sugg.getStep().getFocus()))) {
						dupCheck.put(sugg.getStep().getFocus(), sugg.getStep());
						sugs.add(sugg);
						
					}
				}
			
		}
		
		getExpn().makeTypes(typeMap);
		
		for (Law l:typeMap) {
			Step[] possibleSugs = l.match_with(this.getExpn(), dir);
			
			//TODO:  Update for instantation suggestions
			
			for (Step step:possibleSugs){
				
				// Drops steps that leave the expression unchanged, repeat an earlier focus, reach
				// top by impDir or reach bottom by revImpDir.
				if (!step.getFocus().equals(this.getExpn()) && !dupCheck.containsKey(step.getFocus()) && 
						!(step.getFocus().equals(ExpressionUtils.top) && step.getDop().equals(ExpressionUtils.impDir)) &&
						!(step.getFocus().equals(ExpressionUtils.bottom) && step.getDop().equals(ExpressionUtils.revImpDir))) {
					
					
					
					Justification just =  new Justification(l.getExpn());
					
					Suggestion sugg = new Suggestion(step, just);
					
					assert(step.getSub() != null);//Th should probably be an invariant. 
					
					// A suggestion that fails typeCheck is still offered, but in the grey list.
					if(typeCheck(step.getSub().getSubst(), typeMap, l))
						sugs.add(sugg);
					else
						greySugs.add(sugg);
				
					// Recorded even when grey, so a grey suggestion blocks any later one with the
					// same focus.
					dupCheck.put(step.getFocus(), step);
				}
				
			}
		}		
		
		Suggestion.setMostRecentSugs(sugs);
		Suggestion.setGreySugs(greySugs);//TODO: Does this really need to be a field in the class?
		
	}
	
	

	/**
	 * Determines whether a map of type declarations are viable for use with a law to conduce a safe instantiation
	 * 
	 * @param instantiables The map of variable substitutions instantiation will create
	 * @param typeMap The laws used for the type checks
	 * @param law 
	 * @return true iff every substituted expression has a type compatible with its variable
	 */
	private static boolean typeCheck(Map<Variable, Expression> instantiables, List<Law> typeMap, Law law) {
		// Every substitution needs a non-null expression with a type. The checker must also find
		// at least one step for "expr.type : key.type" under revImpDir. An empty map passes.
		boolean ok = true;
		
		SpecialTypeChecker stc =  new SpecialTypeChecker();
		
		Iterator<Variable> it = instantiables.keySet().iterator();
		
		while (it.hasNext()) {
			Variable key = it.next();
			Expression expr = instantiables.get(key);

			assert(key.type != null);
			
			if ((expr == null || expr.type == null) || stc.generate(new Application(new Variable(Identifiers.colon),
					expr.type, key.type), ExpressionUtils.revImpDir, typeMap).size() == 0) {
				ok =  false;
				break;
			}
		
		}
		
		return ok;
	}

	
	public List<List<Law>> getFullContext() {//TODO: This should be cached or somehow flushed on strict object creation and not MUCH RECONSTRUCTED
		return  parent.getFullContext();
	}

	public void remove() {
		// Plain removal also invalidates the previous element's justification.
		remove(true);
	}

	/**
	 * Removes the line, optionally invalidating the justification of the previous element.
	 */
	public void remove(boolean invalidatePrevious) {
		
		if(invalidatePrevious) {
		
			ProofElement previous = getPreviousElement();
			
			if (previous != null) {
				previous.setJustification(Justification.InvalidJustification);
			}
		}
		
		super.remove();
	}
	
	
	public boolean isZoomOutable() {
		//TODO: Decide whether or not to fire a non-break event that the bar can ignore if called by a irsky line.
		return this.getParent()!=null && getParent().isZoomInProof() && isLastLineInSubProof();
	}
	
	/**
	 * Upon assignment of text, checks if suggestions exist to verify this line
	 * with the line below.
	 * 
	 * <p> Postcond: If justification found, the line is automatically verified;
	 * otherwise, the status is unaltered. If the enclosing proof is proof debt
	 * without invalid steps, the line before it is justified as a lemma.
	 * 
	 * @return true if the line was already justified or no new justification was found
	 */
	public boolean tryToFindJustification() {
		
		// An already valid line returns at once and skips the lemma check below. The justification
		// field must be non-null.
		if ((! just.isInvalid()))
			return true;
		
		ProofElement nextLine = getNextElement();
		ProofElement prevLine = getPreviousElement();
		
		// Shadows the field; the field changes only when a justification is found.
		Justification just = null;
		
		// First tries from this line to the next in the next line's direction. Then tries from the
		// next line to this one in the reversed direction.
		if (nextLine != null && nextLine instanceof VerifiableProofLine) {
			just = attemptVerify(this.getExpn(), 
					((VerifiableProofLine)nextLine).getExpn(), 
					nextLine.getDirection());
			
			if (just == null) {
				just = attemptVerify(((VerifiableProofLine)nextLine).getExpn()
						, this.getExpn(), nextLine.getDirection().reverse());
			}
		}
		
		
		if (just != null)
			setJustification(just);
		
		// In proof debt, the line before the subproof becomes a lemma when it is invalid and the
		// subproof has no invalid steps.
		if (!this.getParent().isProofDebt()) {
			
		} else if (this.getParent().getPreviousLine().getJustification().isInvalid() 
					&& !(((VerifiableProof)this.getParent()).containsAnyInvalidSteps()))
			this.getParent().getPreviousLine().setJustification(new Justification("Lemma"));
			
		
		// True when no justification was found on this call.
		return (just == null);
	}
	
	/**
	 * Scans the full context and the basic laws for a suggestion leading from one
	 * expression to another.
	 * 
	 * @param open the starting expression
	 * @param close the expression to reach
	 * @param dir the direction of the step
	 * @return the justification of a matching suggestion, or null if none is found
	 */
	private Justification attemptVerify(Expression open, Expression close, Direction dir) {
		
		// Uses only the first list of the full context plus the basic laws. Generating here
		// overwrites the shared recent suggestion lists, and only non-grey suggestions can
		// justify.
		List<List<Law>> contextSet = getFullContext();
	
		List<Law> fullContext = new ArrayList<Law>(contextSet.get(0));
		
		fullContext.addAll(Proof.laws); //inefficiency
		
		Justification just = null;
		
		
		generateSuggestions(open, dir, fullContext);
		
		List<Suggestion> recentSugs = Suggestion.getMostRecentSugs();
		
		for (Suggestion sugg:recentSugs) {
				
			if (sugg.getExpn().equals(close)) {
				just = sugg.getJust();
				break;
			}
			
		}
		
		return just;
		
	}

	/**
	 * Same as the instance method, but without the placeholder check and without dropping
	 * unchanged, top or bottom steps.
	 */
	public static void generateSuggestions(Expression ins, Direction dir, List<Law> typeMap) {
			
		List<Suggestion> sugs = new ArrayList<Suggestion>();
		
		List<Suggestion> greySugs = new ArrayList<Suggestion>();
		
		Map<Expression, Step> dupCheck = new HashMap<Expression, Step>();//stores any focus expression that has been generated. Only keeps the first generated suggestion
		
			for (SuggestionGenerator sg : NewUI.generators) {
				List<Suggestion> possSugs = sg.generate(ins, dir, typeMap);
				
				for (Suggestion sugg:possSugs) {
					if (!(dupCheck.containsKey(sugg.getStep().getFocus()))) {
						dupCheck.put(sugg.getStep().getFocus(), sugg.getStep());
						sugs.add(sugg);
						
					}
				}
			
		}
		
		ins.makeTypes(typeMap);
		
		for (Law l:typeMap) {
			Step[] possibleSugs = l.match_with(ins, dir);
			
			//TODO:  Update for instantation suggestions
			
			for (Step step:possibleSugs){
				
				if (!dupCheck.containsKey(step.getFocus())) {
					
					
					
					Justification just =  new Justification(l.getExpn());
					
					Suggestion sugg = new Suggestion(step, just);
					
					assert(step.getSub() != null);//Th should probably be an invariant. 
					
					if(typeCheck(step.getSub().getSubst(), typeMap, l))
						sugs.add(sugg);
					else
						greySugs.add(sugg);
				
					dupCheck.put(step.getFocus(), step);
				}
				
			}
		}		
		
		Suggestion.setMostRecentSugs(sugs);
		Suggestion.setGreySugs(greySugs);//TODO: Does this really need to be a field in the class?
		
	}
	
	public void InsertAsNextLine (ProofElement el) {
		
		// The placeholder is replaced: the new element goes under it, and the parent takes its
		// direction. Then the placeholder is removed, which also invalidates the previous
		// element's justification.
		if (this == VerifiableProofLine.emptyLine) {
			parent.addUnder(this,el);
			Direction dir = el.getDirection();
			
			parent.setDirection(dir);
						
			this.remove();//Just for the listener updates
			
		} else {
			
		
			super.InsertAsNextLine(el);
		}
	}
	
	/**
	 * These laws are added to every attemptVerify search.
	 */
	public static void setBasicLaws(List<Law> l){
		Proof.laws = l;
	}

}
