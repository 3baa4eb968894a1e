package caltabex.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel that shows one line of the proof on screen.
 */
public class ProofPanel extends JPanel {
    public final ScreenProofLine2 line;

    public ProofPanel(ScreenProofLine2 line, LayoutManager layout) {
        super(layout);
        this.line = line;
    }
}
