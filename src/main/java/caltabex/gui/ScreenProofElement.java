/*
 * Lets proofs and proof lines alike supply the Swing component that displays them.
 */
package caltabex.gui;

import javax.swing.JComponent;

public interface ScreenProofElement {
    public JComponent getScreenComponent();
}
