package caltabex.gui.oldgui;

import javax.swing.JPanel;

/**
 * This is an interface for the building blocks of a proof,
 * which consists of either a ProofLine or a Proof.
 * The elements form a tree, each element knowing its parent proof.
 */

public interface OldProofElement {

	/**
	 * Each element owns one panel, which the parent proof adds to its own.
	 */
	public JPanel getPanel();	
	
	/**
	 * Null for the top-level proof.
	 */
	public OldProof getParent();


	/**
	 * Clears the displayed components of this subtree.
	 */
	public void clearAll();
	
	/**
	 * This method is called to set the parent
	 */
	
	public void setParent(OldProof proof);
	
}
