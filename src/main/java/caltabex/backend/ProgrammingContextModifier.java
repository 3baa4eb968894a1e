/*
 * Splits the state variables of an independent composition between its two sides, then picks out
 * the laws the focused side needs about variables that the other side owns. modify acts only when
 * the focus is a `||` application. It computes sigma from the relevant and all laws together, asks
 * usedSigma which state variables each side assigns or mentions single-primed, and gives
 * unmentioned ones to the left. For every other focus it returns the context unchanged with an
 * empty law list.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import caltabex.util.ExpressionUtils;

public class ProgrammingContextModifier implements ContextModifier {
    public List<List<Expression>> modify(List<Law> relevantLaws, List<Law> allLaws, Expression focus, int focusOnSide, List<Expression> context){
        // Always gets two entries, the context first and the selected laws second, and callers
        // read them by position.
        List<List<Expression>> modifiedLawsAndContext = new ArrayList<List<Expression>>(2);
        List<Expression> modifiedLaws = new ArrayList<Expression>();
        if(focus instanceof Application && ((Application)focus).fun.toString().equals("||")){
            Expression left = ((Application) focus).getChild(0);
            Expression right = ((Application) focus).getChild(1);
            // Relevant laws come first, so in computeSigma a later type given for the same name in
            // allLaws overwrites one from relevantLaws.
            List<Law> allLawsList = new ArrayList<Law>(allLaws.size() + relevantLaws.size());
            for(Law l : relevantLaws){
                allLawsList.add(l);
            }
            for(Law l : allLaws){
                allLawsList.add(l);
            }
            HashMap<String, Expression> sigma = ProgrammingSuggestor.computeSigma(allLawsList);
            List<String> dummies = new ArrayList<String>(sigma.keySet()); //must all be primed on either side of '||' or be excluded
            assert(focusOnSide == 0 || focusOnSide == 1);

            List<String> leftPrimedVars = usedSigma(left, dummies);
            List<String> rightPrimedVars = usedSigma(right, dummies);


            for(String dummy : dummies){
                if(!leftPrimedVars.contains(dummy) && !rightPrimedVars.contains(dummy)){ //if the dummy doesn't appear in either sides, bind it to the left
                    leftPrimedVars.add(dummy);
                }
            }

            List<String> fixedVars;
            List<String> restrictedVars;
            // Example: state x, y, z; the left side is x:=1, the right side mentions y′, and z
            // appears nowhere, so left = {x, z} and right = {y}. Focus on side 0 collects laws
            // about y; focus on side 1 collects laws about x and z.
            if(focusOnSide == 0) {
                fixedVars = leftPrimedVars;
                restrictedVars = rightPrimedVars;
            }else{
                fixedVars = rightPrimedVars;
                restrictedVars = leftPrimedVars;
            }

            for(String dummy : restrictedVars){
                if(!fixedVars.contains(dummy)){ //if dummy is free on the restricted side, do something about it
                    Variable unprimedDummyVar = (Variable)ExpressionUtils.parse(dummy);
                    Variable dummyVar = (Variable)ExpressionUtils.parse(dummy + ProgrammingSuggestor.primeChar);
                    for(Law l : relevantLaws){
                        // A law naming the variable either unprimed or single-primed is kept; a
                        // law naming two such variables is added once for each.
                        if(((Expression) l).contains(unprimedDummyVar.id) || ((Expression) l).contains(dummyVar.id)){ //add laws about the dummy variable to context
                            modifiedLaws.add((Expression) l);
                        }
                    }
                }
            }
        }
        modifiedLawsAndContext.add(context); //Don't modify context
        modifiedLawsAndContext.add(modifiedLaws);
        return modifiedLawsAndContext;
    }

    /**
     * Returns, as unprimed names and each listed once, the state variables that the expression
     * assigns with := or mentions with exactly one prime.
     */
    private List<String> usedSigma(Expression program, List<String> dummies){
        return usedSigmaHelper(program, dummies, new ArrayList<String>(dummies.size()));
    }

    private List<String> usedSigmaHelper(Expression program, List<String> dummies, List<String> used){
        if(program instanceof Application && ((Application)program).fun.toString().equals(":=")){
            String assignedVar = ((Application) program).getChild(0).toString();
            // Only the assigned value is searched, and the target is taken by name below, so x :=
            // y′ records both x and y.
            usedSigmaHelper(((Application) program).getChild(1), dummies, used);
            if(dummies.contains(assignedVar) && !used.contains(assignedVar)){
                used.add(assignedVar);
            }
        }else {
            for (Expression child : program.getChildren()) {
                usedSigmaHelper(child, dummies, used);
            }

            if (program instanceof Variable) {
                //check if single primed
                if (ProgrammingSuggestor.isSinglePrimed(program.toString())) {
                    // Drops the trailing prime, so x′ is recorded as x; double-primed names fail
                    // isSinglePrimed and are ignored.
                    String unprimed = program.toString().substring(0, program.toString().length() - 1);
                    if (dummies.contains(unprimed) && !used.contains(unprimed)) {
                        used.add(unprimed);
                    }
                }
            }
        }
        return used;
    }
}
