/*
 * Holds one proof step: the direction operator and the expression it leads to, plus optional
 * matching details, namely the instantiable variables, the matched left and right sides, and the
 * Substitution used.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * A proof step: a direction operator and the expression it leads to.
 */
public class Step {
	private Direction dop;
	public Expression focus;
	public Expression rightSide;
	public Expression leftSide;
	public Substitution sub;
	/**
	 * Starts as an empty list, so steps built with the two-argument constructor hold a list here;
	 * the other constructors and the setter replace the reference.
	 */
	public List<Variable> instantiables = new ArrayList<>();

	public Step(Direction dop, Expression focus){
		this.dop = dop;
		this.focus = focus;
	}

	public Step(Direction dop, Expression focus, List<Variable> instantiables){
		this(dop, focus);
		this.instantiables = instantiables;
	}

	public Step(Direction dop, Expression focus, List<Variable> instantiables,
			Expression leftSide, Expression rightSide, Substitution sub) {
		this(dop, focus);
		this.instantiables = instantiables;
		this.leftSide = leftSide;
		this.rightSide = rightSide;
		this.sub = sub;
	}
	
	public Expression getLeftSide() {
		return leftSide;
	}

	public void setLeftSide(Expression leftSide) {
		this.leftSide = leftSide;
	}

	public Expression getRightSide() {
		return rightSide;
	}

	public void setRightSide(Expression rightSide) {
		this.rightSide = rightSide;
	}

	public Substitution getSub() {
		return sub;
	}

	public void setSub(Substitution sub) {
		this.sub = sub;
	}

	public Direction getDop() {
		return dop;
	}

	public Expression getFocus(){
		return focus;
	}
	
	/**
	 * Takes a Step parameter, so it overloads and does not override Object.equals; it compares
	 * direction and focus by their string forms only, ignoring sides, substitution and
	 * instantiables.
	 */
	public boolean equals(Step other) {
		return other != null && dop.toString().equals(other.getDop().toString()) 
				&& focus.toString().equals(other.getFocus().toString());			
	}

	public void setInstantiables(List<Variable> instantiables) {
		this.instantiables = instantiables;
		
	}

	public List<Variable> getInstantiables() {
		return instantiables;
	}
}
