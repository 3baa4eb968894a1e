/*
 * A Swing label that remembers the object it belongs to and, optionally, which part of the focus
 * expression it shows. Sweeps and Shift-selection read the part numbers to find which
 * sub-expressions a selection covers.
 */
package caltabex.gui;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import caltabex.gui.oldgui.OldProofElement;

public class ProofLabel extends JLabel {
    // Deliberately not parameterized. Can be the dirPanel of a ProofLine, or
    // a sub-expression part of the focus expression.
    private final Object owner;
    /**
     * -1 means no part number; only the four-argument constructor sets a real one.
     */
    private final int part;


    public ProofLabel(OldProofElement owner) {

        this.owner = owner;
        part = -1;
    }

    public ProofLabel(Object owner, String txt) {
        super(txt, SwingConstants.CENTER);
        this.owner = owner;
        part = -1;
    }


    public ProofLabel(Object owner, Icon icon) {
        super(icon, SwingConstants.CENTER);
        this.owner = owner;
        part = -1;
    }

    public ProofLabel(Object owner, String txt, int part) {
        super(txt, SwingConstants.CENTER);
        this.owner = owner;
        this.part = part;
    }

    public Object getOwner() {
        return owner;
    }

    public int getPartNum() {
        // Throws for a label with no part number; call hasPartNum first when a label might have
        // none.
        if (part <= -1)
            throw new RuntimeException("Part number not set for this ProofLabel");
        return part;
    }

    public boolean hasPartNum() {
        return part >= 0;
    }
}
