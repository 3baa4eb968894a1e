/*
 * Loads the given expressions into a LawBlob, and for an expression and connective returns the
 * candidate steps from the blob's unify.
 */
package caltabex.backend;

import java.util.List;

public class Heuristic {

	LawBlob blob = new LawBlob();

	public Heuristic(List<Expression> exps) {
		for (Expression e : exps) {
			blob.add(e);
		}
	}
	
	public Step[] apply(Expression expn, Direction conn) {
		return blob.unify(expn, conn);
	}
}
