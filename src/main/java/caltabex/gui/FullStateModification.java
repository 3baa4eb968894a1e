package caltabex.gui;

import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofElement;
import caltabex.util.Path;

/**
 * Generic modification action: remembers the whole state before and after, and swaps them back and forth
 * during the undo actions.
 */
class FullStateModification extends ProofModification {
    // remember stuff to restore when undoing this action
    Proof oldState;
    Path oldPath;

    // then also remember what was the modified state, for redo
    Proof newState;
    Path newPath;

    public FullStateModification(ScreenProof oldState, ProofElement selectedElem) {
        // Snapshot taken before the edit, so later changes to the live proof do not reach the
        // state restored by undo.
        this.oldState = (Proof)oldState.clone();
        this.oldPath = FindPath(selectedElem);
    }

    /**
     * After the change, we also need to record the new state, so we can redo it
     */
    public void setNewState(ScreenProof newState, ProofElement selectedElem) {
        this.newState = (Proof)newState.clone();
        this.newPath = FindPath(selectedElem);
    }

    /**
     * Swap current with old
     */
    @Override
    public void undo() {
        // The snapshot is stored as a Proof and cast back here, so cloning a ScreenProof must
        // yield a ScreenProof.
        gui.setProof((ScreenProof)oldState);
        gui.setFocusedLine(FindElement(gui.getProof(), oldPath));
    }

    @Override
    public void redo() {
        gui.setProof((ScreenProof)newState);
        gui.setFocusedLine(FindElement(gui.getProof(), newPath));
    }

    /**
     * Helper method: computes Path to element selectedElem, or empty path if
     * selectedElem == null
     */
    private static Path FindPath(ProofElement selectedElem) {
        Path path = new Path();
        if(selectedElem == null) return path; // empty path
        // The path always points at the selection's last line. Indices are pushed leaf first, so
        // the top of the stack is the index just below the proof, and the root adds none.
        ProofElement currElem = selectedElem.getLastLine();
        do {
            path.push(currElem.getIndexInParent());
            currElem = currElem.getParent();
        } while(currElem.getParent() != null);
        return path;
    }

    /**
     * Helper method: returns the ProofElement at a given path. The empty path corresponds to the
     * proof itself.
     */
    private static ProofElement FindElement(Proof proof, Path path) {
        ProofElement element = proof;
        path = path.clone(); // the stored path is kept for the next undo or redo
        while(!path.isEmpty()) {
            // Indices come off root first. For example, line 2 inside step 0 was pushed as 2 then
            // 0, and is popped as 0 then 2.
            int i = path.pop().intValue();
            element = ((Proof)element).get(i);
        }
        return element;
    }
}
