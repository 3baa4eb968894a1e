package caltabex.gui.oldgui;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import caltabex.gui.ProofLabel;
import caltabex.tool.Main;
import caltabex.util.NextStep;

/**
 * The old prover window, built as LawLibrary.main builds it, focused on a||b. Needs a display
 * (CI runs the tests under Xvfb).
 */
public class TestProverUI extends TestCase {
    private ProverUI pui;
    private OldFocusLine focus = OldFocusLine.getInstance();

    @Override
    protected void setUp() throws Exception {
        pui = new ProverUI("Netty");
        focus.getPath().clear();
        pui.setFocusExpression(Main.parseSingle("a||b"));
        pui.run();
        pui.updateNextSteps();
    }

    @Override
    protected void tearDown() {
        pui.dispose();
    }

    private NextStep step(String text) {
        for (NextStep n : pui.nextSteps)
            if (n.getExpn().toString().equals(text))
                return n;
        return null;
    }

    public void testNextStepsAppliedByClickAndByEnter() {
        pui.selectStep(step("(a||b)\u2227(a||b)").getComponent(), 1);
        assertEquals("(a||b)\u2227(a||b)", focus.pathExpn().toString());
        NextStep ifStep = null;
        for (NextStep n : pui.nextSteps)
            if (n.getExpn().toString().startsWith("if \u22A4 then"))
                ifStep = n;
        ifStep.instMap.values().iterator().next().get(0).setText("c");
        ifStep.instMap.values().iterator().next().get(0).postActionEvent();
        assertEquals("if \u22A4 then (a||b)\u2227(a||b) else c end", focus.pathExpn().toString());
    }

    public void testZoomOutUndoneAndRedone() {
        pui.selectStep(step("(a||b)\u2227(a||b)").getComponent(), 1);
        pui.zoomIn(0);
        pui.selectStep(step("\u22A4").getComponent(), 1);
        pui.zoomOut();
        assertEquals("\u22A4\u2227(a||b)", focus.pathExpn().toString());
        pui.undo();
        assertEquals("\u22A4", focus.pathExpn().toString());
        pui.redo();
        assertEquals("\u22A4\u2227(a||b)", focus.pathExpn().toString());
        assertTrue(focus.getPath().isEmpty());
    }

    public void testSweep() throws Exception {
        pui.setFocusExpression(Main.parseSingle("p /\\ (q /\\ r)"));
        pui.updateFocus();
        List<ProofLabel> parts = new ArrayList<>(focus.getFocusExpnParts().keySet());
        parts.removeIf(part -> focus.getPartNumber(part) != 1);
        pui.sweep(parts);
        assertEquals("p\u2227q\u2227r", focus.pathExpn().toString());
    }
}
