package caltabex.proofrepresentation;

import java.util.ArrayList;
import java.util.List;

import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Law;

/**
 * 
 * An extension of the Proof class with functionality for handling validity of proof elements
 * 
 *
 */
public class VerifiableProof extends Proof {

	public VerifiableProof(Direction dir, VerifiableProofLine zoomLine, Justification just,
			ProofSubtype sub) {
		super(dir, zoomLine, just, sub);
	}
	
	public VerifiableProof(Proof p){
		super(p);
	}
	
	protected VerifiableProof(){
		
	}
	
	
	/**
	 * Verifies all the subproofs and lines in its children. Special enough to 
	 * be given forwarding version in this class.
	 */
	public void verifyAll() { //TODO: ensure that this does not mutate the tree in any way to prevent concurrent modification
		
		// Every ProofLine child must be a VerifiableProofLine; the emptyLine placeholder is
		// skipped.
		for (int i = 0; i < children.size(); ++i) {
			ProofElement ob = get(i);
			if (ob instanceof VerifiableProof) {
				VerifiableProof temp = (VerifiableProof)ob;
				
				temp.verifyAll();
				
			} else if (ob instanceof ProofLine) {
				VerifiableProofLine temp = (VerifiableProofLine)ob;
				if(temp != VerifiableProofLine.emptyLine)
					temp.tryToFindJustification();//could simplify this
			}
			
		}
		
	}
	
	public void setGrayContext(List<Expression> grayContxt) {
		// Copies the list, so later changes to the argument do not affect this proof; the
		// expressions themselves are shared.
		greyContext = new ArrayList<Expression>();
		
		for (Expression lw:grayContxt) {
			greyContext.add(lw);
		}
	}
	
	public List<Law> getImmediateContext() {
		return context;
	}
	
	/**
	 * Cycles a proof from the current direction to the next in the sequence
	 * 
	 * 
	 */
	public void cycleDirection() {//Basically just changes the direction of the suggestions
		
		super.cycleDirection();
		
	}
	
	/**
	 * Recursively checks any subproof or lines to ensure that no justification is invalid.
	 * The justification of the last line is not checked.
	 * 
	 * @return true if any checked step is invalid
	 */
	public boolean containsAnyInvalidSteps() {//TODO: write JUnit test for this.
		
		// All children but the last: subproofs are searched recursively, and lines must have a
		// valid justification.
		for (int i = 0; i < children.size() - 1; ++i) {
			
			ProofElement ob = get(i);
			if (ob instanceof Proof) {
				if (((VerifiableProof)ob).containsAnyInvalidSteps())
					return true;
				
			} else if (((VerifiableProofLine)ob).getJustification().isInvalid()) {
				
				return true;
			}
		}
		
		// For the last child only a subproof is searched; a final line's justification is not
		// counted. An empty proof has no invalid steps.
		if (children.size() > 0) { //Ensures that empty proof debt and invalid lines are handled fine
			ProofElement ob = children.get(children.size() - 1);
			
			if (ob instanceof Proof) {
				return ((VerifiableProof)ob).containsAnyInvalidSteps();
			}
		}
			
		return false;
	};
}
