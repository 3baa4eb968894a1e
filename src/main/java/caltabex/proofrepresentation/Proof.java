/*
 * Represents a proof or subproof as an ordered list of children, each a ProofLine or a nested
 * Proof, whose parent fields are set as they are added. Its relation is the direction of its first
 * child, which is expected to be a ProofLine. Each proof also derives the laws usable inside it:
 * generateScopeVars collects variables bound along a preceding zoom-in path, then
 * generateFullContext3 builds on the parent's full context, setting aside laws that mention those
 * variables. The tree saves to a depth-tagged ¶-separated string.
 */
package caltabex.proofrepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import caltabex.backend.AbbreviatedScope;
import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.Law;
import caltabex.backend.Scope;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

public class Proof extends ProofElement implements SavableElement {
    private static final String tabCharacter = "\t";
    protected List<ProofElement> children;

    public static List<Law> laws;

    List<Expression> greyContext = new ArrayList<>();
    List<Law> context = new ArrayList<>();
    /**
     * Index 0 holds usable laws, index 1 the vestigial ones set aside; built lazily by
     * getFullContext and cached.
     */
    public List<List<Law>> fullContext;
    /**
     * Filled by generateScopeVars and read by the context filters, so it must be generated before
     * generateFullContext3 runs or nothing is filtered.
     */
    public List<Identifier> scopeVars = new ArrayList<>(2);
    public Direction uniAlgDir;
    public MonotonicContext mono;
    private final Direction equalsDir = new ExpnDirection("=");
    private final Direction leftDir = new ExpnDirection("\u21D0");
    private final Direction rightDir = new ExpnDirection("\u21D2");


    public Proof(Direction dir, ProofLine line, Justification just, ProofSubtype type) {
        setDirection(dir);
        this.just = just;
        children = new ArrayList<>();
        children.add(line);
        line.parent = this;
    }

    public Proof(Direction dir, Expression expr, ProofSubtype type) {
        setDirection(dir);
        just = Justification.InvalidJustification;
        ProofElement line = new ProofLine(dir, expr);
        children = new ArrayList<>();
        children.add(line);
        line.parent = this;
    }

    private Proof(Direction dir) {
        setDirection(dir);
        just = Justification.InvalidJustification;
        children = new ArrayList<>();
    }

    /**
     * Copies from a deep clone of other, so the two proofs do not share a children list. Only
     * children, direction and fullContext come from other; parent is null and the remaining fields
     * take the clone's defaults.
     */
    public Proof(Proof other) {
        Proof check = other.clone();
        this.parent = check.parent;
        this.setDirection(check.getDirection());
        this.just = check.just;
        this.children = check.children;
        this.context = check.context;
        this.greyContext = check.greyContext;
        this.fullContext = check.fullContext;
        this.mono = check.mono;
        this.scopeVars = check.scopeVars;
    }

    protected Proof() {
	    this.children = new ArrayList<>();
    }

    
    /**
     * Subproof lines get one extra tab per nesting level: a line "a" followed by a subproof of "b"
     * and "c" gives "a\n\tb\n\tc".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < children.size(); i++) {
            ProofElement pe = get(i);
            if(pe instanceof Proof) {
                Proof subProof = (Proof) pe;
            	sb.append((tabCharacter + subProof.toString()).replace("\n", "\n" + tabCharacter));
            } else if(pe instanceof ProofLine) {
            	sb.append(((ProofLine) pe).toString());
            } else {
            	sb.append("???");
            	sb.append(pe.toString());
            }
            sb.append("\n");
        }
        return sb.toString().trim();
    }

    public void addUnder(ProofElement line, ProofElement newElement) {
        assert children.contains(line);
        assert newElement.parent == null;

        int index = children.indexOf(line);
        children.add(index + 1, newElement);
        newElement.parent = this;
    }

    public void add(ProofElement newElement) {
        // Only a ProofLine may be the first child, since the proof's direction is read from child
        // 0.
        assert !children.isEmpty() || newElement instanceof ProofLine;

        children.add(newElement);
        newElement.parent = this;
    }

    protected void addAtBottom(ProofElement newElement) {
        children.add(newElement);
        // ProofLine.emptyLine is one shared instance, so its parent is not repointed at whichever
        // proof added it last.
        if(newElement != ProofLine.emptyLine) newElement.parent = this;
    }

    public void addAbove(ProofElement line, ProofElement newElement) {
        assert children.contains(line);
        assert newElement.parent == null;

        int index = children.indexOf(line);
        children.add(index, newElement);
        newElement.parent = this;
    }

    public ProofElement get(int index) {
        return children.get(index);
    }

    /**
     * The element just before this subproof loses its justification because the step it justified
     * is gone.
     */
    public void remove() {
        assert parent != null;
        assert parent.children.contains(this);
        ProofElement prev = getPreviousElement();
        if (prev != null) {
            prev.setJustification(Justification.InvalidJustification);
        }
        parent.children.remove(this);
    }

    /**
     * Proof debt means a line precedes this subproof and its justification is not a zoom-in; a
     * subproof with no preceding line is not debt.
     */
    public boolean isProofDebt() {
        ProofLine prev = getPreviousLine();
        return (prev != null && !(prev.getJustification() instanceof ZoomInJustification));
    }

    protected ProofElement getElementAfter(ProofElement element) {
        assert children.contains(element);
        int index = children.indexOf(element);
        if (index >= children.size() - 1) {
            return null;
        }
        return get(index + 1);
    }

    ProofElement getElementBefore(ProofElement element) {
        assert children.contains(element);
        int index = children.indexOf(element);
        if (index == 0) {
            return null;
        }
        return get(index - 1);
    }

    public boolean isBaseProof() {
        return parent == null;
    }

    /**
     * Subproofs are cloned recursively and lines soft-cloned; the copy's justification is
     * InvalidJustification from the private constructor, and fullContext is shared, not copied.
     */
    public Proof clone() {
        Proof retVal = new Proof(this.getDirection());

        for (int i = 0; i < children.size(); i++) {
            ProofElement pe = children.get(i);
            if (pe instanceof Proof) {
                retVal.addAtBottom(((Proof) pe).clone());
            } else {
                retVal.addAtBottom(((ProofLine) pe).softClone());
            }
        }
        retVal.fullContext = this.fullContext;
    	return retVal;
    }
    @Override public ProofLine getLastLine() {
        // Descends through trailing subproofs to the last line; throws on a proof with no
        // children.
        return children.get(children.size()-1).getLastLine();
    }

    public int getIndexOfChild(ProofElement element) {
        return children.indexOf(element);
    }

    public int size() {
        return children.size();
    }

    public Proof getParent() {
        return parent;
    }

    public Direction getDirection() {
        return get(0).getDirection();
    }

    public List<Law> getContext() {
        return context;
    }

    public List<Expression> getGrayContext() {
        return greyContext;
    }

    /**
     * Child 0 is skipped because its direction is the proof's own relation; every later line must
     * be "=", subproofs are ignored, and a one-line proof counts as true.
     */
    public boolean isEqualsProof() {
        for (int i = 1; i < children.size(); i++) {
            if (children.get(i) instanceof ProofLine && !children.get(i).getDirection().equals(equalsDir)) {
                return false;
            }
        }
        return true;
    }

    /**
     * At this level, k is the index of the last ProofLine; that line's expression is returned when
     * k is above 0 and the relation from ProofLine.proves is an implication either way. Otherwise
     * subproofs are searched depth-first and the first non-null result wins; with no subproofs,
     * the expression found at this level is returned.
     */
    public Expression getRefinement(Expression desired) {
        Expression returnex = null;
        Direction revimpdir = ExpressionUtils.revImpDir;
        Direction impdir = ExpressionUtils.impDir;
        if (size() > 1 && ((ProofLine)this.get(0)).getExpn().equals(desired)) {
            int k = size()-1;
            // Stops at 0 at the latest, since child 0 was just read as a ProofLine.
            while (!(this.get(k) instanceof ProofLine)) {
                k--;
            }
            returnex = ((ProofLine)get(k)).getExpn();
            Proof clone = this.clone();
            ProofLine pline = (ProofLine)clone.get(k);
            Application b = (Application)ProofLine.proves(pline);
            Direction d = new ExpnDirection(b.getFunction().toString());
            if (k != 0 && (d.equals(impdir) || d.equals(revimpdir))) { return returnex; }
        }
        for (ProofElement pe : children) {
            if (pe instanceof Proof) {
                Proof subproof = (Proof)pe;
                returnex = subproof.getRefinement(desired);
                if (returnex != null) { return returnex; }
            }
        }
        return returnex;
    }


    public boolean containsFocus(ProofLine focus) {
        boolean bool = (getIndexOfChild(focus) == -1) ? false : true;
        if (!bool) { 
            for (ProofElement pe : children) {
                if (pe instanceof Proof) {
                    bool = ((Proof)pe).containsFocus(focus);
                    if (bool) return bool;
                }
            }
        }
        return bool;
    }
    /**
     * Each expression is cloned before being renamed "Context", so the caller's expressions keep
     * their law names.
     */
    public void setContext(List<Expression> theContext) {
        this.context = new ArrayList<>();
        for (Expression each : theContext) {
            Expression temp = each.clone();
            temp.setLawName("Context");
            this.context.add(temp);
        }
    }

    /**
     * Cycles = to ⇐ to ⇒ and back to =; any other direction is written back unchanged to the first
     * line and to this proof's dir field.
     */
    public void cycleDirection() { 
        Direction newdir = getDirection();
        if(newdir.equals(equalsDir)) newdir = leftDir;
        else if(newdir.equals(leftDir)) newdir = rightDir;
        else if(newdir.equals(rightDir)) newdir = equalsDir;
        ProofElement pe = get(0);
        assert pe instanceof ProofLine;
        if(pe != null) {
            pe.setDirection(newdir);
            setDirection(newdir);
        }
    }

    /**
     * Every proof from this one up to the base must be a VerifiableProof. Immediate contexts are
     * replayed from the base down, keyed by toString, so a deeper law replaces an outer law with
     * the same text. At each level, known laws mentioning that level's scope variables or equal to
     * its grey context move to the vestigial map; ⊤ is never added. The result is stored only if
     * fullContext is still null.
     */
    private List<List<Law>> generateFullContext() {
        List<VerifiableProof> hierarchy = new ArrayList<>();
        VerifiableProof current = (VerifiableProof) this;
        while (current != null) {
            hierarchy.add(current);
            current = (VerifiableProof) current.getParent();
        }
        Map<String,Expression> tempContext = new HashMap<>();
        Map<String, Expression> altTempContext = new HashMap<>();
        for (int i = hierarchy.size() - 1 ; i >= 0 ; i--) {
            List<Law> addition = hierarchy.get(i).getImmediateContext();
            if (hierarchy.get(i).scopeVars.size() != 0) {
                Set<String> keys = tempContext.keySet();
                Iterator<String> kit = keys.iterator();
                while (kit.hasNext()) {
                    String str = kit.next();
                    for (Identifier each : hierarchy.get(i).scopeVars) {
                        if (tempContext.get(str).contains(each)) {
                            Expression vestigial = tempContext.get(str);
                            kit.remove();
                            altTempContext.put(str, vestigial);
                        }
                    }
                }
            }

            List<Expression> agreyContext = hierarchy.get(i).getGrayContext();
            List<String> invalids = new LinkedList<>();
            if (!agreyContext.isEmpty()) {
                Set<String> keys = tempContext.keySet();
                for (String str : keys) {
                    for (Expression grey : agreyContext) {
                        Expression known = tempContext.get(str);
                        if (known.equals(grey)) {
                            invalids.add(str);
                            altTempContext.put(str,known);
                            break;
                        }
                    }
                }
                for (String each : invalids) {
                    tempContext.remove(each);
                }
            }

            for (Law aLaw : addition) {
                if (!aLaw.toString().equals("\u22a4")) {
                    tempContext.put(aLaw.toString(),(Expression)aLaw);
                }
            }
        }
        List<Law> retList = new ArrayList<>(tempContext.keySet().size());
        List<Law> vestigialLaws = new ArrayList<>(tempContext.keySet().size());

        for (String each : tempContext.keySet()) {
            retList.add(tempContext.get(each));
        }
        for(String each : altTempContext.keySet())
            vestigialLaws.add(altTempContext.get(each));

        ArrayList<List<Law>> twolist = new ArrayList<>(2);
        twolist.add(retList);
        twolist.add(vestigialLaws);

        if (this.fullContext == null )
            fullContext = twolist;
        return twolist;
    }

    /**
     * The parent's usable laws are filtered against scopeVars and its vestigial laws stay
     * vestigial. After a zoom-in, the expressions beside each path step are added as "Context"
     * laws. Results come from HashMap keys, so order is unspecified, and context becomes the same
     * list as fullContext.get(0).
     */
    public void generateFullContext3() {
        Map<Expression, Expression> tempContext = new HashMap<>();
        Map<Expression, Expression> vestigial = new HashMap<>();
        List<Expression> newcontext = new ArrayList<>();
        List<Expression> newVestigial = new ArrayList<>();
        ProofLine last = this.getPreviousLine();
        if (parent != null) {
            // Calling getFullContext on the parent builds its context first if needed, so this
            // recursion reaches the base proof.
            for (Law each : parent.getFullContext().get(0)) {
                newcontext.add((Expression) each);
            }
            for (Law each : parent.getFullContext().get(1)) {
                vestigial.put((Expression) each,(Expression) each);
            }
        }

        addScopeFilteredContext(tempContext,vestigial,newcontext,true);
        if (last != null && (last.getJustification() instanceof ZoomInJustification)) {
            Path p = ((ZoomInJustification) last.getJustification()).getPath();
            Expression expn = last.getExpn();
            for (int i = 0 ; i < p.size() ; i++) {
                List<Expression> siblings = expn.getContext(p.get(i));
                for (Expression each : siblings) {
                    each.setLawName("Context");
                }


                addScopeFilteredContext(tempContext, vestigial, siblings, false);
                expn = expn.getChild(p.get(i));

            }
        }
        fullContext = new ArrayList<>();
        fullContext.add(new ArrayList<Law>());
        fullContext.add(new ArrayList<Law>());
        fullContext.get(0).addAll(tempContext.keySet());
        fullContext.get(1).addAll(vestigial.keySet());
        context = fullContext.get(0);
    }


    /**
     * Maps are keyed by the expressions, so equal expressions collapse into one entry. Each law is
     * put in the usable map, then moved to vestigial if it matches a scope variable: parent laws
     * match when they contain it anywhere, sibling laws only as colon applications whose second
     * child contains it.
     */
    private void addScopeFilteredContext(Map<Expression,Expression> tempContext,Map<Expression,Expression>vestigial,
                                         List<Expression> lawsIn,boolean fromParent) {
        for (Expression each : lawsIn) {
            tempContext.put(each,each);
            for (Identifier var : scopeVars) {
                if (fromParent && each.contains(var)) {
                    vestigial.put(each,each);
                    tempContext.remove(each);
                }
                else if (!fromParent && each instanceof Application && (((Application) each).getFunId()
                        == Identifiers.colon) &&
                        each.getChild(1).contains(var)) {
                    vestigial.put(each,each);
                    tempContext.remove(each);
                }
            }
        }
        tempContext.remove((ExpressionUtils.top));
        vestigial.remove((ExpressionUtils.top));

    }


    /**
     * Only a proof following a zoom-in gets scope variables. Walking the zoom path, each step into
     * a Scope's body adds its dummy, plus the primed dummy for an AbbreviatedScope with id var or
     * result; a null path leaves the list empty.
     */
    public void generateScopeVars() {
        this.scopeVars = new ArrayList<>();
        if(isZoomInProof()) {
            ProofLine zoom = getPreviousLine();
            Expression expn = zoom.getExpn();
            Path p = ((ZoomInJustification)zoom.getJustification()).getPath();
            if (p == null) {
                return;
            }
            for (int i = 0 ; i < p.size() ; i++) {
                int pos = p.get(i);             
                if(expn instanceof Scope) {
                    if (expn.getChild(pos) == ((Scope) expn).getBody()) {
                        scopeVars.add(((Scope) expn).getDummy().getId());
                        if (expn instanceof AbbreviatedScope) {
                            Identifier scopeID = ((AbbreviatedScope) expn).getId();

                            if (scopeID == Identifiers.var || scopeID == Identifiers.result) {
                                scopeVars.add(((AbbreviatedScope) expn).getDummyPrime().getId());
                            }
                        }
                    }
                }
                expn = expn.getChild(pos);
            }
        }
    }
    /**
     * Cached once built; later changes to context or scopeVars are not picked up while fullContext
     * is set.
     */
    public List<List<Law>> getFullContext() {
        if (fullContext == null) generateFullContext3();
        return fullContext;
    }
    public boolean isZoomInProof() {
        ProofLine prev = this.getPreviousLine();
        return (prev != null && (prev.getJustification() instanceof ZoomInJustification));
    }

    public enum ProofSubtype {
        DIRECTPROOF, LEMMA, ZOOMIN, INCLUSION

    }

    public enum MonotonicContext {
        POSITIVE, NEGATIVE, NEUTRAL
    }


    public String toSaveString() {
        return toSaveStringHelper(0).toString();
    }
    /**
     * Each block starts "n¶mono¶¶¶" where n is the nesting depth; lines are "n¶<line>¶¶¶" and
     * subproofs recurse with n+1. Line A, a subproof holding B, then line C give
     * "0¶null¶¶¶0¶A¶¶¶1¶null¶¶¶1¶B¶¶¶0¶C" when mono is unset.
     */
    private StringBuilder toSaveStringHelper(int n) {
        StringBuilder buff = new StringBuilder();
        String superSep = "\u00b6\u00b6\u00b6";
        String thinSep = "\u00b6";

        buff.append(n);
        buff.append(thinSep);
        buff.append(mono);
        buff.append(superSep);

        for (ProofElement element : this.children) {
            if (element instanceof Proof) {
                buff.append(((Proof)element).toSaveStringHelper(n+1));
            } else {
                buff.append(n);
                buff.append(thinSep);
                buff.append(element.toSaveString());
                // The separator is left out only after the base proof's last child, which is found
                // by equals; a subproof's last line is followed by the parent's next block.
                if(n > 0 || !children.get(children.size()-1).equals(element)) {
                    buff.append(superSep);
                }
            }
        }
        return buff;
    }

    @Override
    public SavableElement loadElement(String s) throws Exception {
        return null;
    }


    /**
     * Counts only lines, not subproofs, and stops once three are seen; two lines or fewer is
     * trivial.
     */
    public boolean isTrivialSubProof () {
        int lines = 0;
        for (ProofElement pe : children) {
            if (pe instanceof ProofLine) lines++;
            if(lines > 2) break;
        }
        return lines <= 2;
    }
}
