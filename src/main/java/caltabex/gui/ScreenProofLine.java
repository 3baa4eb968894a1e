/*
 * Adds on-screen behaviour to a proof line: a highlight style, a panel with a direction label, and
 * a map from clickable labels to child indices. Zooming is paired: addZoomInProof puts a zoom-in
 * subproof after this line, or resumes one just before it, and finishZoomOutProof writes the
 * subproof's result back into the expression it came from. The static gui is shared by every line
 * and must be set through setGui before isFocus or any click listener runs, since they all call
 * into it. Subclasses build the actual components, and toScreenProof wraps plain lines as
 * ScreenProofLine2.
 */
package caltabex.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.AbbreviatedScope;
import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.ProgrammingContextModifier;
import caltabex.backend.Scope;
import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofElement;
import caltabex.proofrepresentation.ProofLine;
import caltabex.proofrepresentation.VerifiableProofLine;
import caltabex.proofrepresentation.ZoomInJustification;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;
import caltabex.util.Symbol;

public abstract class ScreenProofLine extends VerifiableProofLine implements ScreenProofElement {
    /**
     * Starts as NORMAL and changes only through setStyle.
     */
    private ScreenProofLine.ProofLineStyle style = ProofLineStyle.NORMAL;
    /**
     * Maps each clickable label to the child index of the subexpression it shows;
     * ZoomInClickListener looks up the clicked label here and passes the index to gui.zoomIn.
     */
    protected HashMap<ProofLabel,Integer> focusExpnParts;
    private ProofLabel expnLabel;
    
    /**
     * Replaced by peekALaw, handed out by getLastPanel, and given a border by setBorders, so it
     * must exist before either of those two is called.
     */
    protected JPanel panel;
    protected ProofLabel dirLabel;
    /**
     * Static, so every line shares one editing context; nothing here works until setGui has been
     * called.
     */
    protected static NewUI gui;    //The editing context (for triggering updates)
    
    public enum ProofLineStyle { NORMAL, FOCUSED, SELECTED };

    public ScreenProofLine(String dir, Expression expn, Justification just) {
        super(new ExpnDirection(dir), expn, just);
    }

    public ScreenProofLine(Direction dir, Expression expn, Justification just) {
        super(dir, expn, just);
    }

    /**
     * Copies the direction, expression and justification of l and points parent at the given
     * proof, without adding this line to that proof's children.
     */
    ScreenProofLine(ProofLine l, ScreenProof parent) {
        super(l.getDirection(), l.getExpn(), l.getJustification());
        this.parent = parent;
    }
    
    public ScreenProofLine() {
    }

    /**
     * Returns the field itself, so a caller's edits are seen by ZoomInClickListener.
     */
    public HashMap<ProofLabel,Integer> getFocusExpnParts() {
        return focusExpnParts;
    }    
    
    /**
     * Both dirLabel and panel must already be built.
     */
    protected void setBorders(Border leftLine, Border bottomLine) {
        dirLabel.setBorder(leftLine);
        panel.setBorder(bottomLine);
    }

    public ProofLineStyle getStyle() {
        return style;
    }

    public void setStyle(ProofLineStyle style) {
        if (style == this.style) {
            return;
        }
        
        this.style = style;
    }
    
    /**
     * Throws unless isZoomOutable holds, or when the element before the enclosing subproof has no
     * ZoomInJustification.
     */
    public ScreenProofLine finishZoomOutProof() throws Exception {
        if (!isZoomOutable())
            throw new Exception("Cannot zoom out from here.");
        // zoomInLine ends up as the line containing the zoom-in justification
        if(isOnlyLineInProof()) {
            // A one-line zoom-in proof holds no steps, so remove is called on the subproof and the
            // line before it, asserted to be the zoom-in line, is returned.
            Proof p = getParent();
            ProofElement zoomInLine = p.getPreviousElement();
            assert zoomInLine.getJustification() instanceof ZoomInJustification;
            p.remove();
            return (ScreenProofLine) zoomInLine;
                // Collapse 1-line proof
        } else {
            // This line closes the subproof; its expression goes back into the slot that was
            // zoomed into.
            setJustification(Justification.ZoomOutJustification);
            Proof parent = getParent();
            ProofLine zoomInLine = (ProofLine) parent.getPreviousElement();
            Justification zj;
            if (!((zj = zoomInLine.getJustification()) instanceof ZoomInJustification))
                throw new Exception("Can't find the zoom in line.");
            // The first path index is the child that was zoomed into. For example, a zoom-in line
            // a + b with path [1] and this line c gives a + c.
            int i = ((ZoomInJustification)zj).getPath().get(0);
            Expression zoom = zoomInLine.getExpn().replace(i, getExpn());
            if (!(zoomInLine.getJustification() instanceof ZoomInJustification)) {
                throw new Exception("Can't zoom out of a non-zoom-in proof.");
            }
            // The new line takes the direction of the proof around the subproof, or "=" when the
            // subproof is an equals proof.
            Direction dir = parent.getParent().getDirection();
            if (parent.isEqualsProof()) {
                dir = new ExpnDirection("=");
            }
            // Starts with InvalidJustification, so the rebuilt step is unverified until justified.
            ScreenProofLine nextLine = new ScreenProofLine2(dir, zoom, Justification.InvalidJustification);
            parent.InsertAsNextLine(nextLine);
            return nextLine;
        }
    }
    
    /**
     * Throws if this line already carries a ZoomInJustification; returns the line where work on
     * child i goes on.
     */
    public ScreenProofLine addZoomInProof(int i, Proof.MonotonicContext posNegOrNeutral) throws Exception {
        if (just instanceof ZoomInJustification) {
            throw new Exception("Cannot zoom into expression for which\nthere is an extant zoom in proof.");
        }
        Expression thisExpn = getExpn();
        Expression subExpn = thisExpn.clone().getChild(i);
        ProofElement lastProofElement = getPreviousElement();
        ScreenProofLine pl;
        
        Proof.MonotonicContext subExpnContext;
        Proof.MonotonicContext[] childContexts = null;
        // For an application, monotoneMap gives one context per position, keyed by the function's
        // text; an entry of [NEUTRAL, POSITIVE, NEGATIVE] makes child 2 NEGATIVE. Scopes without
        // an entry count as POSITIVE, and all else as NEUTRAL.
        if (thisExpn instanceof Application) {
            Application a = (Application) thisExpn;
            Expression fun = a.fun;
            childContexts = Symbol.monotoneMap.get(fun.toString());
        }
        
        if (childContexts != null) {
            subExpnContext = childContexts[i];
        } else if (thisExpn instanceof Scope) {
            subExpnContext = Proof.MonotonicContext.POSITIVE;
        } else {
            subExpnContext = Proof.MonotonicContext.NEUTRAL;
        }

        // Reuse an existing zoom-in proof on the same subexpression
        if(lastProofElement != null && lastProofElement instanceof Proof
                && ((Proof)lastProofElement).isZoomInProof() && lastProofElement.getPreviousElement() != null
                && lastProofElement.getPreviousElement().getJustification() instanceof ZoomInJustification
                && ((ZoomInJustification)lastProofElement.getPreviousElement().getJustification()).getPath().get(0) == i
                ) {
            // The element before this line is a zoom-in proof on the same child i, so this line is
            // dropped and the subproof's last line is resumed instead of opening a second proof.
            pl =(ScreenProofLine) ((Proof)lastProofElement).getLastLine();
            remove(false);
        } else {
            // NEUTRAL needs equality; POSITIVE keeps the enclosing direction and NEGATIVE reverses
            // it, both adjusted for types by typedDirection.
            Direction dir;
            if(subExpnContext == Proof.MonotonicContext.NEUTRAL) {
                dir = new ExpnDirection("=");
            } else if (subExpnContext == Proof.MonotonicContext.POSITIVE) {
                dir = typedDirection(getParent().getDirection(), thisExpn, i, false);
            } else { assert(subExpnContext == Proof.MonotonicContext.NEGATIVE);
                dir = typedDirection(getParent().getDirection(), thisExpn, i, true);
            }

            pl = new ScreenProofLine2(dir, subExpn, Justification.InvalidJustification);
            // The subproof starts with the new line and uses the same direction, with no
            // justification.
            ScreenProof proof = new ScreenProof(dir, pl, null, Proof.ProofSubtype.ZOOMIN);
            
            List<Expression> context = thisExpn.getContext(i);
            List<Expression> newContext = new ArrayList<Expression>();

            // Zooming into a scope's body puts its dummy into scope; var and result abbreviated
            // scopes add the primed dummy as well. Children are matched by identity with getBody.
            if (thisExpn instanceof Scope && thisExpn.getChild(i) == ((Scope) thisExpn).getBody()) {
                proof.scopeVars.add (((Scope) thisExpn).getDummy().id);
                if (thisExpn instanceof AbbreviatedScope) {
                    Identifier scopeName = ((AbbreviatedScope)thisExpn).getId();
                    if (scopeName == Identifiers.var || scopeName == Identifiers.result) {
                        proof.scopeVars.add (((AbbreviatedScope)thisExpn).getDummyPrime().id);
                    }
                }
            }
            
            // Index 0 of the result becomes the subproof's context and index 1 its gray context.
            List<List<Expression>> modifiedContext = new ProgrammingContextModifier()
                .modify(getFullContext().get(0), Proof.laws, thisExpn, i, context);

            newContext = modifiedContext.get(0);
            List<Expression> grayContext = modifiedContext.get(1);

            proof.setGrayContext(grayContext);
            proof.setContext(newContext);
            
            // Stored on the proof, so toSaveString writes it out with the subproof.
            proof.mono = subExpnContext;
            
            // finishZoomOutProof and the reuse check above both read the first index of this path.
            this.setJustification(new ZoomInJustification(new Path(i)));
            this.InsertAsNextLine(proof);

        }
        return pl;
    }
    
    /**
     * For colon and rev_colon applications the result ignores defaultDir and depends only on
     * rever. When either type is missing, defaultDir comes back unchanged, even when rever is
     * true.
     */
    protected static Direction typedDirection(Direction defaultDir, Expression e, int i, boolean rever) {
        Direction dir = defaultDir;
        if (e instanceof Application
                && ((Application)e).getFunId() == Identifiers.colon ) {
            dir = rever ? ExpressionUtils.revColonDir : ExpressionUtils.colonDir;
        } else if (e instanceof Application
                && ((Application)e).getFunId() == Identifiers.rev_colon ) {
            dir = !rever ? ExpressionUtils.revColonDir : ExpressionUtils.colonDir;
        } else if (e.type == null || e.getChild(i).type == null) {
            ;
        } else {
            String [] parentDirList = Symbol.getTypeDir(e.type);
            String [] childDirList = Symbol.getTypeDir(e.getChild(i).type);
            // Otherwise the start is defaultDir, or its reverse when rever is set, mapped by
            // position: with parent list [p0, p1], child list [c0, c1] and a start of p1, the
            // result is c1. Because dir changes inside the loop, later entries are compared with
            // the replaced value.
            dir = rever ? new ExpnDirection(Symbol.reverseDirections.get(defaultDir.toString())) : defaultDir;
            if(parentDirList != null && childDirList != null) for (int j=0; j<parentDirList.length; j++) {
                if(parentDirList[j] != null && parentDirList[j].equals(dir.toString())) {
                    dir = new ExpnDirection(childDirList[j]);
                }
            }
        }
        return dir;
    }
    
    /**
     * Returns the JComponent which should be displayed in the interface for this proof line.
     */
    @Override public abstract JComponent getScreenComponent();
    
    /**
     * Is GUI focus on this line?
     */
    public boolean isFocus() {
        // Compares by identity with the gui's focused line.
        return this == gui.focusLine;
    }

    /**
     * Constructs the panel containing information about this ProofLine for display in the GUI.
     */
    protected abstract JComponent getPanel(final JComponent lastPanel);
    
    /**
     * Rebuilds panel in place as one row of fixed height. With forJust the direction is shown and
     * the justification is left out; without it the direction is blanked and the justification is
     * added when allowed.
     */
    private void peekALaw(Expression conclusion, boolean forJust) {
        int sh = 26;
        Color bg = Color.white;
        panel.removeAll();
        // The trailing "!" in the MigLayout constraint fixes the row height at 26.
        panel.setLayout(new MigLayout("height " + sh + "!", "left", "top"));
        panel.setBackground(bg);
            
        dirLabel = new ProofLabel(this, getDirection().toString());
        if (!forJust) {
            dirLabel.setText(" ");
        }
        dirLabel.setOpaque(true);
        dirLabel.setFont (UIBits.defaultFont);
        dirLabel.setBackground(bg);
        panel.add(dirLabel, "gapleft 0, gapright 4, w 20");
        
        // Clicks on the panel go to the gui's returnFocus listener.
        panel.addMouseListener(gui.returnFocus);

        JLabel peekLabel = new JLabel();
        peekLabel.setFont (UIBits.defaultFont);
        peekLabel.setBackground (bg);
        
        peekLabel.setText(conclusion.toString());
        
        panel.add(peekLabel);
        
        if (!forJust) {
            maybeAddJustPanel(bg);
        }
        
        JPanel ptalk = new JPanel();
        ptalk.setBackground(bg);
        panel.add(ptalk, "dock south, gapleft 26");
        
        panel.revalidate();
        panel.repaint();
    }

    public JPanel getLastPanel() {
        return panel;
    }

    private void maybeAddJustPanel(Color bg) {
        // The last element of the base proof gets no justification panel.
        if (!isLastElementInBaseProof()) {
            JPanel justPanel = just.toPanel();
            justPanel.setBackground(bg);
            panel.add(justPanel, "gapleft 10");
        }
    }
    
    /**
     * True only when the next element is a collapsed subproof with at least one invalid step.
     */
    protected boolean needSubProofWarning() {
        ProofElement next = getNextElement();
        return next != null && next instanceof ScreenProof && ((ScreenProof)next).isHidden()
            && ((ScreenProof)next).containsAnyInvalidSteps();
    }

    /**
     * Only maybeAddExpandBox sets this, and only to true; nothing in this class clears it.
     */
    boolean subProofInvalid = false;

    /**
     * Adds a "..." button when the next element is a hidden subproof, plus a warning icon when
     * that subproof has invalid steps.
     */
    protected void maybeAddExpandBox(JComponent containingPanel) {
        ProofElement next = getNextElement();
        if (next != null && next instanceof ScreenProof && ((ScreenProof)next).isHidden()) {
            final ScreenProof nextProof = (ScreenProof)next;
            JButton expandButton = new JButton("...");
            expandButton.setToolTipText("Expand");
            expandButton.addMouseListener( new MouseAdapter() {

                @Override public void mouseClicked(MouseEvent e) {
                    nextProof.setHidden(false);
                    // The line before the subproof is the one that opened it, so its justification
                    // is labelled "Zoom In" again.
                    ScreenProofLine pl = (ScreenProofLine) nextProof.getPreviousElement();
                    assert(pl.getJustification() instanceof ZoomInJustification || nextProof.isProofDebt());
                    pl.getJustification().setLawName("Zoom In");
                    gui.proofWindowUpdate(false);
                }
            });    
            
            containingPanel.add(expandButton, "height 15!");
            
            if (nextProof.containsAnyInvalidSteps()) {
                subProofInvalid = true;
                ProofLabel warnings = new ProofLabel(this, UIBits.warnPic);
                warnings.setToolTipText("The hidden proof contains an unverified step");
                containingPanel.add(warnings);
            }
        }
    }
    
    /**
     * The shared emptyLine is returned itself; any other line is wrapped in a new ScreenProofLine2
     * whose parent is set but which is not added to it.
     */
    public static ScreenProofLine toScreenProof(ProofLine l, ScreenProof parent) {
        if (l == ProofLine.emptyLine) {
            return ProofLine.emptyLine;
        } else {
            return new ScreenProofLine2(l, parent);
        }
    }

    protected static void setGui(NewUI gui) {
        ScreenProofLine.gui = gui;
    }

    /**
     * Only left clicks on a ProofLabel act; they call addGapDebt on the label's owner and then
     * refresh the proof window.
     */
    public static class ProofDebtListener extends MouseAdapter {
        @Override public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                if (e.getSource() instanceof ProofLabel) {
                    ((ScreenProofLine2)((ProofLabel)e.getSource()).getOwner()).addGapDebt();
                    gui.proofWindowUpdate(false);
                }
            }
        }
    }
    
    /**
     * Cycles the direction of the proof that holds the clicked line, not of the line itself, and
     * then refreshes only the suggestions.
     */
    class DirectionChangeClickListener extends HoverMouseAdapter {

        
        public DirectionChangeClickListener() {
            super(Color.BLUE);
        }
    
        @Override public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                ScreenProofLine owner = (ScreenProofLine) ((ProofLabel) e.getSource()).getOwner();
                assert owner.getParent() instanceof ScreenProof;
                ((ScreenProof) owner.getParent()).cycleDirection();
                gui.suggestionsUpdate();
            }
        }
    }
    
    /**
     * Hides the proof that holds the clicked line; the expand box on the line before that proof
     * shows it again.
     */
    class CollapseProofClickListener extends HoverMouseAdapter {
        public CollapseProofClickListener() {
            super(UIBits.lightOrange);
        }
        
        @Override public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                ScreenProofLine owner = (ScreenProofLine) ((ProofLabel) e.getSource()).getOwner();
                assert owner.getParent() instanceof ScreenProof;
                ((ScreenProof) owner.getParent()).setHidden(true);
                gui.proofWindowUpdate(false);
            }
        }
    
    }
    
    /**
     * The line to focus is fixed when the listener is built, whatever label it is attached to.
     */
    class UnfocusedLineClickListener extends HoverMouseAdapter {
        private ScreenProofLine foc;

        UnfocusedLineClickListener(ScreenProofLine foc) {
            super(UIBits.lightOrange);
            this.foc = foc;
        }

        @Override public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                gui.setFocusedLine(foc);
            }
        }
    }
    
    /**
     * Reads focusExpnParts of the line that built this listener; a label missing from the map
     * gives null.
     */
    class ZoomInClickListener extends HoverMouseAdapter {
        public ZoomInClickListener() {
            super(UIBits.lightOrange);
        }
        
        @Override public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                ProofLabel pl = (ProofLabel) e.getSource();
                Integer i = focusExpnParts.get(pl);
                gui.zoomIn(i);
            }
        }
    }
}
