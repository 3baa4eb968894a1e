package caltabex.backend;

/**
 * A law supplies its expression and can turn it into proof steps for a given expression and
 * connective.
 */
public interface Law {
	Expression getExpn();

	String getLawName();

	/**
	 * returns an array of applicable, initialized steps from this law, to match
	 * expn.
	 */
	Step[] match_with(Expression expn, Direction connective);

	/**
	 * tries to produce a step that transforms expn1 into expn2 using this law
	 */
	Step providesStepBetween(Expression expn1, Expression expn2, Direction direction);
	

	public Law clone();
}
