package caltabex.gui;

import java.awt.Color;
import java.util.List;
import java.util.Scanner;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Law;
import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofElement;
import caltabex.proofrepresentation.ProofLine;
import caltabex.proofrepresentation.VerifiableProof;

public class ScreenProof extends VerifiableProof implements ScreenProofElement {
    private JPanel panel;
    private static NewUI gui;    //The viewing context (for triggering updates)
    
    private boolean hidden = false;

    /**
     * Builds a proof from a direction symbol such as "=", wrapped in an ExpnDirection.
     */
    public ScreenProof(String dir, ScreenProofLine c, Justification j, ProofSubtype subtype) {
        super(new ExpnDirection(dir), c, j, subtype);
    }
    
    public ScreenProof(Direction dir, ScreenProofLine c, Justification j, ProofSubtype subtype) {
        super(dir, c, j, subtype);
    }
    
    // Converts the children of the given proof into screen elements.
    public ScreenProof(Proof p) {
        super(p);
        
        if (p instanceof ScreenProof) {
            hidden = ((ScreenProof)p).hidden;
        }
        
        for (int i=0; i<children.size(); i++) {
            ProofElement pe = children.get(i);
            if (pe instanceof Proof) {
                Proof sub = (Proof)pe;
                ScreenProof sp = new ScreenProof(sub);
                children.set(i, sp);
                sp.parent = this;
            } else {
                ScreenProofLine pl = ScreenProofLine2.toScreenProof((ProofLine)pe, this);
                children.set(i, pl);
                pl.parent = this;
            }
        }
    }

    /**
     * Deep copy: sub-proofs are cloned recursively and lines soft-cloned. The collapsed state, the
     * monotonic context and the fullContext reference carry over to the copy.
     */
    @Override public ScreenProof clone() {
        ScreenProof c = new ScreenProof();
        c.setDirection(this.getDirection());
        
        for (int i=0; i<this.children.size(); i++) {
            ProofElement pe = this.children.get(i);
            if (pe instanceof ScreenProof) {
                ScreenProof csp = ((ScreenProof)pe).clone();  // clone sub-proof
                c.addAtBottom(csp);
            } else {
                ProofLine pl = ((ScreenProofLine2)pe).softClone();
                c.addAtBottom(pl);
            }
        }
        
        c.hidden = this.hidden;
        c.mono = this.mono;
        c.fullContext = fullContext;
        
        return c;
    }
    
    /**
     * Sets the shared gui and the shared law list before parsing, so the setting applies to every
     * proof, not just the one being loaded.
     */
    public static ScreenProof load(String lineText, NewUI Gui, List<Law> loadedLaws) throws Exception {
        ScreenProof sp = new ScreenProof();
        setGui(Gui);
        laws = loadedLaws;
        
        return sp.loadElement(lineText);
    }
    
    /**
     * The text is a series of blocks separated by "¶¶¶". The first block is this proof's header,
     * "depth¶mono¶hidden".
     */
    @Override public ScreenProof loadElement(String lineText) throws Exception {
        Scanner scan = new Scanner(lineText);
        scan.useDelimiter("¶¶¶");
        String header = scan.next();

        loadElementHelper(this, scan, header);
        return this;
    }
    
    /**
     * Reads the header in line, then consumes blocks until one belongs to another proof. For
     * example, in "0¶null¶false¶¶¶0¶A¶¶¶1¶POSITIVE¶false¶¶¶1¶B¶¶¶0¶C" the depth-1 header opens a
     * subproof holding B, and C goes back to the depth-0 proof. A header at the same depth, which
     * has no "¶¶" as a line has, opens the next subproof of the parent.
     */
    protected static void loadElementHelper(ScreenProof sp, Scanner scan, String line) throws Exception {
        Scanner scanLine = new Scanner(line);
        String delimiter = "¶";
        scanLine.useDelimiter(delimiter);
        int currentDepth = Integer.parseInt(scanLine.next());
        
        String mono = scanLine.next();
        // toSaveString writes a null mono as the text "null", so that text maps back to null.
        sp.mono = mono.equals("null") ? null : MonotonicContext.valueOf(mono);
        
        sp.hidden = Boolean.parseBoolean(scanLine.next());

        sp.generateScopeVars();
        sp.generateFullContext3();
        
        while (scan.hasNext()) {
            line = scan.next();
            
            int depth = Integer.parseInt(line.substring(0, line.indexOf(delimiter)));
            
            // A header at the same depth opens the parent's next subproof. Any other block of the
            // same depth is a line of this proof. One deeper is the header of a new subproof.
            if (depth == currentDepth && !line.contains("¶¶")) {
                ((ScreenProof)sp.getParent()).addSavedElement(depth - 1, depth, line, scan);
                break;
            } else if (depth == currentDepth || depth == currentDepth + 1) {
                sp.addSavedElement(currentDepth, depth, line, scan);
                // A subproof still last here was ended by a block of a shallower proof, which
                // ends this one too.
                if (depth > currentDepth && sp.children.get(sp.children.size() - 1) instanceof Proof) break;
            } else if (depth < currentDepth) {
                Proof owner = sp;
                for (int d = currentDepth; d > depth; d--) owner = owner.getParent();
                ((ScreenProof)owner).addSavedElement(depth, depth, line, scan);
                // The subproof's recursion ends here. The caller's loop keeps reading from the
                // same scanner.
                break; // Break because parent-save is handled upstairs.
            } else {
                // A jump of two or more deeper cannot come from toSaveString.
                throw new Exception("Error loading lines: improper depth change from " + currentDepth
                        + " to " + depth);
            }
        }
    }

    /**
     * A block deeper than parentDepth is a subproof header and starts a recursive load. An equal
     * depth is a line, with its "depth¶" prefix stripped. Any other depth adds nothing.
     */
    private void addSavedElement(int parentDepth, int depth, String line, Scanner scan) throws Exception {     
        String delimiter = "¶";
        int i = line.indexOf(delimiter);
        if(depth > parentDepth) {
            ScreenProof sub = new ScreenProof();
            this.add(sub);
            loadElementHelper(sub, scan, line);
        } else if (depth == parentDepth) {
            ProofLine pl = ScreenProofLine2.load(line.substring(i+1), gui);
            this.add(pl);
        }
    }
    
    @Override public String toSaveString() {
        return toSaveStringHelper(0).toString();
    }
    
    /**
     * Writes the header, then each line as "depth¶text" followed by "¶¶¶". Sub-proofs are written
     * one level deeper, in place.
     */
    private StringBuilder toSaveStringHelper(int depth) {
        StringBuilder sb = new StringBuilder();

        String blockDelimiter = "¶¶¶";
        String lineDelimiter = "¶";
        
        sb.append(depth);
        sb.append(lineDelimiter);
        sb.append(mono);
        sb.append(lineDelimiter);
        sb.append(hidden);
        sb.append(blockDelimiter);
        
        for (ProofElement pe: children) {
            if (pe instanceof Proof) {
                // Every Proof child is assumed to be a ScreenProof, which the conversion
                // constructor guarantees.
                StringBuilder sbChild = ((ScreenProof)pe).toSaveStringHelper(depth + 1);
                sb.append(sbChild);
            } else {
                sb.append(depth);
                sb.append(lineDelimiter);
                sb.append(pe.toSaveString());
                
                // Only a depth-0 line at the end omits the delimiter. A nested proof's last line
                // keeps it so the next block can follow.
                if (children.get(children.size()-1).equals(pe) && depth == 0) {
                    ; // Last element in file - we don't want an extraneous ¶¶¶ at the end.
                } else {
                    sb.append(blockDelimiter);
                }
            }
        }
        
        return sb;
    }
    
    protected ScreenProof() {
    }
    
    /**
     * A collapsed proof returns null, and the parent's loop skips it. A new panel is built on
     * every call.
     */
    @Override public JComponent getScreenComponent() {
        if (hidden) {
            return null;
        }
        
        panel = new JPanel(new MigLayout("ins 0"));
        panel.setBackground(Color.white);

        if (parent != null) {
            // Subproofs get vertical lines on the left.
            panel.setBorder(UIBits.leftLine);
        }

        for (int i=0; i<children.size(); i++) {
            JComponent pc = getChild(i).getScreenComponent();
            if (pc != null) {
                if (i == 0 && parent != null) {
                    // Leave a gap on the first line of the subproof:
                    panel.add(pc, "dock north, gapleft 5, gaptop 2");
                } else {
                    // Docking each child north stacks the children top to bottom in order.
                    panel.add(pc, "dock north, gapleft 5");
                }
            }
        }

        return panel;
    }

    /**
     * The cast relies on all children being screen elements.
     */
    public ScreenProofElement getChild(int i) {
        return (ScreenProofElement) super.get(i);
    }

    static void setGui(NewUI gui) {
        ScreenProof.gui = gui;
    }
    
    public boolean isHidden() {
        return hidden;
    }
        
    /**
     * The gui must have been set through load or setGui before this is called.
     */
    @Override public void verifyAll() {
        super.verifyAll();
        gui.refreshAll();
    }    
    
    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
