/*
 * JUnit 3 tests for parsing, source offsets, loading saved proofs and matching laws against
 * expressions. Matching is tested both one law at a time through match_with and in bulk through
 * LawBlob. Several cases parse newline-separated text with Main.parse, pick the results by index
 * as law, focus and expected result, and compare the foci of the returned steps with the expected
 * expression. Others only check that their calls finish without throwing, and testTime prints
 * timings to standard error.
 */
package caltabex.backend.tests;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.Law;
import caltabex.backend.LawBlob;
import caltabex.backend.Literal;
import caltabex.backend.Step;
import caltabex.gui.ScreenProof;
import caltabex.gui.ScreenProofLine;
import caltabex.gui.ScreenProofLine2;
import caltabex.proofrepresentation.AssociativityJustification;
import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofLine;
import caltabex.proofrepresentation.ZoomInJustification;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

public class TestUnification extends TestCase {

    public void testIdentifierHashing() throws Exception {
        Expression e = Main.parse(" 3*nat \n \u22a4", false).get(0);
        Identifier infix_binary_asterisk =
                Identifiers.infix_asterisk;
        Identifier infix_unary_asterisk =
                Identifiers.unary_asterisk;
        // The binary and unary asterisk must be distinct identifiers although both print the same
        // text, so identifier equality does not rest on the printed name.
        assertTrue(!infix_binary_asterisk.equals(infix_unary_asterisk));
        assertTrue(infix_binary_asterisk.toString().equals(infix_unary_asterisk.toString()));
    }

    public void testLoad() throws Exception {

        Expression ex = Main.parse(" a\u2227(\u2200f) \n " +
                "\u2200f:nat\u00b7f", false).get(0);
        Justification tmplj = new Justification("Fun apply");
        ZoomInJustification zoomj = new ZoomInJustification(new Path(3));
        AssociativityJustification assocj = new AssociativityJustification(0, 0);
        // Saved elements are records of fields separated by the pilcrow character; the leading
        // field is a number and the third names the justification.
        tmplj = tmplj.loadElement("0\u00b6false\u00b6Fun apply\u00b6null");
        zoomj = zoomj.loadElement("1\u00b6false\u00b6Zoom In\u00b6null\u00b63");
        assocj.loadElement("2\u00b6false" +
                "\u00b6Associativity\u00b6null\u00b6[1;4,2;4]");
        ProofLine dumbpl = new ProofLine(ExpressionUtils.eqDir, ex);
        String s = dumbpl.toSaveString();
        // This fixed saved proof is what ScreenProof.load receives at the end. The test passes as
        // long as loading and building the proof throw nothing.
        s = 	"0\u00b6POSITIVE\u00b6false\u00b6\u00b6\u00b60\u00b6a\u2227\u2200f\u00b6" +
                "-1\u00b6=\u00b6\u00b60\u00b6true\u00b6No justification\u00b6null\u00b6\u00b6\u00b60\u00b6" +
                "a\u2227\u2200f\u00b6-1\u00b6=\u00b6\u00b61\u00b6true\u00b6Zoom In\u00b6null\u00b60" +
                "\u00b6\u00b6\u00b61\u00b6POSITIVE\u00b6false\u00b6\u00b6\u00b61\u00b6a\u00b6-1\u00b6=" +
                "\u00b6\u00b60\u00b6true\u00b6No justification\u00b6null";
        ScreenProofLine line = ScreenProofLine2.load("a\u2227\u2200f¶-1¶=¶¶0¶true¶No justif" +
                "ication¶null", null);
        ScreenProof proo = new ScreenProof("=", line, zoomj, null);
        proo.mono = Proof.MonotonicContext.POSITIVE;
        // Adds a clone of the line under the current last line, exercising proof growth on a proof
        // built from a loaded line.
        proo.addUnder(proo.getLastLine(), line.clone());
        ScreenProof.load(s, null, new ArrayList<Law>());
    }

    public void testParse() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(" var x : nat \u00b7 x\u2032 = 2 \u21d0 ( x := 2 ) \n");
        sb.append("a \u2228 ( var x : nat \u00b7" +
                " x\u2032 = 2 \u21d0 ( x := 2 ) ) \n");
        sb.append(" \" the brown fox \" \n");
        sb.append(" even (#L) \n");
        sb.append("a\u2227(\u2200f) \n");
        sb.append("\u2200f:nat\u00b7f \n");
        sb.append("a\u2227(result x:nat\u00b7x) \n");

        try {
            // Each newline-separated line is parsed as its own expression. Any exception from any
            // of the seven lines fails the test.
            List<Expression> es = Main.parse(sb.toString(), false);
        } catch (Exception e) {
            fail();
        }
    }

    public void testOffset() throws Exception {
        String s = "  a ∧      b";
        Expression exp = Main.parse(s, false).get(0);
        // The expression's own offset for the first operand is 0, while the source-based offset
        // counts the text. In "  a ∧      b", a sits at index 2 after two spaces, and b at index
        // 11 after a, a space, ∧ and six spaces.
        assertTrue(exp.offset(new Path(0)) == 0);
        assertTrue(ExpressionUtils.offset(exp, s, new Path(0)) == 2);
        assertTrue(ExpressionUtils.offset(exp, s, new Path(1)) == 11);
    }

    public void testTime() throws Exception {
        LawBlob blob = new LawBlob();
        // With true the argument is a resource path rather than expression text.
        List<Expression> laws = Main.parse("resources/typelaws", true);
        List<Law> l = new ArrayList<>(laws.size());
        l.addAll(laws);
        long kuk = System.currentTimeMillis();
        for (Expression law : laws) {
            // Each law's types are made against the full law list before it is added to the blob,
            // so both timed runs below use typed laws.
            law.makeTypes(l);
            blob.add(law);
        }
        long cuk = System.currentTimeMillis();
        System.err.println("Addition of laws to blob took time:" + (cuk - kuk));
        Expression goal = ExpressionUtils.parse("y-y");
        kuk = System.currentTimeMillis();
        // The blob's single batch unification and the per-law match_with loop below run on the
        // same goal y-y, so their printed times can be compared.
        blob.unify(goal, ExpressionUtils.eqDir);
        cuk = System.currentTimeMillis();
        System.err.println("Blob batch unification took time:" + (cuk - kuk));
        kuk = System.currentTimeMillis();
        List<Step> steps = new ArrayList<>();
        for (Expression law : laws) {
            for (Step ste : law.match_with(goal, ExpressionUtils.eqDir)) {
                steps.add(ste);
            }
        }
        cuk = System.currentTimeMillis();
        System.err.println("Standard unification took time:" + (cuk - kuk));

    }

    public void testIntervals() throws Exception {
        List<Expression> l = Main.parse("x\u2227yy \n f (#L)", false);
        Expression x = l.get(0);
        Expression y = l.get(1);
    }

    public void testBlob0() throws Exception {
        List<Expression> l = Main.parse("a \n a", false);
        Expression foc = l.get(0);
        Expression law = l.get(1);
        LawBlob blob = new LawBlob();
        blob.add(law);
        // The law a applied to the identical focus a yields exactly one step, whose focus is top.
        Step[] steps = blob.unify(foc, ExpressionUtils.eqDir);
        assertTrue(steps.length == 1);
        assertTrue(steps[0].getFocus().equals(ExpressionUtils.top));
    }

    public void testBlob1() throws Exception {
        // The quantified law a+1 over nat must give top for the focus x+1, with a taken as x.
        List<Expression> l = Main.parse("∀ a :nat· a+1 \n x+1 \n \\top", false);
        Expression law = l.get(0);
        Expression foc = l.get(1);
        Expression expected = l.get(2);
        List<Expression> laws = new ArrayList<>();
        laws.add(law);
        List<Expression> expfocs = new ArrayList<>();
        expfocs.add(expected);
        assertTrue(blobUnifies(laws, foc, expfocs, ExpressionUtils.eqDir));
    }

    public void testBlob2() throws Exception {
        List<Expression> l = Main.parse("a-->b \n b \n a", false);
        Expression law = l.get(0);
        Expression foc = l.get(1);
        Expression expected = l.get(2);
        List<Expression> laws = new ArrayList<>();
        laws.add(law);
        List<Expression> expfocs = new ArrayList<>();
        expfocs.add(expected);
        // With the reverse-implication direction, the law a-->b turns the focus b into a.
        assertTrue(blobUnifies(laws, foc, expfocs, ExpressionUtils.revImpDir));
    }

    public boolean blobUnifies(List<Expression> laws, Expression foc,
                               List<Expression> expected, Direction d) {
        LawBlob blob = new LawBlob();
        blob.add(laws);
        Step[] steps = blob.unify(foc, d);
        // True only when there are at least as many steps as expected expressions and each
        // expected one equals some step's focus. A single step may match several equal expected
        // entries, and an empty expected list passes even with zero steps.
        boolean answer = steps.length >= expected.size();
        for (Expression ex : expected) {
            boolean found = false;
            for (Step s : steps) {
                if (s.getFocus().equals(ex)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
        }
        return answer;
    }

    public void testOk() throws Exception {
        List<Expression> l = Main.parse("x'=x \n (x'=x) <-- ok", false);
        Expression x1 = l.get(0);
        Expression x2 = l.get(1);
        // The law (x'=x) <-- ok, matched against the literal ok in the implication direction, must
        // give x'=x as its first step.
        Step[] steps = x2.match_with(Literal.ok, ExpressionUtils.impDir);
        assertTrue(steps[0].getFocus().equals(x1));
    }

    public void testStepMatchWith1() throws Exception {
        List<Expression> l = Main.parse("\u2200 a:bool\u00b7 ((a\u2228a) = a)" +
                " \n y\u2228y", false);
        Expression rule = l.get(0);
        Expression exp = l.get(1);
        // The idempotence law gives two equality steps for y∨y. Left to right it reduces to y, and
        // right to left it expands with a taken as y∨y; the asserts fix that order.
        Step[] steps = rule.match_with(exp, new ExpnDirection("="));
        assertTrue(steps[0].getFocus().toString().equals("y"));
        assertTrue(steps[0].getDop().toString().equals("="));
        assertTrue(steps[1].getFocus().toString().equals("(y\u2228y)\u2228(y\u2228y)"));
        assertTrue(steps[1].getDop().toString().equals("="));
    }

    public void testDoubleLocalVarName() throws Exception {
        // The law rebinds a inside its own binding of a, while the focus uses distinct names b and
        // c. Matching must still succeed with focus top, so bound names count only up to renaming.
        List<Expression> l = Main.parse("\u27e8a:D\u2192 \u27e8a:D\u2192a\u27e9 a \u27e9" +
                "\n \u27e8b:D\u2192 \u27e8c:D\u2192c\u27e9 b \u27e9 \n \\top", false);
        Expression law = l.get(0);
        Expression foc = l.get(1);
        Expression expected = l.get(2);
        law.makeTypes();
        foc.makeTypes();
        assertTrue(law.match_with(foc, ExpressionUtils.eqDir)[0].getFocus().equals(expected));
    }
}
