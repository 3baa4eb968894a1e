/*
 * Offers one rewrite of a typing claim to the top literal. When the focus is a colon application,
 * it computes types against the given laws. If the right child's type includes the left child's
 * type, it suggests an equality step to top, justified as type checking.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.List;

import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Suggestion;
import caltabex.util.ExpressionUtils;

public class SpecialTypeChecker implements SuggestionGenerator {

  @Override
  public List<Suggestion> generate(Expression focus, Direction d, List<Law> laws) {
    List<Suggestion> suggestions = new ArrayList<Suggestion>();
    if (focus instanceof Application && ((Application)focus).getFunId() == Identifiers.colon){
      // Types must be computed before the children's type fields are read below, or they may still
      // be null and no suggestion is made.
      focus.makeTypes(laws);

      Expression rhsType = focus.getChild(1).type;
      Expression lhsType = focus.getChild(0).type;

      if (lhsType != null && rhsType != null && rhsType.checkTypeInclusion(lhsType, laws)) {
        Direction dir = ExpressionUtils.eqDir;
        Literal rhs = ExpressionUtils.top;
        Justification justification = new Justification("Type Checking");
        suggestions.add(new Suggestion(new Step(dir, rhs), justification));
      }
    }
   
    return suggestions;
  }
}
