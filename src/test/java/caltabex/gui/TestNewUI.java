package caltabex.gui;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

import junit.framework.TestCase;

import caltabex.backend.ContextRefinementProvider;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.RefinementProvider;
import caltabex.backend.SubproofRefinementProvider;
import caltabex.backend.codegen.CCodeGenerator;
import caltabex.backend.codegen.CompilerAutomation;
import caltabex.backend.parser.SyntaxErrorException;
import caltabex.proofrepresentation.Suggestion;
import caltabex.tool.Main;

/**
 * The main window's jobs, driven through NewUI as its buttons and entry box drive it. Needs a
 * display (CI runs the tests under Xvfb).
 */
public class TestNewUI extends TestCase {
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
        gui.addNewLine(gui.focusLine, text, new ExpnDirection(direction));
    }

    private Suggestion suggestion(String result) {
        for (Suggestion s : Suggestion.getMostRecentSugs())
            if (s.getExpn().toString().equals(result))
                return s;
        return null;
    }

    public void testStartAndDirectEntry() {
        assertFalse(gui.getLaws().isEmpty());
        enter("a/\\b-->a", "=");
        assertEquals("a\u2227b\u21D2a", gui.focusLine.getExpn().toString());
    }

    public void testSuggestionFromLawIsApplied() {
        enter("\u22A4\u2228\u22A4", "=");
        Suggestion s = suggestion("\u22A4");
        assertEquals("Idempotence", s.getJust().toString());
        gui.useSuggestion(s, new HashMap<>());
        assertEquals("\u22A4", gui.focusLine.getExpn().toString());
        assertEquals("Idempotence", gui.getProof().get(0).getJustification().toString());
    }

    public void testTypedStepIsJustifiedAndChecked() {
        enter("\u00AC\u00AC\u22A5", "=");
        enter("\u22A5", "=");
        enter("x", "=");
        gui.proofWindowUpdate(true);
        assertEquals("Double Negation", gui.getProof().get(0).getJustification().toString());
        assertTrue(gui.getProof().get(1).getJustification().isInvalid());
    }

    public void testUndoRedo() {
        enter("a", "=");
        enter("b", "=");
        gui.undo();
        assertEquals("a", gui.focusLine.getExpn().toString());
        gui.redo();
        assertEquals("b", gui.focusLine.getExpn().toString());
    }

    public void testSaveAndLoad() throws Exception {
        enter("\u22A4\u2228\u22A4", "=");
        enter("\u22A4", "=");
        String saved = gui.getProof().toSaveString();
        assertEquals(saved, ScreenProof.load(saved, gui, gui.getLaws()).toSaveString());
    }

    public void testQedTheoremParsesBackAsLaw() throws Exception {
        enter("\u22A4\u2228\u22A4", "=");
        enter("\u22A4", "=");
        Expression theorem = ScreenProofLine2.proves(gui.focusLine);
        assertEquals("(\u22A4\u2228\u22A4)=\u22A4", theorem.toString());
        assertTrue(Main.parseSingle(theorem.toString()).equals(theorem));
    }

    public void testLawFileWithParseErrorsIsRefused() throws Exception {
        File broken = File.createTempFile("broken", ".txt");
        broken.deleteOnExit();
        FileWriter w = new FileWriter(broken);
        w.write("a \u2227\n");
        w.close();
        try {
            Main.parse(broken.getPath(), true);
            fail();
        } catch (SyntaxErrorException e) {
            // the library's Add shows its refusal
        }
    }

    public void testCodeFromRefinementInProof() throws Exception {
        enter("P", "=");
        enter("print 7", "\u21D0");
        String code = new CCodeGenerator().generateCCode(gui.getProof().get(0).getLastLine().getExpn(),
                new HashMap<>(), Arrays.asList(new RefinementProvider[] {
                        new ContextRefinementProvider(gui.getLaws()),
                        new SubproofRefinementProvider(gui.getProof()) }));
        assertEquals("7\n", CompilerAutomation.compileRun(code));
        try {
            new CCodeGenerator().generateCCode(Main.parseSingle("Q"), new HashMap<>(),
                    Arrays.asList(new RefinementProvider[] { new SubproofRefinementProvider(gui.getProof()) }));
            fail();
        } catch (CCodeGenerator.Exception e) {
            // shown as "Failed to generate code"
        }
    }
}
