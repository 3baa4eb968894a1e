/*
 * Builds rewrite suggestions for program expressions from the state variables declared in the
 * context. computeSigma finds those variables: names declared both unprimed and single-primed with
 * the same type. generate asks six builders (assignment, substitution, dependent composition,
 * expanding ok, contracting ok, independent composition) and drops the nulls. Each builder returns
 * a Suggestion holding a Step and a named Justification, or null when its pattern does not match.
 * The builders assemble their results as text and reparse it with ExpressionUtils.parse, and
 * several reject operands that still contain program operators.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Suggestion;
import caltabex.util.ExpressionUtils;
import caltabex.util.Symbol;

public class ProgrammingSuggestor implements SuggestionGenerator {
    /**
     * The prime character used both to build primed names as text and to recognise them;
     * isSinglePrimed and computeSigma depend on it.
     */
    static char primeChar = "′".charAt(0);
    /**
     * Type names that mark a state variable as the time variable in getTimeIndex.
     */
    public static final String nattime = "nattime";
    public static final String realtime = "realtime";
    public List<Suggestion> generate(Expression focus, Direction dir, List<Law> context){
        List<Suggestion> generatedSuggestions = new ArrayList<Suggestion>();
        List<Suggestion> actualSuggestions = new ArrayList<Suggestion>();
        generatedSuggestions.add(this.assignmentExpansion(focus, context));
        generatedSuggestions.add(this.substitutionLaw(focus, context));
        generatedSuggestions.add(this.dependentComposition(focus, context));
        generatedSuggestions.add(this.okExpand(focus, context));
        generatedSuggestions.add(this.okContract(focus, context));
        generatedSuggestions.add(this.independentComposition(focus, context));
        // Output keeps the builders' order, minus those that did not match.
        for(Suggestion suggestion : generatedSuggestions){
            if(suggestion != null) {
                actualSuggestions.add(suggestion);
            }
        }
        return actualSuggestions;
    }

    /**
     * Example: x:nat with x′:nat gives x ↦ nat; y:nat with y′:int gives nothing for y because the
     * type strings differ; z:nat alone, or x′′:nat, gives nothing. Types are compared as printed
     * strings and parsed only when kept.
     */
    public static HashMap<String,Expression> computeSigma(List<Law> context) {
        HashMap<String,Expression> sigma = new HashMap<String, Expression>();
        HashMap<String,String> unprimedHm = new HashMap<String, String>();
        HashMap<String,String> primedHm = new HashMap<String, String>();
        for (Law l : context) {
            //When the same variable is typed more than once, the last type is used
            if (l instanceof Application && ((Application)l).fun.toString().equals(":") && ((Application)l).getChild(0) instanceof Variable) {
                String varName = ((Application) l).getChild(0).toString();
                String varType = ((Application) l).getChild(1).toString();
                // Names ending in a prime are filed under their unprimed name; names with more
                // than one prime are skipped.
                if (varName.charAt(varName.length() - 1) == primeChar) {
                    assert(varName.length() >= 2);
                    if(isSinglePrimed(varName)) {
                        primedHm.put(varName.substring(0,varName.length() - 1), varType);
                    }
                } else {
                    assert (varName.indexOf(primeChar) == -1); //An unprimed name holds no prime anywhere
                    unprimedHm.put(varName, varType);
                }
            }
        }

        for (String varName : primedHm.keySet()) {
            if (unprimedHm.containsKey(varName)) {
                //don't return if they're different
                if (primedHm.get(varName).equals(unprimedHm.get(varName))) {
                    sigma.put(varName, ExpressionUtils.parse(primedHm.get(varName)));
                }
            }
        }
        return sigma;
    }

    public static boolean isSinglePrimed(String str) {
        // True when the first prime is also the last character, so x′ passes while x and x′′ do
        // not.
        return str.indexOf(primeChar) == str.length() - 1;
    }

    /**
     * Turns x := e into x′=e ∧ y′=y for every other state variable y; with state {x, y}, x := x+1
     * becomes x′=x+1∧y′=y. A target that is not a state variable gets no suggestion, and conjunct
     * order follows sigma's HashMap key order.
     */
    private Suggestion assignmentExpansion(Expression focus, List<Law> context) {
        if (!(focus instanceof Application && ((Application)focus).fun.toString().equals(":=")) || !(focus.getChild(0) instanceof Variable)) {
            return null;
        } else {
            List<String> dummies = new ArrayList<String>(computeSigma(context).keySet());
            if (dummies.contains(focus.getChild(0).toString())) {
                String resultStr = focus.getChild(0) + "" + primeChar + "=" + focus.getChild(1);
                for (String dummy : dummies) {
                    if (!dummy.equals(focus.getChild(0).toString())) {
                        resultStr += "∧" + dummy + primeChar + "=" + dummy;
                    }
                }
                Expression result = ExpressionUtils.parse(resultStr);
                Direction dir = new ExpnDirection("=");
                Justification justification = new Justification("Assignment");
                Step step = new Step(dir, result);
                Suggestion s = new Suggestion(step, justification);

                return s;
            } else {
                return null;
            }
        }
    }

    /**
     * Turns (x := θ).P into ⟨x:T→P⟩(θ), which is P with θ put for x. It requires x to be a state
     * variable, P to contain no program operator, and θ to hold no primed state variable; e.g. (x
     * := 3).(y′=x) becomes ⟨x:nat→y′=x⟩(3).
     */
    private Suggestion substitutionLaw(Expression focus, List<Law> context){
        if(!(focus instanceof Application && ((Application) focus).fun.toString().equals(".")) ){
            return null;
        }

        Expression P = focus.getChild(1);

        Expression e = focus.getChild(0);

        if( !(e instanceof Application && ((Application) e).fun.toString().equals(":=")) || !(noProgram(P))
                || !(e.getChild(0) instanceof Variable)){
            return null;
        }

        List<String> dummies = new ArrayList<String>(computeSigma(context).keySet());
        Variable x = (Variable)e.getChild(0);
        if(!(dummies.contains(x.toString()))){
            return null;
        }

        if(allUnprimed(e.getChild(1), dummies)){
            Expression theta = e.getChild(1);
            Expression typeX = typeInContext(x, context);
            // With no declaration for x the domain falls back to ALL.
            if(typeX == null){
                typeX = ExpressionUtils.ALL;
            }
            Expression result = ExpressionUtils.parse("⟨" + x + ":" + typeX + "→" + P + "⟩ " + "(" + theta + ")");
            Direction dir = new ExpnDirection("=");
            Justification justification = new Justification("Substitution");
            Step step = new Step(dir, result);
            Suggestion s = new Suggestion(step, justification);

            return s;
        }else{
            return null;
        }

    }

    //expand ok
    private Suggestion okExpand(Expression focus, List<Law> context){
        // Only the literal ok itself expands, into x′=x∧y′=y over the state variables; nothing is
        // suggested when sigma is empty.
        if(focus.equals(Literal.ok)){
            Expression result = computeOk(context);
            if(result != null) {
                Direction dir = ExpressionUtils.eqDir;
                Justification justification = new Justification("Expand ok");
                Step step = new Step(dir, result);
                Suggestion s = new Suggestion(step, justification);

                return s;
            }
        }
        return null;
    }

    private Expression computeOk(List<Law> context){
        HashMap<String, Expression> sigma = this.computeSigma(context);
        if(sigma.isEmpty()){
            return null;
        }
        StringBuilder rhsOk = new StringBuilder();

        int i = 0;
        for(String varName : sigma.keySet()){
            rhsOk.append(varName);
            rhsOk.append(ProgrammingSuggestor.primeChar);
            rhsOk.append("=");
            rhsOk.append(varName);
            // The counter puts ∧ only between entries, so {x, y} yields x′=x∧y′=y with no trailing
            // ∧.
            if(i + 1 < sigma.keySet().size()){
                rhsOk.append("∧");
            }
            i++;
        }
        Expression ok = ExpressionUtils.parse(rhsOk.toString());
        return ok;
    }

    //contract ok
    private Suggestion okContract(Expression focus, List<Law> context){
        Expression ok = computeOk(context);
        // Matches only when the focus equals the conjunction computeOk builds, including its
        // conjunct order taken from sigma's key order.
        if(ok != null && focus != null && ok.equals(focus)){
            Direction dir = ExpressionUtils.eqDir;
            Justification justification = new Justification("Contract ok");
            Step step = new Step(dir, Literal.ok);
            Suggestion s = new Suggestion(step, justification);
            return s;
        }else{
            return null;
        }
    }

    //dependent composition
    private Suggestion dependentComposition(Expression focus, List<Law> context){
        // Rewrites P.Q, where neither side contains a program operator, as ∃x′′:T· P[x′:=x′′] ∧
        // Q[x:=x′′] over every state variable. Example with state x:int: (x′=x+1).(x′=2×x) becomes
        // ∃x′′:int· x′′=x+1 ∧ x′=2×x′′.
        if(!(focus instanceof Application && ((Application) focus).fun.toString().equals("."))){
            return null;
        }else if(!noProgram(focus.getChild(0)) || !noProgram(focus.getChild(1))){
            return null;
        }
        HashMap<String, Expression> sigma = this.computeSigma(context);
        if(sigma.isEmpty()){
            return null;
        }
        StringBuilder assocLeft = new StringBuilder();
        StringBuilder assocRight = new StringBuilder();
        for(String s : sigma.keySet()){
            assocLeft.append("∀" + s + "," + s + ProgrammingSuggestor.primeChar + ":" + sigma.get(s) + "·");
            assocRight.append("∃" + s + ProgrammingSuggestor.primeChar + ProgrammingSuggestor.primeChar + ":" + sigma.get(s) + "·");
        }

        // Prefixes ∀x,x′:T· for each state variable before parsing; the quantified names are then
        // read back as Variable objects with getLawVars, and the composition itself with
        // getLawBody.
        Expression rhsStem = ExpressionUtils.parse(assocLeft.toString() + focus);
        List<Variable> vars = rhsStem.getLawVars();

        HashMap<Variable, Expression> singleSubMapLeft = new HashMap<Variable, Expression>();
        HashMap<Variable, Expression> singleSubMapRight = new HashMap<Variable, Expression>();
        List<Variable> newDoublePrimedVars = new ArrayList<Variable>();
        // For each unprimed v, v′′ replaces v′ in P and v in Q, so both halves share the
        // intermediate state.
        for(Variable v : vars){
            if(v.toString().contains(ProgrammingSuggestor.primeChar + "")){
                continue;
            }
            Variable doublePrimed = (Variable)ExpressionUtils.parse(v.toString() + (ProgrammingSuggestor.primeChar + "" + ProgrammingSuggestor.primeChar));
            newDoublePrimedVars.add(doublePrimed);
            singleSubMapRight.put(v, doublePrimed);
            for(Variable w: vars){
                if((v.toString() + ProgrammingSuggestor.primeChar).equals(w.toString())){
                    singleSubMapLeft.put(w, doublePrimed);
                }
            }
        }

        Expression rhsMain = rhsStem.getLawBody();
        Expression rhsLeft = rhsMain.getChild(0).instantiate(singleSubMapLeft);
        Expression rhsRight = rhsMain.getChild(1).instantiate(singleSubMapRight);

        Expression result = ExpressionUtils.parse(assocRight.toString() + rhsLeft + "∧" + rhsRight);

        Direction dir = ExpressionUtils.eqDir;
        Justification justification = new Justification("Dependent Composition");
        Step step = new Step(dir, result);
        Suggestion s = new Suggestion(step, justification);

        return s;
    }

    //Find the first timing variable in sigma, or return null if no such element exists
    private String getTimeIndex(List<Law> context){
        // Scans the context in order, so the first declaration of a state variable typed nattime
        // or realtime wins, whatever sigma's order.
        List<String> dummies = new ArrayList<String>(computeSigma(context).keySet());
        for(Law l : context){
            if(l instanceof Application && ((Application) l).fun.toString().equals(":")
                    && ((Application) l).getChild(0) instanceof Variable){
                Variable var = (Variable)((Application) l).getChild(0);
                String type = ((Application) l).getChild(1).toString();
                if((type.equals(nattime) || type.equals(realtime)) && dummies.contains(var.toString())){
                        return var.toString();
                }
            }
        }
        return null;
    }

    //independent composition
    private Suggestion independentComposition(Expression focus, List<Law> context){
        // Rewrites P||Q as P∧Q when there is no time variable. With a time variable t it becomes
        // ∃tP,tQ:T· ⟨t′:T→P⟩ tP ∧ ⟨t′:T→Q⟩ tQ ∧ t′ = max tP tQ, so each side ends at its own time
        // and the whole ends at the later one.
        if(!(focus instanceof Application && ((Application) focus).fun.toString().equals("||"))){
            return null;
        }else if(!noProgram(focus.getChild(0)) || !noProgram(focus.getChild(1))){
            return null;
        }

        HashMap<String,Expression> sigma = computeSigma(context);

        String timeIndex = getTimeIndex(context);
        String leftTimeIndex = "";

        Expression p_1 = focus.getChild(0);
        Expression p_2 = focus.getChild(1);

        String rhs;
        if(timeIndex == null){
            rhs = p_1 + "∧" + p_2;
        }else{
            rhs = "∃ tP,tQ:" + sigma.get(timeIndex) +
                    "·" + "⟨" + timeIndex + ProgrammingSuggestor.primeChar + ":" + sigma.get(timeIndex) + "→" + p_1 + "⟩" +
                    " tP" + "∧" + "⟨" + timeIndex + ProgrammingSuggestor.primeChar + ":" +
                    sigma.get(timeIndex) + "→" + p_2 + "⟩" + " tQ" + "∧" + timeIndex +
                    ProgrammingSuggestor.primeChar + "= max tP tQ";
        }



        Direction dir = new ExpnDirection("=");
        Justification justification = new Justification("Independent Composition");
        Expression result = ExpressionUtils.parse(rhs);
        Step step = new Step(dir, result);
        Suggestion s = new Suggestion(step, justification);

        return s;
    }

    /**
     * A primed name with no identifier is skipped; any other that expn contains, as in x+x′, makes
     * the result false.
     */
    private boolean allUnprimed(Expression expn, List<String> vars){
        for(String var : vars){
            Identifier primed = Identifiers.get(var + "′");
            if(primed != null) {
                if (expn.contains(primed)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins every type declared for x with ‘ and parses the result, so x:nat and x:int give
     * nat‘int; returns null when x has no declaration.
     */
    private Expression typeInContext(Variable x, List<Law> context){
        String types = "";
        for(Law l : context){
            if(l instanceof Application && ((Application)l).fun.toString().equals(":")){
                if(((Expression) l).getChild(0).equals(x)){
                    types += ((Expression)l).getChild(1).toString() + "‘";
                }
            }
        }
        if(types.equals("")){
            return null;
        }else {
            return ExpressionUtils.parse(types.substring(0, types.length() - 1));
        }
    }

    /**
     * False as soon as expn contains the identifier of any operator in Symbol.programOps;
     * operators with no identifier are skipped.
     */
    private boolean noProgram(Expression expn){
        String ops[] = Symbol.programOps.toArray(new String[0]);
        for(String varName : ops){
            Identifier id = Identifiers.get(varName);
            if(id != null) {
                if (expn.contains(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean allProgram(Expression expn){
        return false;
    }

    private Suggestion execute(Expression focus){
        if(allProgram(focus)) {

        }
        return null;
    }
}
