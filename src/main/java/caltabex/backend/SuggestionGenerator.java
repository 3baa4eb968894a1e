/*
 * Contract for producing proof suggestions from a focus expression, a direction and laws.
 */
package caltabex.backend;

import java.util.List;

import caltabex.proofrepresentation.Suggestion;

public interface SuggestionGenerator {
	public List<Suggestion> generate(Expression focus, Direction d, List<Law> laws);
}
