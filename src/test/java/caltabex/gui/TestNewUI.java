/*
 * Exercises the main proof window by calling NewUI's methods directly on the test thread, the way
 * its buttons, keys and entry box would. Each test builds a proof with enter, which appends a
 * typed line after the focus line. It then checks the focus line's printed expression, the proof's
 * justifications or its save text. Modal dialogs are answered by a polling thread in dialogOf,
 * which also hands back their message so a test can check which refusal was shown. Suggestions,
 * labels and buttons are found by walking the live Swing component tree.
 */
package caltabex.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import caltabex.backend.ContextRefinementProvider;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.backend.RefinementProvider;
import caltabex.backend.SubproofRefinementProvider;
import caltabex.backend.codegen.CCodeGenerator;
import caltabex.backend.codegen.CompilerAutomation;
import caltabex.gui.panels.ContextPanel;
import caltabex.proofrepresentation.AssociativityJustification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.Suggestion;
import caltabex.tool.Main;
import caltabex.util.ListUtils;
import caltabex.util.Path;

/**
 * The main window's jobs, driven through NewUI as its buttons and entry box drive it. Needs a
 * display (CI runs the tests under Xvfb).
 */
public class TestNewUI extends TestCase {
    /**
     * Rebuilt in setUp and disposed in tearDown, so each test starts from a new window.
     */
    private NewUI gui;

    @Override
    protected void setUp() {
        gui = new NewUI();
    }

    @Override
    protected void tearDown() {
        gui.dispose();
    }

    private void enter(String text, String direction) {
        // The direction text is wrapped in ExpnDirection as given; the empty string and "x" are
        // refused with a dialog, as testStartAndDirectEntry checks.
        gui.addNewLine(gui.focusLine, text, new ExpnDirection(direction));
    }

    private Suggestion suggestion(String result) {
        // Searches the most recent suggestions before the grey ones, so if both hold an expression
        // printing as result, the recent one is returned; null when none matches.
        for (Suggestion s : ListUtils.join(Suggestion.getMostRecentSugs(), Suggestion.getGreySugs()))
            if (s.getExpn().toString().equals(result))
                return s;
        return null;
    }

    /** Runs action, answers OK to the dialog it shows, and returns that dialog's message. */
    private String dialogOf(Runnable action) throws Exception {
        // One-element array so the closer thread can write the message that the test thread reads;
        // while the entry is null the closer keeps polling.
        final String[] message = new String[1];
        // Started before the action, so it can answer a dialog that keeps the action from
        // returning until it is closed. It checks every 300 ms and stops after the first dialog it
        // answers, or after any exception, whose text then becomes the result.
        Thread closer = new Thread() {
            public void run() {
                try {
                    while (message[0] == null) {
                        Thread.sleep(300);
                        for (Window w : Window.getWindows()) {
                            // Only showing windows are searched, and only the first JOptionPane
                            // found in each.
                            final JOptionPane pane = w.isShowing() ? (JOptionPane) find(w, JOptionPane.class) : null;
                            if (pane != null) {
                                // The value is set on the event thread through invokeAndWait, and
                                // the message is read after that call returns.
                                SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                                message[0] = pane.getMessage().toString();
                            }
                        }
                    }
                } catch (Exception e) {
                    message[0] = e.toString();
                }
            }
        };
        closer.start();
        action.run();
        // Waits at most ten seconds once the action has returned; if no dialog was answered by
        // then, null is returned.
        closer.join(10000);
        return message[0];
    }

    /**
     * Depth-first search returning the first component of the type; a matching child is returned
     * without looking inside it, and null means none was found.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            Component found = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Adds every component of the type under c in depth-first order, including ones nested inside
     * a match, and returns the list it was given.
     */
    private static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) all((Container) k, type, found);
        }
        return found;
    }

    /**
     * Appends the text of every JLabel under c, in the order all finds them.
     */
    private static List<String> labels(Container c, List<String> found) {
        for (JLabel l : all(c, JLabel.class, new ArrayList<>()))
            found.add(l.getText());
        return found;
    }

    private void pressDelete() {
        // Calls the window's key handler directly with a synthetic Delete release that has no
        // timestamp or modifiers, instead of posting it to the event queue, so its effect is
        // visible as soon as the call returns.
        gui.keyReleased(new KeyEvent(gui, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    }

    /** x∧(y∨y), zoomed into y∨y, rewritten to y by Idempotence and zoomed out. */
    private void zoomedProof() {
        enter("x /\\ (y \\/ y)", "=");
        // Path(1) selects child index 1 of the top expression, its right operand y∨y.
        gui.zoomIn(new Path(1));
        gui.useSuggestion(suggestion("y"), new HashMap<>());
        gui.zoomOut();
    }

    public void testStartAndDirectEntry() throws Exception {
        assertFalse(gui.getLaws().isEmpty());
        assertTrue(dialogOf(() -> enter("a", "")).contains("You need to input a direction"));
        assertTrue(dialogOf(() -> enter("a", "x")).contains("not a valid direction"));
        enter("a/\\b-->a", "=");
        // The typed ASCII operators come back printed as ∧ and ⇒.
        assertEquals("a\u2227b\u21D2a", gui.focusLine.getExpn().toString());
        String before = gui.getProof().toSaveString();
        // A failed parse must leave the proof's save text exactly as it was before the attempt.
        assertTrue(dialogOf(() -> enter("a/\\", "=")).contains("Could not parse input"));
        assertEquals(before, gui.getProof().toSaveString());
    }

    public void testZoomInContextAndZoomOut() {
        enter("x /\\ (y \\/ y)", "=");
        gui.zoomIn(new Path(1));
        assertEquals("y\u2228y", gui.focusLine.getExpn().toString());
        // The context panel shows the conjunct x that stays outside the zoomed subexpression.
        assertTrue(labels((Container) find(gui.getContentPane(), ContextPanel.class), new ArrayList<>()).contains("x"));
        gui.useSuggestion(suggestion("y"), new HashMap<>());
        gui.zoomOut();
        assertEquals("x\u2227y", gui.focusLine.getExpn().toString());
        // The step made inside the zoom is reported on the first element of the base proof once
        // zoomed out.
        assertEquals("Idempotence", gui.getProof().get(0).getJustification().toString());
        // Back at the top level, so no further zoom out is offered.
        assertFalse(gui.zoomOutAvailable());
    }

    public void testRegroupBySweep() {
        enter("p /\\ (q /\\ r)", "=");
        // Part numbers come from the focus line's labels; sweeping the parts numbered 1 turns
        // p∧(q∧r) into the flat p∧q∧r.
        List<ProofLabel> parts = new ArrayList<>(gui.focusLine.getFocusExpnParts().keySet());
        parts.removeIf(part -> part.getPartNum() != 1);
        gui.sweep(parts);
        assertEquals("p\u2227q\u2227r", gui.focusLine.getExpn().toString());
        List<ProofLabel> all = new ArrayList<>(gui.focusLine.getFocusExpnParts().keySet());
        // Sweeping every part except those numbered 2 regroups the flat chain as (p∧q)∧r.
        all.removeIf(part -> part.getPartNum() == 2);
        gui.sweep(all);
        assertEquals("(p\u2227q)\u2227r", gui.focusLine.getExpn().toString());
        // Both sweeps are counted by the one associativity justification on the first element, and
        // the proof stays at two elements, so the second sweep extended that step rather than
        // adding a line.
        assertEquals(2, ((AssociativityJustification) gui.getProof().get(0).getJustification()).numSweeps());
        assertEquals(2, gui.getProof().size());
    }

    public void testDeleteAndItsRefusals() throws Exception {
        zoomedProof();
        // With the focus on the result of the zoom-in proof, Delete is refused by a dialog.
        assertTrue(dialogOf(this::pressDelete).contains("start or result of a zoom in proof"));
        enter("x", "=");
        // Deleting the newly entered x moves the focus back to the line before it, x∧y.
        pressDelete();
        assertEquals("x\u2227y", gui.focusLine.getExpn().toString());
        gui.undo();
        assertEquals("x", gui.focusLine.getExpn().toString());
        // Adds a subproof for x on the focus line; its next element is then focused so the refusal
        // for a proof debt's last line can be checked.
        gui.focusLine.addProofDebt(Main.parseSingle("x"));
        gui.setFocusedLine(gui.focusLine.getNextElement());
        assertTrue(dialogOf(this::pressDelete).contains("last line of a proof debt"));
        gui.setFocusedLine(gui.getProof().get(0));
        // Deleting the first line leaves the shared empty line as the proof's first element and
        // the monotonic context positive.
        pressDelete();
        assertSame(ScreenProofLine2.emptyLine, gui.getProof().get(0));
        assertEquals(Proof.MonotonicContext.POSITIVE, gui.getProof().mono);
    }

    public void testSuggestionFromLawIsApplied() {
        enter("\u22A4\u2228\u22A4", "=");
        Suggestion s = suggestion("\u22A4");
        // A suggestion carries the law that produced it, here Idempotence for ⊤∨⊤ becoming ⊤.
        assertEquals("Idempotence", s.getJust().toString());
        gui.useSuggestion(s, new HashMap<>());
        assertEquals("\u22A4", gui.focusLine.getExpn().toString());
        assertEquals("Idempotence", gui.getProof().get(0).getJustification().toString());
        enter("\u27E8y:nat\u2192(y:=1).(z=1)\u27E9 (A 2)", "=");
        gui.useSuggestion(suggestion("A 2:=1.z=1"), new HashMap<>());
        // Justifications sit on the line a step starts from: element 0 holds the Idempotence step,
        // and element 2 is the application line entered after ⊤.
        assertEquals("Function Application", gui.getProof().get(2).getJustification().toString());
    }

    public void testTypedStepIsJustifiedAndChecked() {
        enter("\u00AC\u00AC\u22A5", "=");
        enter("\u22A5", "=");
        enter("x", "=");
        // Typed steps get their justification when the proof window is updated; ¬¬⊥ to ⊥ is found
        // by Double Negation, while ⊥ to x is marked invalid.
        gui.proofWindowUpdate(true);
        assertEquals("Double Negation", gui.getProof().get(0).getJustification().toString());
        assertTrue(gui.getProof().get(1).getJustification().isInvalid());
    }

    public void testUndoRedo() {
        enter("a", "=");
        enter("b", "=");
        gui.undo();
        assertEquals("a", gui.focusLine.getExpn().toString());
        // Undo also leaves the proof's monotonic context positive.
        assertEquals(Proof.MonotonicContext.POSITIVE, gui.getProof().mono);
        gui.redo();
        assertEquals("b", gui.focusLine.getExpn().toString());
        zoomedProof();
        gui.undo();
        // Undo reverses only the zoom out, so the zoom-in step is again at element 2, after a and
        // b.
        assertEquals("Zoom In", gui.getProof().get(2).getJustification().toString());
    }

    public void testSaveAndLoad() throws Exception {
        zoomedProof();
        String saved = gui.getProof().toSaveString();
        // A save string loaded back into a screen proof must save to the same text.
        assertEquals(saved, ScreenProof.load(saved, gui, gui.getLaws()).toSaveString());
        // Two subproofs side by side, the second ending in a subproof of its own, then a line of
        // the base proof.
        ScreenProofLine2 line = gui.focusLine;
        // line was taken before z is entered, so the subproofs below hang off x∧y, not off z.
        enter("z", "=");
        line.addProofDebt(Main.parseSingle("p"));
        line.addProofDebt(Main.parseSingle("q"));
        // The second subproof is taken as the element two places after line in the base proof.
        Proof second = (Proof) gui.getProof().get(gui.getProof().getIndexOfChild(line) + 2);
        ((ScreenProofLine2) second.getLastLine()).addProofDebt(Main.parseSingle("r"));
        saved = gui.getProof().toSaveString();
        // The nested structure is compared through the printed proof, which must match after
        // saving and loading.
        assertEquals(gui.getProof().toString(), ScreenProof.load(saved, gui, gui.getLaws()).toString());
    }

    public void testCopyAndNew() throws Exception {
        enter("a", "=");
        for (JButton b : all(gui.getContentPane(), JButton.class, new ArrayList<>()))
            if ("Copy".equals(b.getText())) b.doClick();
        // Pressing Copy is expected to open a showing frame titled "Proof text" whose text area
        // holds the proof's printed form; the frame is closed once checked.
        boolean shown = false;
        for (Window w : Window.getWindows())
            if (w instanceof JFrame && ((JFrame) w).getTitle().equals("Proof text") && w.isShowing()) {
                assertEquals(gui.getProof().toString(), ((JTextArea) find((JFrame) w, JTextArea.class)).getText());
                shown = true;
                w.dispose();
            }
        assertTrue(shown);
        // Starting a new document asks for confirmation first; dialogOf answers OK, after which
        // the proof is back to the empty line and nothing is left to undo.
        assertTrue(dialogOf(() -> gui.createNewDocument(true)).contains("throw away the current proof"));
        assertSame(ScreenProofLine2.emptyLine, gui.getProof().get(0));
        assertFalse(gui.undoAvailable());
    }

    public void testSettingHidesTypeUnsafeSuggestions() {
        enter("x", "=");
        Container suggestions = (Container) find(gui.getContentPane(), SuggestionsPane.class);
        // Counts all labels in the suggestions pane before the setting changes.
        int shown = labels(suggestions, new ArrayList<>()).size();
        // Ticks every top-level button in the settings window whose text starts with "Hide", then
        // clicks the first JButton found there.
        for (Component c : gui.settings.getContentPane().getComponents())
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith("Hide"))
                ((AbstractButton) c).setSelected(true);
        ((AbstractButton) find(gui.settings.getContentPane(), JButton.class)).doClick();
        assertTrue(labels(suggestions, new ArrayList<>()).size() < shown);
    }

    public void testQedTheoremParsesBackAsLaw() throws Exception {
        enter("\u22A4\u2228\u22A4", "=");
        enter("\u22A4", "=");
        // Yields the theorem (⊤∨⊤)=⊤ from the proof's first expression and the focus line.
        Expression theorem = ScreenProofLine2.proves(gui.focusLine);
        assertEquals("(\u22A4\u2228\u22A4)=\u22A4", theorem.toString());
        // The printed theorem must parse back to an expression equal to it, so it can be read in
        // again as a law.
        assertTrue(Main.parseSingle(theorem.toString()).equals(theorem));
    }

    private static File lawFile(String text) throws Exception {
        // A temporary law file, removed when the JVM exits; the text is written with FileWriter's
        // default charset.
        File f = File.createTempFile("laws", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private boolean hasLaw(String name) {
        // Linear search by name over the window's current laws.
        for (Law law : gui.getLaws())
            if (name.equals(law.getLawName())) return true;
        return false;
    }

    /** What the law library window's Add and Remove buttons do after their file chooser. */
    public void testLawLibraryAddRefuseAndRemove() throws Exception {
        File good = lawFile("\u2200 x:rat\u00B7 x+x = 2\u00D7x   NAMED \"Doubling\"\n");
        // Each add or remove is followed by refresh before the laws are checked.
        gui.library.addLawFile(good);
        gui.library.refresh();
        enter("x+x", "=");
        assertEquals("Doubling", suggestion("2\u00D7x").getJust().toString());
        File broken = lawFile("a \u2227\n");
        gui.library.addLawFile(broken);
        // The unparsable file is reported in a dialog and left out of the library list.
        assertTrue(dialogOf(gui.library::refresh).contains("had parse errors or could not be found, and were not loaded"));
        assertFalse(gui.library.listModel.contains(broken.getName()));
        // Removal is by position in the list model, found from the file's name.
        gui.library.removeLawFile(gui.library.listModel.indexOf(good.getName()));
        gui.library.refresh();
        assertFalse(hasLaw("Doubling"));
    }

    private void clickWarningMark() {
        // Ends holding the last ProofLabel, in depth-first order, that carries a proof-debt
        // listener.
        ProofLabel mark = null;
        for (ProofLabel l : all(gui.getContentPane(), ProofLabel.class, new ArrayList<>()))
            for (MouseListener m : l.getMouseListeners())
                if (m instanceof ScreenProofLine.ProofDebtListener) mark = l;
        // The mark must take up space on screen before it is clicked.
        assertTrue(mark.getPreferredSize().width > 0);
        // A single left click at (1,1), dispatched straight to the label so its listeners run at
        // once.
        mark.dispatchEvent(new MouseEvent(mark, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    public void testWarningMarkAddsProofDebt() {
        enter("c", "=");
        enter("d", "=");
        clickWarningMark();
        // Clicking the mark of the step from c to d inserts a subproof that c=d follows from ⊤,
        // indented under the line c.
        assertEquals("( c ) [No justification]\n\t( c=d ) [No justification]\n\t\u21D0 ( \u22A4 ) [No justification]\n"
                + "= ( d ) [No justification]", gui.getProof().toString());
        enter("\u2200x:nat\u00B7\u2203y:nat\u00B7x<y", "=");
        // The mark clicked now is the last one found, belonging to the step from d to the
        // quantified line, whose subproof shows the whole equation.
        clickWarningMark();
        assertTrue(gui.getProof().toString().contains("( d=(\u2200\u27E8x:nat\u2192\u2203\u27E8y:nat\u2192x<y\u27E9\u27E9) )"));
    }

    public void testCodeFromRefinementInProof() throws Exception {
        enter("P", "=");
        enter("print 7", "\u21D0");
        // The code is generated from an expression of the first proof element, with refinements
        // drawn from the laws and from the proof's own steps; the compiled program must print 7.
        String code = new CCodeGenerator().generateCCode(gui.getProof().get(0).getLastLine().getExpn(),
                new HashMap<>(), Arrays.asList(new RefinementProvider[] {
                        new ContextRefinementProvider(gui.getLaws()),
                        new SubproofRefinementProvider(gui.getProof()) }));
        assertEquals("7\n", CompilerAutomation.compileRun(code));
        try {
            // Q has no refinement in the proof and no law provider is given, so generation must
            // throw.
            new CCodeGenerator().generateCCode(Main.parseSingle("Q"), new HashMap<>(),
                    Arrays.asList(new RefinementProvider[] { new SubproofRefinementProvider(gui.getProof()) }));
            fail();
        } catch (CCodeGenerator.Exception e) {
            // shown as "Failed to generate code"
        }
    }
}
