/*
 * Drives the old prover window, focused on a||b, by calling ProverUI's methods directly. The focus
 * line is a shared instance whose path is cleared in setUp before the window is built. Most tests
 * apply offered next steps, zoom, undo or sweep, then check the focus line's expression at its
 * path. Library windows are exercised through their refresh actions, and modal dialogs are
 * answered by a polling thread.
 */
package caltabex.gui.oldgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import caltabex.gui.ProofLabel;
import caltabex.gui.UIBits;
import caltabex.gui.panels.LawLibrary;
import caltabex.gui.panels.SimpleLawLibrary;
import caltabex.tool.Main;
import caltabex.util.NextStep;

/**
 * The old prover window, built as LawLibrary.main builds it, focused on a||b. Needs a display
 * (CI runs the tests under Xvfb).
 */
public class TestProverUI extends TestCase {
    private ProverUI pui;
    /**
     * Shared across tests and windows through getInstance, not owned by pui.
     */
    private OldFocusLine focus = OldFocusLine.getInstance();

    @Override
    protected void setUp() throws Exception {
        pui = new ProverUI(UIBits.title);
        // Cleared before the focus is set, so a zoom path left by a previous test does not apply
        // to a||b.
        focus.getPath().clear();
        pui.setFocusExpression(Main.parseSingle("a||b"));
        pui.run();
        // Fills nextSteps, which the step helper and the tests search by printed expression.
        pui.updateNextSteps();
    }

    @Override
    protected void tearDown() {
        pui.dispose();
    }

    private NextStep step(String text) {
        // First offered step whose expression prints as text; null if none.
        for (NextStep n : pui.nextSteps)
            if (n.getExpn().toString().equals(text))
                return n;
        return null;
    }

    public void testNextStepsAppliedByClickAndByEnter() {
        // Selecting the step's row applies it, replacing the focus with that step's expression.
        pui.selectStep(step("(a||b)\u2227(a||b)").getComponent(), 1);
        assertEquals("(a||b)\u2227(a||b)", focus.pathExpn().toString());
        NextStep ifStep = null;
        // Keeps the last offered step starting with "if ⊤ then".
        for (NextStep n : pui.nextSteps)
            if (n.getExpn().toString().startsWith("if \u22A4 then"))
                ifStep = n;
        // Types c into the first field of the first instantiable variable and fires Enter on it,
        // which applies the step with c filled in.
        ifStep.instMap.values().iterator().next().get(0).setText("c");
        ifStep.instMap.values().iterator().next().get(0).postActionEvent();
        assertEquals("if \u22A4 then (a||b)\u2227(a||b) else c end", focus.pathExpn().toString());
    }

    public void testZoomOutUndoneAndRedone() {
        pui.selectStep(step("(a||b)\u2227(a||b)").getComponent(), 1);
        // Zooms into child 0, the left conjunct.
        pui.zoomIn(0);
        pui.selectStep(step("\u22A4").getComponent(), 1);
        pui.zoomOut();
        assertEquals("\u22A4\u2227(a||b)", focus.pathExpn().toString());
        // Undo reverses the zoom out, bringing back the zoomed view whose focus is ⊤.
        pui.undo();
        assertEquals("\u22A4", focus.pathExpn().toString());
        pui.redo();
        assertEquals("\u22A4\u2227(a||b)", focus.pathExpn().toString());
        // After redo the path is empty again, so the focus is the whole expression.
        assertTrue(focus.getPath().isEmpty());
    }

    public void testZoomIntoScopeBodyAndOut() throws Exception {
        pui.setFocusExpression(Main.parseSingle("\u27E8x:nat\u2192x+1\u27E9"));
        pui.updateFocus();
        // Child index 1 of the scope is its body x+1.
        pui.zoomIn(1);
        assertEquals("x+1", focus.pathExpn().toString());
        pui.zoomOut();
        assertTrue(focus.getPath().isEmpty());
    }

    public void testSimpleLawLibraryRefreshHandsOverTheLaws() {
        SimpleLawLibrary library = new SimpleLawLibrary(pui);
        library.init();
        // Emptying the window's laws first means the law-based step found below must have been
        // handed over by the library's refresh.
        pui.setLaws(new ArrayList<>());
        library.refresh();
        library.dispose();
        assertNotNull(step("(a||b)\u2227(a||b)"));
    }

    /** The library windows of LawLibrary.main and SimpleLawLibrary.main refresh the window they run. */
    public void testLibraryMainsRefreshTheirProverWindow() {
        // Nothing is asserted; the test passes if both mains and their Refresh buttons run without
        // throwing.
        LawLibrary.main(new String[0]);
        SimpleLawLibrary.main(new String[0]);
        for (Window w : Window.getWindows())
            if (w.isShowing() && (w instanceof LawLibrary || w instanceof SimpleLawLibrary))
                for (AbstractButton b : buttons((Container) w, new ArrayList<>()))
                    if ("Refresh".equals(b.getText())) b.doClick();
        // Every window is disposed, including the ones the mains opened.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** A save file that holds no proof leaves the proof on screen. */
    public void testLoadOfABadFileKeepsTheProof() throws Exception {
        File saved = new File("C:\\Users\\someuser\\Documents\\School\\CSC494\\prooftool-proj\\src\\prooftool\\outfile.txt");
        // Serializes a plain String object instead of a proof.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
            out.writeObject("not a proof");
        }
        final boolean[] done = new boolean[1];
        // Every 200 ms, on the event thread, answers OK on any showing dialog, taking its first
        // content component as the JOptionPane, until the flag is set.
        Thread closer = new Thread(() -> {
            try {
                while (!done[0]) {
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w instanceof JDialog && w.isShowing())
                                ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
                    });
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        closer.start();
        // Clicks each button whose tooltip is "Load proof"; any dialog it raises is answered by
        // the polling thread.
        for (AbstractButton b : buttons(pui.getContentPane(), new ArrayList<>()))
            if ("Load proof".equals(b.getToolTipText())) b.doClick();
        // Set only after the clicks return; the join then waits for the closer's current pass to
        // end.
        done[0] = true;
        closer.join();
        saved.delete();
        // The focus panel must still be attached to the window after the failed load.
        assertNotNull(focus.getPanel().getParent());
    }

    private static List<AbstractButton> buttons(Container c, List<AbstractButton> found) {
        // Depth-first collection of every button under c, including ones nested inside other
        // buttons.
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton) found.add((AbstractButton) k);
            if (k instanceof Container) buttons((Container) k, found);
        }
        return found;
    }

    public void testSweep() throws Exception {
        pui.setFocusExpression(Main.parseSingle("p /\\ (q /\\ r)"));
        pui.updateFocus();
        List<ProofLabel> parts = new ArrayList<>(focus.getFocusExpnParts().keySet());
        // Part numbers are asked of the focus line, not read from the labels; sweeping the parts
        // numbered 1 flattens p∧(q∧r) into p∧q∧r.
        parts.removeIf(part -> focus.getPartNumber(part) != 1);
        pui.sweep(parts);
        assertEquals("p\u2227q\u2227r", focus.pathExpn().toString());
    }
}
