/*
 * Undo and redo contract for proof edits; subclasses share the static gui.
 */
package caltabex.gui;

public abstract class ProofModification {
    protected static NewUI gui;

    public static void setGui(NewUI gui) {
        ProofModification.gui = gui;
    }

    public abstract void undo();
    public abstract void redo();
}
