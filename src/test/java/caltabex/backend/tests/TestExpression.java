/*
 * Exercises the expression core through JUnit 3 tests: each test builds expressions with
 * Main.parse, where a newline in the input separates expressions returned in order, then asserts
 * on cloning, variable sharing, matching and unification, instantiation, rewriting steps,
 * flattening and regrouping, negation, contexts, typing and a few helpers. Many checks compare by
 * object identity (==) rather than equals, because the parser and several operations make
 * occurrences of one bound name share a single Variable object. flatten, setChild, structure and
 * unstructure change a tree in place, so tests needing an untouched tree parse it again. Tests
 * with no assertion pass when their calls finish without throwing.
 */
package caltabex.backend.tests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import caltabex.backend.AbbreviatedScope;
import caltabex.backend.Application;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Identifiers;
import caltabex.backend.Law;
import caltabex.backend.LawBlob;
import caltabex.backend.Literal;
import caltabex.backend.Scope;
import caltabex.backend.SpacedVariable;
import caltabex.backend.Step;
import caltabex.backend.Substitution;
import caltabex.backend.Variable;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

/**
 * JUnit 3 runs only the public no-argument methods whose names start with test, so the two helpers
 * taking a String run only through the wrapper tests that call them.
 */
public class TestExpression extends TestCase
{
   /**
    * Parses one expression and clones it; the copy must print identically, unify with the original
    * given an empty list of bindable variables, and be a different object.
    */
   @SuppressWarnings("unchecked")
public void testClone(String input) throws Exception
   {
      Expression e0 = Main.parse(input,false).get(0);
      Expression e1 = e0.clone();
      assertTrue(e0.toString().equals(e1.toString()));
      assertTrue(e0.unify_with(e1, new ArrayList<Variable>()) != null);
      assertTrue(e0 != e1);
   }
   
   /**
    * Covers a lambda whose body ignores its dummy; << and -> are ASCII spellings that print as ⟨
    * and →, as testMatchWith5 and testToUnicode show.
    */
   public void testCloneScope0() throws Exception
   {
      testClone("<<a:all -> 1>>");
   }

   public void testCloneVar0() throws Exception
   {
      testClone("<<a:all -> a>>");
   }
   
   public void testCloneIdent() throws Exception
   {
      testClone("a");
   }
   
   public void testCloneVar1() throws Exception
   {
      testClone("<<a:all -> f (a-->b)>>");
   }
   
   public void testCloneScope1() throws Exception
   {
      // Nested lambdas, the outer written with |->, whose inner body uses both dummies; the
      // doubled backslash in the Java literal leaves a single one before cap in the parsed text.
      testClone("<<b:all |-> <<a:all -> b \\cap a >> >>");
   }
   
   public void testCloneApplication0() throws Exception
   {
      testClone("a||b");
   }
   
   public void testCloneApplication1() throws Exception
   {
      testClone("f b");
   }

   public void testCloneApplication2() throws Exception
   {
      testClone("if \u22A4 then a else b end");
   }

   public void testCloneApplication3() throws Exception
   {
      // A quantifier over two dummies with two type annotations and an inequality body.
      testClone("\u2200 a,b:bool :bool\u00B7 b!=a");
   }

   public void testCloneApplication4() throws Exception
   {
      // Double negation around an implication whose left side is a conjunction.
      testClone("\u00AC \u00AC (a\u2227b-->c)");
   }

   /**
    * The parser makes one Variable object per name within an expression, so both operands of a∧a
    * are the same instance.
    */
   public void testMakeVariables0() throws Exception
   {
      Expression e0 = Main.parse("a\u2227a", false).get(0);
      assertTrue(e0.getChild(0) == e0.getChild(1));
   
   }
   
   public void testMakeVariables1() throws Exception
   {
      // In ∀ a :bool· body, child 0 of the root is the Scope and the Scope's child 1 is its body;
      // the a inside the body is the very object returned as the dummy.
      Scope e0 = (Scope) Main.parse("\u2200 a :bool\u00B7 a||\u22A4",false).get(0).getChild(0);
      Variable dum0 = e0.getDummy();
      Variable dum1 = (Variable) e0.getChild(1).getChild(0);
      assertTrue(dum1 == dum0);
   }
   public void testMakeVariables2() throws Exception
   {
      // An inner lambda rebinding a gets its own dummy: the argument a after the lambda belongs to
      // the outer ∀, the a in the lambda body is the inner dummy, and the two are different
      // objects.
      Scope e0 = (Scope) Main.parse("\u2200 a:all :bool\u00B7 <<a -> a||\u22A4>> a",false).get(0).getChild(0);
      Variable dum0 = e0.getDummy();
      // Child 1 of the body application is the argument a; child 0 is the inner lambda.
      Variable dum1 = (Variable) e0.getChild(1).getChild(1);
      Scope e1 = (Scope) e0.getChild(1).getChild(0);
      Variable dum2 = e1.getDummy();
      Variable dum3 = (Variable) e1.getChild(1).getChild(0);
      assertTrue(dum0 == dum1);
      assertTrue(dum2 == dum3);
      assertTrue(dum1 != dum3);
   }
   
   /**
    * Two separately parsed copies of one identifier match with an empty substitution, and they
    * also unify.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith0() throws Exception
   {
      List l = Main.parse("a \n a",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Substitution s1 = e1.match_with(e2);
      assertTrue(s1 != null);
      assertTrue(s1.getSubst().isEmpty());
      assertTrue(e1.unify_with(e2,new ArrayList<Variable>()) != null);
   }
   
   /**
    * Numeric literals match themselves with nothing to bind.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith1() throws Exception
   {
      List l = Main.parse("5 \n 5",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Substitution s1 = e1.match_with(e2);
      assertTrue(s1 != null);
      assertTrue(s1.getSubst().isEmpty());
   }

   /**
    * Distinct free identifiers do not match, which match_with signals by returning null.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith2() throws Exception
   {
      List l = Main.parse("a \n b",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Substitution s1 = e1.match_with(e2);
      assertTrue(s1 == null);
   }
   
   /**
    * Matching a ∀ law against a plain expression binds the law's dummy to the corresponding
    * subterm: here a maps to the free a of the second line, a separate object from the dummy.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith3() throws Exception
   {
      List l = Main.parse("\u2200 a :nat\u00B7 a+1 \n a+1",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Variable v1 = ((Scope) e1.getChild(0)).getDummy();
      Variable v2 = (Variable) e2.getChild(0);
      Substitution s1 = e1.match_with(e2);
      assertTrue(v2.toString().equals("a"));
      assertTrue(s1 != null);
      assertTrue(s1.get(v1) == v2);
   }
   
   /**
    * The dummy binds to a whole compound subterm, and the substitution holds that very subterm
    * object.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith4() throws Exception
   {
      List l = Main.parse("\u2200 a :nat\u00B7 a+1 \n (a/b)+1",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Variable v1 = ((Scope) e1.getChild(0)).getDummy();
      Expression e3 = e2.getChild(0);
      Substitution s1 = e1.match_with(e2);
      assertTrue(e3.toString().equals("a/b"));
      assertTrue(s1 != null);
      assertTrue(s1.get(v1) == e3);
   }
   
   /**
    * Only the outer dummies a and c are bindable; free x and b must match literally, and the
    * lambdas <<x -> x||x>> and <<y -> y||y>> still match despite different dummy names. Result: a
    * ↦ x+1 and c ↦ ⟨x:all→x⟩ ⊥, the untyped dummy printing with type all.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith5() throws Exception
   {
      List l = Main.parse("\u2200 a,c:all :bool\u00B7 (<<x -> x||x>> \u22A4)\u2227a\u2227(b||c) \n " +
                  "(<<y -> y||y>> \u22A4)\u2227(x+1)\u2227(b||(<<x -> x>> \u22A5))",false);
      Expression e1 = (Expression) l.get(0);
      Substitution s1 = e1.match_with((Expression) l.get(1));
      Variable v1 = ((Scope) e1.getChild(0)).getDummy();
      // With two dummies, the first scope's body is an application whose child 0 is the Scope
      // binding c, so v2 is the second dummy.
      Variable v2 = ((Scope) e1.getChild(0).getChild(1).getChild(0)).getDummy();
      
      assertTrue(s1 != null);
      assertTrue(s1.get(v1).toString().equals("x+1"));
      assertTrue(s1.get(v2).toString().equals("\u27E8x:all\u2192" + "x\u27E9 \u22A5"));
   }

   /**
    * A dummy used twice must map to one term, so a||a cannot match x||y and the result is null.
    */
   @SuppressWarnings("unchecked")
public void testMatchWith6() throws Exception
   {
      List l = Main.parse("\u2200 a :bool\u00B7 a||a \n x||y",false);
      Expression e1 = (Expression) l.get(0);
      assertTrue(e1.match_with((Expression)l.get(1)) == null);
   }

   /**
    * unify_with takes the variables it may bind; unifying the law's left side a∧a with y∧y binds a
    * to y, and instantiating the right side a then yields the existing y object itself.
    */
   @SuppressWarnings("unchecked")
public void testInstantiate0() throws Exception
   {
      List l = Main.parse("\u2200 a :bool\u00B7 ((a\u2227a)=a) \n y\u2227y",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Variable v0 = ((Scope) e1.getChild(0)).getDummy();
      Variable v1 = (Variable) e2.getChild(0);
      List<Variable> vars = new ArrayList<Variable>();
      vars.add(v0);
      // Root child 0 is the Scope, its child 1 the equation, and the equation's children 0 and 1
      // are its two sides.
      Expression a0 = e1.getChild(0).getChild(1).getChild(0);
      Expression a1 = e1.getChild(0).getChild(1).getChild(1);
      Substitution s1 = a0.unify_with(e2,vars);
      assertTrue(s1 != null);
      assertTrue(a1.instantiate(s1).toString().equals("y"));
      assertTrue(a1.instantiate(s1) == v1);
   }
   /**
    * Unifying (a∧b) with (c⇒d)∧b binds a to c⇒d; instantiating a∨a then places that same c⇒d
    * object in the result.
    */
   @SuppressWarnings("unchecked")
public void testInstantiate1() throws Exception
   {
      List l = Main.parse("\u2200 a :bool\u00B7 (a\u2227b)-->(a\\/a) \n (c-->d)\u2227b",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      Variable v0 = ((Scope) e1.getChild(0)).getDummy();
      Expression a1 = e2.getChild(0);
      List<Variable> vars = new ArrayList<Variable>();
      vars.add(v0);
      Expression a0 = e1.getChild(0).getChild(1).getChild(0);
      Expression a2 = e1.getChild(0).getChild(1).getChild(1);
      Substitution s1 = a0.unify_with(e2,vars);
      assertTrue(s1 != null);
      assertTrue(a2.instantiate(s1).toString().equals("(c\u21D2d)\u2228(c\u21D2d)"));
      assertTrue(a2.instantiate(s1).getChild(0) == a1);
   }
  
   /**
    * With both dummies bindable, a∧b against (c⇒d)∧y gives a ↦ c⇒d and b ↦ y, so the left-nested
    * (a∧a)∧b becomes ((c⇒d)∧(c⇒d))∧y, reusing both bound subtrees by identity.
    */
   @SuppressWarnings("unchecked")
public void testInstantiate2() throws Exception
   {
      List l = Main.parse("\u2200 a,b :bool\u00B7 ((a\u2227b)-->(a\u2227a\u2227b)) \n (c-->d)\u2227y",false);
      Expression e1 = (Expression) l.get(0);
      Expression e2 = (Expression) l.get(1);
      
      Variable v0 = ((Scope) e1.getChild(0)).getDummy();
      // The second dummy is the Scope at child 0 of the first scope's body, and that inner Scope
      // holds the implication.
      Variable v1 = ((Scope) e1.getChild(0).getChild(1).getChild(0)).getDummy();
      List<Variable> vars = new ArrayList<Variable>();
      vars.add(v0);vars.add(v1);
      Scope s1 = (Scope) e1.getChild(0).getChild(1).getChild(0);
      Expression a0 = s1.getChild(1).getChild(0);
      Expression a1 = s1.getChild(1).getChild(1);
      Substitution s2 = a0.unify_with(e2,vars);
      Expression a2 = e2.getChild(0);
      Expression a3 = e2.getChild(1);
      
      assertTrue(s2 != null);
      assertTrue(a1.instantiate(s2).toString().equals("((c\u21D2d)\u2227(c\u21D2d))\u2227y"));
      assertTrue(a1.instantiate(s2).getChild(0).getChild(0) == a2);
      assertTrue(a1.instantiate(s2).getChild(1) == a3);
   }
   
   /**
    * getDirection reports the relation at the top of the expression; the ASCII --> is read as ⇒.
    */
   public void testGetDirection0() throws Exception
   {
      Expression e0 = Main.parse("(a\u2227b)-->(a||a||b)",false).get(0);
      assertTrue(e0.getDirection().toString().equals("\u21D2"));
   }
   
   public void testGetDirection1() throws Exception
   {
      // Here ≤ sits at the top, above the subtraction and addition, so its direction is returned.
      Expression e0 = Main.parse("a-b \u2264 a+b",false).get(0);
      assertTrue(e0.getDirection().toString().equals("\u2264"));
   }
   
   public void testGetDirection2() throws Exception
   {
      // An expression whose top operator is not a relation has no direction and gets null.
      Expression e0 = Main.parse("a\u2227a||b",false).get(0);
      assertTrue(e0.getDirection() == null);
   }
   
   /**
    * reverse swaps ≤ with ≥, > with <, ⇒ with ⇐ and : with ::, and leaves = as it is; fresh
    * instances are compared, so ExpnDirection equality goes by value.
    */
   public void testReverseDirection() throws Exception
   {
      assertTrue(new ExpnDirection("\u2264").reverse().equals(new ExpnDirection("\u2265")));
      assertTrue(new ExpnDirection("\u2265").reverse().equals(new ExpnDirection("\u2264")));
      assertTrue(new ExpnDirection(">").reverse().equals(new ExpnDirection("<")));
      assertTrue(new ExpnDirection("\u21D2").reverse().equals(new ExpnDirection("\u21D0")));
      assertTrue(new ExpnDirection("\u21D0").reverse().equals(new ExpnDirection("\u21D2")));
      assertTrue(new ExpnDirection("=").reverse().equals(new ExpnDirection("=")));
      assertTrue(new ExpnDirection(":").reverse().equals(new ExpnDirection("::")));
      assertTrue(new ExpnDirection("::").reverse().equals(new ExpnDirection(":")));
   }
   /**
    * Rewriting with a law that is a bare relation rather than an equation turns the matching
    * instance into true, so the single step has focus ⊤ and direction =.
    */
   @SuppressWarnings("unchecked")
public void testStepMatchWith0() throws Exception
   {
      List l = Main.parse("\u2200 a:nat\u00B7 a+1>a \n x+1>x",false);
      Step s = ((Expression) l.get(0)).match_with((Expression) l.get(1), new ExpnDirection("="))[0]; 
      assertTrue(s.getFocus().toString().equals("\u22A4"));
      assertTrue(s.getDop().toString().equals("="));
   }
   /**
    * An equation gives one step per side that matches: left to right binds a to y and yields y;
    * right to left binds a to the whole y∨y and yields (y∨y)∨(y∨y). The steps come in that order.
    */
   @SuppressWarnings("unchecked")
public void testStepMatchWith1() throws Exception
   {
      List l = Main.parse("\u2200 a:bool\u00B7 ((a\u2228a) = a) \n y\u2228y",false);
      Step[] steps = ((Expression) l.get(0)).match_with((Expression) l.get(1), new ExpnDirection("="));
      Step s0 = steps[0];
      Step s1 = steps[1];
      assertTrue(s0.getFocus().toString().equals("y"));
      assertTrue(s0.getDop().toString().equals("="));
      assertTrue(s1.getFocus().toString().equals("(y\u2228y)\u2228(y\u2228y)"));
      assertTrue(s1.getDop().toString().equals("="));
   }
   /**
    * An implication law used with direction ⇒ rewrites y∧y to y and reports ⇒.
    */
   @SuppressWarnings("unchecked")
public void testStepMatchWith2() throws Exception
   {
      List l = Main.parse("\u2200 a:bool\u00B7 ((a\u2227a) \u21D2 a) \n y\u2227y",false);
      Step s0 = ((Expression) l.get(0)).match_with((Expression) l.get(1), new ExpnDirection("\u21D2"))[0];
      assertTrue(s0.getFocus().toString().equals("y"));
      assertTrue(s0.getDop().toString().equals("\u21D2"));
   }
   
   /**
    * The law ¬¬a=a applies to santa=¬¬santa in exactly two ways; each focus must equal either
    * ¬¬(santa=¬¬santa) or ExpressionUtils.top, in either order, compared with equals through
    * List.contains.
    */
   @SuppressWarnings("unchecked")
   public void testStepMatchWith3() throws Exception
   {
      List l = Main.parse("\u2200 a:bool\u00B7 ((\u00AC\u00ACa) = a) \n santa=(\u00AC\u00ACsanta) \n \u00AC\u00AC(santa=\u00AC\u00ACsanta)",false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      
      List r = new ArrayList();
      r.add(l.get(2));
      r.add(ExpressionUtils.top);
      Step[] steps = e0.match_with(e1, new ExpnDirection("="));
      Step s0 = steps[0];
      Step s1 = steps[1];
      assertTrue(steps.length == 2);
      assertTrue(r.contains(s0.getFocus()));
      assertTrue(r.contains(s1.getFocus()));   
   }
   /**
    * setChild replaces only slot 0 in place, so the second a in the shared a∧a stays.
    */
   @SuppressWarnings("unchecked")
   public void testSetChild() throws Exception{
      List l = Main.parse("a\u2227a \n x\u21D2y", false);
      Expression e0 = (Expression) l.get(0);
      Expression ne1 = (Expression) l.get(1);
      e0.setChild(0, ne1);
      assertTrue(e0.toString().equals("(x\u21D2y)\u2227a"));    
   }
   
   /**
    * Path indexes children from the root: in ¬¬(a∧b⇒c), 0 enters the outer ¬ operand, 0 the inner
    * ¬ operand, and 1 the right side c of ⇒, which replace swaps for ¬¬c; the result must equal
    * the parsed third line.
    */
   @SuppressWarnings("unchecked")
public void testReplace0() throws Exception{
      List l = Main.parse("\u00AC\u00AC(a\u2227b\u21D2c) \n \u00AC\u00ACc \n \u00AC\u00AC(a\u2227b\u21D2\u00AC\u00ACc)", false);
      Expression e0 = (Expression) l.get(0);
      Expression ne1 = (Expression) l.get(1);
      Expression e1 = (Expression) l.get(2);
      Path p = new Path();
      p.push(0);p.push(0);p.push(1);
      
      assertTrue(e0.replace(p, ne1).equals(e1)); 
      assertTrue(e1.toString().equals("\u00AC\u00AC(a\u2227b\u21D2\u00AC\u00ACc)"));    
   }
   /**
    * After flattening f a b, the node at path [0,1] is replaced by ¬x; the inserted node answers
    * isNegation, while the root does not.
    */
   @SuppressWarnings("unchecked")
public void testRandom0() throws Exception{
      List l = Main.parse("f a b \n \u00AC x", false);
      Expression e0 = (Expression) l.get(0);
      Expression ne1 = (Expression) l.get(1);
      e0.flatten();
      Path p = new Path();
      p.push(0);p.push(1);
      e0.replace(p, ne1);
      assertTrue(((Application) ne1).isNegation());
      assertTrue(!e0.isNegation());
   }
   /**
    * Left-nested parsing prints with parentheses; flatten merges nested uses of one operator into
    * a single n-ary application, after which the law body a+(b+c) and the target x+b+c have the
    * same shape and match.
    */
   @SuppressWarnings("unchecked")
public void testFlatten0() throws Exception
   {
      List l = Main.parse("\u2200 a:bool\u00B7 a+(b+c) \n x+b+c",false); 
      Expression le = (Expression)l.get(0);
      Expression e = (Expression) l.get(1);
      /*
       * parsing of e should be 
       * [BINARY]   (((x + b) + c)
       *  .----------'.'-----------.
       * [BINARY]    ((x + b)    c)
       * .------------'.'-----------.
       * [VARIABLE] x            [VARIABLE] b    [VARIABLE] c
       */
      assertTrue(e.toString().equals("(x+b)+c"));
      assertTrue(le.toString().equals("\u2200\u27E8a:bool\u2192a+(b+c)\u27E9"));
      
      e.flatten();
      le.flatten();
      
      /*
       * parsing of e should be
       * [BINARY]   ((x + b + c)
       * .----------'.'-----------.
       * [VARIABLES]   x        b     c
       */
      assertTrue(le.getChild(0).getChild(1).toString().equals("a+b+c"));
      assertTrue(e.toString().equals("x+b+c"));
   
      /*
       * match x + b + c against a + b + c.
       */
      assertTrue(le.match_with(e) != null);
   }
   
   /**
    * Flattening a∧b∧c prints it without parentheses.
    */
   public void testFlatten1() throws Exception{
      @SuppressWarnings("unchecked")
      List l = Main.parse("f a b \n a\u2227b\u2227c", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      e1.flatten();
      assertTrue(e1.toString().equals("a\u2227b\u2227c"));
   }
   
   /**
    * deepNegate pushes the negation inward, so ¬(a⇒(b⇒c)) becomes a∧(b∧¬c), equal by value to the
    * parsed second line; flatten then drops the inner grouping.
    */
   public void testNegate0() throws Exception{
      List l = Main.parse("a-->(b-->c) \n a \u2227 (b \u2227 \u00ACc)", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      Expression ne0 = e0.deepNegate();
      assertTrue(ne0.equals(e1));
      ne0.flatten();
      assertTrue(ne0.toString().equals("a\u2227b\u2227\u00ACc"));
   }
   
   /**
    * Negating an equation yields the matching inequality written !=.
    */
   public void testNegate1() throws Exception{
      List l = Main.parse("a=(b-->c) \n (a!=(b-->c))", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      Expression e2 = e0.deepNegate();
      assertTrue(e2.equals(e1));
   }
   
   /**
    * basicContext(i) lists what may be assumed while rewriting child i; in a conjunction that is
    * the sibling conjuncts, so child 0 of (a∧b)∧c gets [c].
    */
   public void testGetContext0() throws Exception{
      Expression e0 = Main.parse("(a\u2227b)\u2227c", false).get(0);
      assertTrue(e0.basicContext(0).toString().equals("[c]"));
   }
   
   /**
    * In a flattened disjunction the other disjuncts are assumed false: child 2 of a∨b∨c gets [¬a,
    * ¬b].
    */
   public void testGetContext1() throws Exception{
      Expression e0 = Main.parse("a\\/b\\/c", false).get(0);
      e0.flatten();
      assertTrue(e0.basicContext(2).toString().equals("[\u00ACa, \u00ACb]"));
   }
   
   /**
    * For the antecedent of an implication the consequent is assumed false: child 0 of a⇒b gets
    * [¬b].
    */
   public void testGetContext2() throws Exception{
      Expression e0 = Main.parse("a-->b", false).get(0);
      assertTrue(e0.basicContext(0).toString().equals("[\u00ACb]"));
   }
   
   /**
    * For the consequent the antecedent is assumed true: child 1 of a⇒b gets [a].
    */
   public void testGetContext3() throws Exception{
      Expression e0 = Main.parse("a-->b", false).get(0);
      assertTrue(e0.basicContext(1).toString().equals("[a]"));
   }
   
   /**
    * completeContext splits a fact further: ¬(b⇒c) yields b and ¬c.
    */
   public void testGetContext4() throws Exception{
      Expression e0 = Main.parse("a-->(b-->c)", false).get(0);
      assertTrue(e0.basicContext(0).toString().equals("[\u00AC(b\u21D2c)]"));
      assertTrue(Expression.completeContext(e0.basicContext(0).get(0)).toString().equals("[b, \u00ACc]"));
   }
   
   /**
    * The lambda application at child 0 has the sibling a as its context, and getContext's first
    * entry equals that very child.
    */
   public void testGetContext5() throws Exception{
      Expression e0 = Main.parse("(<<a -> a \u2227 \u22A4>> b) \u2227 a", false).get(0);
      assertTrue(e0.basicContext(0).toString().equals("[a]"));
      assertTrue(e0.getContext(0).get(0).equals(e0.getChild(1)));
   }
   
   /**
    * Passes if matching the law against ¬a⇒a in direction = finishes without throwing; the steps
    * are not checked.
    */
   @SuppressWarnings("unchecked")
public void testRandom1() throws Exception{
      List l = Main.parse("\u00ACa \u21D2 a \n \u2200 a:bool\u00B7 ((\u00ACa \u21D2 a) = a)", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      e1.match_with(e0, new ExpnDirection("="));
      
   }
   /**
    * Separately parsed expressions do not share variables, so line one's a equals but is not line
    * two's a. After replace at path [1] puts line two's a in place of b, the result's right child
    * is the same object as the a under the negation.
    */
   public void testUnmakeVariables1() throws Exception{
      @SuppressWarnings("unchecked")
      List l = Main.parse("\u00ACa \u21D2 b \n a", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      assertTrue(e0.getChild(0).getChild(0) != e1);
      assertTrue(e0.getChild(0).getChild(0).equals(e1));
      
      Path p = new Path();
      p.push(1);
      Expression p2 = e0.replace(p, e1);
      
      assertTrue(p2.getChild(1).equals(e1));
      assertTrue(p2.getChild(1) == p2.getChild(0).getChild(0));
   }
      /**
       * Runs the same checks as testClone for the structural-clone cases below.
       */
      public void testStructClone(String input) throws Exception
   {
      Expression e0 = Main.parse(input,false).get(0);
      Expression e1 = e0.clone();
      assertTrue(e0.toString().equals(e1.toString()));
      assertTrue(e0.unify_with(e1, new ArrayList<Variable>()) != null);
      assertTrue(e0 != e1);
   }
   
   @SuppressWarnings("unchecked")
public void testStructClone0() throws Exception
   {
      testStructClone("a");
   }

   public void testStructClone1() throws Exception
   {
      testStructClone("a+b");
   }
 
   public void testStructClone2() throws Exception
   {
      // A lambda whose dummy has no type.
      testStructClone("<<a->a>>");
   }
   
   public void testStructClone3() throws Exception
   {
      testStructClone("5");
   }
   
   public void testStructCloneVar1() throws Exception
   {
      testStructClone("<<a -> f (a-->b)>>");
   }
   
   public void testStructCloneScope1() throws Exception
   {
      testStructClone("<<b |-> <<a -> b \\cap a >> >>");
   }
   
   public void testStructCloneApplication0() throws Exception
   {
      testStructClone("a||b");
   }
   
   public void testStructCloneApplication1() throws Exception
   {
      testStructClone("f b");
   }

   public void testStructCloneApplication2() throws Exception
   {
      testStructClone("if \u22A4 then a else b end");
   }

   public void testStructCloneApplication3() throws Exception
   {
      testStructClone("\u2200 a,b :bool\u00B7 b!=a");
   }

   public void testStructCloneApplication4() throws Exception
   {
      testStructClone("\u00AC \u00AC(a\u2227b-->c)");
   }
   
   /**
    * structure(i,j) regroups operands i to j of a flattened application; a range of one operand
    * leaves the tree unchanged, so it still equals the untouched copy.
    */
   @SuppressWarnings("unchecked")
public void testStructure0() throws Exception{
      List l = Main.parse("a+b+c+d \n a+b+c+d", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      e0.flatten();
      e1.flatten();
      ((Application)e0).structure(1,1);
      assertTrue(e0.equals(e1));
   }
   
   /**
    * A negative start is out of range and the tree must stay as it was.
    */
   @SuppressWarnings("unchecked")
public void testStructure1() throws Exception{
      List l = Main.parse("a+b+c+d \n a+b+c+d", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      e0.flatten();
      e1.flatten();
      ((Application)e0).structure(-1,1);
      assertTrue(e0.equals(e1));
   }
   
   /**
    * An end past the last of the four operands also leaves the tree unchanged.
    */
   @SuppressWarnings("unchecked")
public void testStructure2() throws Exception{
      List l = Main.parse("a+b+c+d \n a+b+c+d", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      e0.flatten();
      e1.flatten();
      ((Application)e0).structure(1,7);
      assertTrue(e0.equals(e1));
   }
   /**
    * Grouping operands 1 to 2 of a+b+c+d gives a+(b+c)+d.
    */
   public void testStructure3() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      e0.flatten();
      ((Application)e0).structure(1,2);
      assertTrue(e0.toString().equals("a+(b+c)+d"));
   }
   /**
    * The indices may come in either order: (2,0) groups operands 0 to 2, giving (a+b+c)+d.
    */
   public void testStructure4() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      e0.flatten();
      ((Application)e0).structure(2,0);
      assertTrue(e0.toString().equals("(a+b+c)+d"));
   }
   /**
    * The Path form regroups the node at the path; an empty path selects the root.
    */
   public void testStructure5() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      e0.flatten();
      e0.structure(new Path(),2,0);
      assertTrue(e0.toString().equals("(a+b+c)+d"));
   }
   /**
    * Without flatten, path [1] selects the parenthesized right operand, and the expected print
    * shows b+c grouped inside it.
    */
   public void testStructure6() throws Exception{
      Expression e0 = Main.parse("a+(b+c+d)", false).get(0);
      Path p = new Path();
      p.push(1);
      e0.structure(p,0,1);
      assertTrue(e0.toString().equals("a+((b+c)+d)"));
   }


   /**
    * Unflattened, a+b+c+d is ((a+b)+c)+d; unstructure(0) splices child 0 into its parent because
    * both use +, leaving operands (a+b), c and d.
    */
   public void testUnstructure0() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      ((Application)e0).unstructure(0);
      assertTrue(e0.toString().equals("(a+b)+c+d"));
   }
   /**
    * Child 1 is the variable d, which has nothing to splice, so the tree is unchanged.
    */
   public void testUnstructure1() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      ((Application)e0).unstructure(1);
      assertTrue(e0.toString().equals("((a+b)+c)+d"));
   }
   /**
    * Two calls of unstructure(0) lift both nesting levels and reach the flat a+b+c+d.
    */
   public void testUnstructure2() throws Exception{
      Expression e0 = Main.parse("a+b+c+d", false).get(0);
      ((Application)e0).unstructure(0);
      ((Application)e0).unstructure(0);
      assertTrue(e0.toString().equals("a+b+c+d"));
   }
   /**
    * Child 0 uses ∨ while the parent uses ∧, so nothing is spliced.
    */
   public void testUnstructure3() throws Exception{
      Expression e0 = Main.parse("(a\u2228b)\u2227c", false).get(0);
      ((Application)e0).unstructure(0);
      assertTrue(e0.toString().equals("(a\u2228b)\u2227c"));
   }
   /**
    * toBasicParts renders the tree as a list of parts; with no variable list every part is a
    * String, and when c is listed the final part is the c object itself.
    */
   public void testToBasicParts0() throws Exception{
      Expression e0 = Main.parse("(a\u2228b)\u2227c", false).get(0);
      Variable var = (Variable)e0.getChild(1); //this is c
      List vars = new ArrayList();
      vars.add(var);
      for(Object bpart : e0.toBasicParts()){
         assertTrue(bpart instanceof String);
      }
      assertTrue(e0.toBasicParts(vars).get(e0.toBasicParts(vars).size()-1) == var);
   }

   /**
    * getUniqueVars(x, y, vars) returns the listed law variables found in x but not in y: for
    * (a∧b)⇒a the left side holds b beyond the right side, while the reverse order gives an empty
    * list.
    */
   @SuppressWarnings("unchecked")
public void testgetUniqueVars0() throws Exception{
      List l = Main.parse("\u2200 a,b:bool\u00B7 ((a \u2227 b) --> a)       %% Specialization", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = e0.getLawBody().getChild(0);
      Expression e2 = e0.getLawBody().getChild(1);
      List vars = e0.getLawVars();
      assertTrue(vars.get(1) == Expression.getUniqueVars(e1, e2, vars).get(0));
      assertTrue(Expression.getUniqueVars(e2, e1, e0.getLawVars()).isEmpty());
   }
   
   /**
    * addTopCorners(0) marks child 0, which in the left-nested parse is a=b∨a=c;
    * toStringWithCorners wraps it in ⌜ ⌝ inside its parentheses.
    */
   public void testToStringWithCorners() throws Exception{
      Expression e0 = Main.parse("(a=b\u2228a=c\u2228b=c)       %% Specialization", false).get(0);
         ((Application)e0).addTopCorners(0);
         assertTrue(e0.toStringWithCorners().equals("(\u231Ca=b\u2228a=c\u231D)\u2228b=c"));      
   }
   /**
    * makeTypes fills the public type field: the quantifier gets bool and its lambda argument
    * nat→bool.
    */
   public void testMakeTypes0() throws Exception{
      Expression e0 = Main.parse("\u2200\u27E8a:nat\u2192a=0\u27E9", false).get(0);
      e0.makeTypes();
      assertTrue(e0.type.toString().equals("bool"));
      assertTrue(e0.getChild(0).type.toString().equals("nat\u2192bool"));
   }
   public void testMakeTypes1() throws Exception{
      Expression e0 = Main.parse("\u2200\u27E8a:nat\u2192a=0\u27E9", false).get(0);
      e0.makeTypes();
      assertTrue(e0.type.toString().equals("bool"));
   }  
   /**
    * typeCheck of all→bool against nat→bool succeeds.
    */
   @SuppressWarnings("unchecked")
public void testTypeCheck0() throws Exception{               
      List l = Main.parse("all\u2192bool \n nat\u2192bool", false); 
      Expression e0 = (Expression) l.get(0); 
      Expression e1 = (Expression) l.get(1); 
      assertTrue(e0.typeCheck(e1));
   }
   /**
    * checkTypeInclusion decides from definition laws such as nat:int that int includes nat.
    */
   @SuppressWarnings("unchecked")
public void testTypeCheck1() throws Exception{               
      List l = Main.parse("int \n nat", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List<Law> definitions = new ArrayList<Law>();
      definitions.add(ExpressionUtils.parse("nat:int"));
      assertTrue(e0.checkTypeInclusion(e1, definitions));
   }
   /**
    * A lambda over int whose body is an equation gets type int→bool, compared by equals with the
    * parsed type.
    */
   @SuppressWarnings("unchecked")
public void testTypeCheck2() throws Exception{               
      List l = Main.parse("<<x:int->x=0>> \n int\u2192bool", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List<Law> definitions = new ArrayList<Law>();
      e0.makeTypes();
      definitions.add(ExpressionUtils.parse("nat:int"));
      assertTrue(e0.type.equals(e1));
   }
   /**
    * A var declaration whose body is an equation has type bool.
    */
   @SuppressWarnings("unchecked")
   public void testTypeCheck3() throws Exception{               
      List l = Main.parse("var x : int \u00B7 x = 0 \n bool", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List<Law> definitions = new ArrayList<Law>();
      e0.makeTypes();
      definitions.add(ExpressionUtils.parse("nat:int"));
      assertTrue(e0.type.equals(e1));
   }
   /**
    * With nat:int supplied, an if whose branches are nat and int gets type int.
    */
   @SuppressWarnings("unchecked")
   public void testTypeCheck4() throws Exception{               
      List l = Main.parse("if 5 = 0 then nat else int end \n int", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List<Law> definitions = new ArrayList<Law>();
      definitions.add(ExpressionUtils.parse("nat:int"));
      e0.makeTypes(definitions);
      assertTrue(e0.type.equals(e1));
   }
   /**
    * A lambda adding 1 to an int has type int→int; the ASCII -> in the expected line parses as →.
    */
   @SuppressWarnings("unchecked")
   public void testTypeCheck5() throws Exception{               
      List l = Main.parse("<<x:int->x+1>> \n int->int", false); 
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List<Law> definitions = new ArrayList<Law>();
      definitions.add(ExpressionUtils.parse("nat:int"));
      e0.makeTypes(definitions);
      assertTrue(e0.type.equals(e1));
   }
   /**
    * A ⇒ direction is compatible with =.
    */
   public void testDirectionCompatible() throws Exception{
      assertTrue((new ExpnDirection("\u21D2")).isCompatible(new ExpnDirection("=")));
   }
   
   /**
    * Instantiates the law with its variable mapped to a SpacedVariable; passes if this runs
    * without throwing.
    */
   @SuppressWarnings("unchecked")
   public void testSpacedVar() throws Exception{
      Expression e = Main.parse("\u2200\u27E8a:bool\u2192a\\/ \u00AC a\u27E9", false).get(0);
      List vars = ((List)e.getLawVars());
      Expression spacedVar = new SpacedVariable((Variable) vars.get(0), 2,2);
      Map<Variable, Expression> map = new HashMap<Variable, Expression>();
      map.put((Variable) vars.get(0), spacedVar);
      e.instantiate(map);
   }
   
   /**
    * 4, ok, nil and ∞ each parse as a Literal.
    */
   @SuppressWarnings("unchecked")
   public void testLiterals() throws Exception{
   List l = Main.parse("4 \n ok \n nil \n \u221E ", false);
   for(Expression e: (List<Expression>)l){
      assertTrue(e instanceof Literal);
   }
   }
   
   /**
    * toUnicode turns ASCII notation such as << and \/ into ⟨ and ∨, but leaves the double-quoted
    * text in in2 unchanged.
    */
   public void testToUnicode() throws Exception{
      String in1 = "\u2200<<a:bool\u2192a\\/ \u00AC a";
      String in2 = "\"\\sol x:int \\rdot\";\u2200<<a:bool\u2192a\\/ \u00AC a";
      assertTrue(Main.toUnicode(in1).equals("\u2200\u27E8a:bool\u2192a\u2228 \u00AC a"));
      assertTrue(Main.toUnicode(in2).equals("\"\\sol x:int \\rdot\";\u2200\u27E8a:bool\u2192a\u2228 \u00AC a"));
   }
   
   /**
    * Parsing only: passes if the ! forms and the prefix * are accepted without an exception.
    */
   public void testExclamation() throws Exception{
      Main.parse("if (c!) then (c!2) else ok end \n *c", false);
   }
   
   /**
    * The one-point law with dummies D, a and f must match an existential whose body is x=2∧x≥4,
    * both as a substitution and as at least one = step.
    */
   @SuppressWarnings("unchecked")
   public void testLocalVarFun() throws Exception{
      List l = Main.parse("\u2200 D,a,f:all\u00B7(\u2203v:D\u00B7 (v=a) \u2227 (f v)) NAMED \"Kosher One-point\" " +
            "\n \u2203\u27E8x:nat\u2192x=2\u2227x\u22654\u27E9",false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      Substitution sub = e0.match_with(e1);
      assertTrue(e0.match_with(e1, ExpressionUtils.eqDir).length > 0);
      assertTrue(sub != null);
   }
   /**
    * Applied left to right the law yields f a, with a ↦ 2 and f taking x to x≥4, so the first
    * focus equals 2≥4.
    */
   public void testLocalVarFun1() throws Exception{
      List l = Main.parse("\u2200 D,a,f:all\u00B7(\u2203v:D\u00B7 (v=a) \u2227 (f v))= f a NAMED \"Kosher One-point\" " +
            "\n \u2203\u27E8x:nat\u2192x=2\u2227x\u22654\u27E9 \n 2\u22654",false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      Expression e2 = (Expression) l.get(2);
      Step[] steps = e0.match_with(e1, ExpressionUtils.eqDir);
      System.out.println(steps[0].getFocus());
      assertTrue(steps[0].getFocus().equals(e2));
   }
   
   /**
    * intersect returns, in ascending order, the values in both arrays, each once: the 6 listed
    * twice in the first array appears once in [2, 6, 13].
    */
   @SuppressWarnings("unchecked")
   public void testIntersect0() throws Exception{
      Integer[] l1 = new Integer[]{0,2,6,6,7,13};
      Integer[] l2 = new Integer[]{1,2,6,8,12,13};
      Integer[] l3 = new Integer[]{2,6,13};
      List l4 = ExpressionUtils.intersect(l1, l2);
      assertEquals(l3.length, l4.size());
      for(int i = 0; i < l4.size();i++){
         assertTrue(l3[i].equals(l4.get(i)));
      }
   }
   /**
    * An empty first array gives an empty result.
    */
   @SuppressWarnings("unchecked")
   public void testIntersect1() throws Exception{
   
      List l2 = ExpressionUtils.intersect(new Integer[]{},new Integer[]{1,2,6,8,12,13});
      Integer[] l4 = new Integer[]{};
      assertEquals(l4.length, l2.size());
      for(int i = 0; i < l2.size();i++){
         assertTrue(l4[i].equals(l2.get(i)));
      }
   }
   
   /**
    * Only 12 is shared by [7, 12] and the second array.
    */
   @SuppressWarnings("unchecked")
   public void testIntersect2() throws Exception{
      List l2 = ExpressionUtils.intersect(new Integer[]{7,12},new Integer[]{1,2,6,8,12,13});
      Integer[] l4 = new Integer[]{12};
      assertEquals(l4.length, l2.size());
      for(int i = 0; i < l2.size();i++){
         assertTrue(l4[i].equals(l2.get(i)));
      }
   }
   
   /**
    * A clone of the first parsed expression is equal by value but a new object.
    */
   @SuppressWarnings("unchecked")
   public void testStructClone() throws Exception{
      List l = Main.parse("\u2200\u27E8b:nat\u2192b\u21D2x\u27E9 \n b \n \u2200\u27E8x:nat\u2192x=3\u21D2x<4\u27E9 \n x+2", false);
      Expression e = (Expression) l.get(0);
      assertTrue(e.clone().equals(e));
      assertTrue(e.clone() != e);
   }
   
   /**
    * getAllVars must return exactly three entries equal to the separately parsed b, with b
    * occurring as the dummy, inside its type and in the nested lambda.
    */
   @SuppressWarnings("unchecked")
   public void testAllVars0() throws Exception{
      List l = Main.parse("\u2200\u27E8b:(nat+b)\u2192b\u21D2\u27E8b:nat\u2192b\u27E9\u27E9 \n b \n \u2200\u27E8x:nat\u2192x=3\u21D2x<4\u27E9 \n x+2", false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      List vars = e0.getAllVars();
      int count = 0;
      for(Variable v: (List<Variable>)vars){
         if(v.equals(e1)){
            count++;
         }
      }
      assertTrue(count == 3);
   }
   /**
    * For var x:nat·x, getAllVars includes x, the primed x′ and the type name nat.
    */
   @SuppressWarnings("unchecked")
   public void testAllVars1() throws Exception{
      List l = Main.parse("var x:nat\u00B7x \n x \n x\u2032 \n nat", false);
      Expression el = (Expression) l.get(0);
      Expression e0 = (Expression) l.get(1);
      Expression e1 = (Expression) l.get(2);
      Expression e2 = (Expression) l.get(3);
      List vars = el.getAllVars();
      assertTrue(vars.contains(e0));
      assertTrue(vars.contains(e1));
      assertTrue(vars.contains(e2));
      
   }
   /**
    * clone(map) builds the copy from the given variable replacements; IdentityHashMap keys by
    * object, so every distinct variable object gets its own fresh Variable of the same id, and the
    * copy is equal but not identical.
    */
   @SuppressWarnings("unchecked")
   public void testNewClone() throws Exception{
      Expression e = Main.parse("\u2200\u27E8b:(nat+b)\u2192b\u21D2\u27E8b:nat\u2192b\u27E9\u27E9 \n b \n \u2200\u27E8x:nat\u2192x=3\u21D2x<4\u27E9 \n x+2", false).get(0);
      List vars = e.getAllVars();
      IdentityHashMap<Variable,Variable> map = new IdentityHashMap<Variable,Variable>();
      for(Variable v: (List<Variable>)vars){
         map.put(v, new Variable(v.id));
      }
      
      assertTrue(e.equals(e.clone(map)));
      assertTrue(e != e.clone(map));
      
   }
   
   /**
    * The one-point law turns ∃⟨x:nat→x=3∧⟨x:nat→f x⟩ x⟩ into ⟨x:nat→f x⟩ 3, with a ↦ 3 and f ↦ the
    * inner lambda.
    */
   @SuppressWarnings("unchecked")
   public void testOnePoint() throws Exception{
      List l = Main.parse("\u2203\u27E8x:nat\u2192x=3\u2227\u27E8x:nat\u2192f x\u27E9 x\u27E9 " +
            "\n \u2200 D,a,b,f:all\u00B7((\u2203v:D\u00B7 (v=a) \u2227 (f v)) = f a) NAMED \"Kosher One-point\" " +
            "\n \u27E8x:nat\u2192f x\u27E9 3",false);
      Expression e0 = (Expression) l.get(0);
      Expression e1 = (Expression) l.get(1);
      Expression e2 = (Expression) l.get(2);
      assertTrue(e1.match_with(e0, new ExpnDirection("="))[0].getFocus().equals(e2));

   }
   
   /**
    * VarIndex keys compare by index and variable equality, so two separately parsed b at index 0
    * form one key and the second put replaces e1 with e2.
    */
   @SuppressWarnings("unchecked")
   public void testVarIndex() throws Exception{
      List l = Main.parse("b \n b \n e0 \n e1", false);
      Variable v1 = (Variable)l.get(0);
      Variable v2 = (Variable)l.get(1);
      Expression e1 = (Expression)l.get(2);
      Expression e2 = (Expression)l.get(3);
      Map map = new HashMap();
      map.put(new LawBlob.VarIndex(0,v1), e1);
      map.put(new LawBlob.VarIndex(0,v2), e2);
      assertTrue(map.size() == 1);
      assertTrue(map.get(new LawBlob.VarIndex(0,v1)) == e2);
   }
   
   /**
    * getAllScopeVars lists the variables a scope introduces: var and result give both x and x′, ∀
    * only x.
    */
   @SuppressWarnings("unchecked")
   public void testScopeVars() throws Exception{
      List l = Main.parse(" var x:nat\u00B7x:=2 \n \u2200 x:nat\u00B7x=2 \n result x:int\u00B7x:=2 \n var " +
            "x:nat\u00B7\u27E8x:nat\u2192x=2\u27E9 x\u2032\n x \n x'", false);
      Expression e0 = (Expression)l.get(0);
      Expression e1 = (Expression)l.get(1);
      Expression e2 = (Expression)l.get(2);
      Expression e3 = (Expression)l.get(3);
      Expression e4 = (Expression)l.get(4);
      Expression e5 = (Expression)l.get(5);
      
      assertTrue(e0.getAllScopeVars().contains(e5));
      assertTrue(e0.getAllScopeVars().contains(e4));
      
      assertTrue(!e1.getAllScopeVars().contains(e5));
      assertTrue(e1.getAllScopeVars().contains(e4));
      
      assertTrue(e2.getAllScopeVars().contains(e5));
      assertTrue(e2.getAllScopeVars().contains(e4));
      
      // The nested case lists three entries; x is still present after one removal, so x occurs at
      // least twice beside x′.
      List l1 = e3.getAllScopeVars();
      assertTrue(l1.size() == 3);
      l1.remove(e4);
      assertTrue(l1.contains(e5));
      assertTrue(l1.contains(e4));
   }
   
   /**
    * Variables built directly are equal but distinct; sync_variables makes the occurrences of one
    * name share a single object.
    */
   public void testSync() throws Exception{
      Variable v1 = new Variable(Identifiers.getName("a"));
      Variable v2 = new Variable(Identifiers.getName("a"));
      Variable and = new Variable(Identifiers.and);
      Application e = new Application(and, v1,v2);
      assertTrue(e.getChild(0).equals(e.getChild(1)));
      assertTrue(e.getChild(0)!= e.getChild(1));
      e.sync_variables();
      assertTrue(e.getChild(0).equals(e.getChild(1)));
      assertTrue(e.getChild(0)== e.getChild(1));
      
      // v2 is the dummy of an abbreviated scope over ALL with body v1, so the same v1 object
      // appears free outside and inside the scope.
      AbbreviatedScope scope = new AbbreviatedScope(Identifiers.scope, v2, ExpressionUtils.ALL, v1);
      Application e1 = new Application(and, v1, scope);
      assertTrue(e1.getChild(0).equals(e1.getChild(1).getChild(1)));
      assertTrue(e1.getChild(0)== e1.getChild(1).getChild(1));
      // After syncing, the body a is named like the scope's dummy and no longer shares the object
      // of the free a outside.
      e1.sync_variables();
      assertTrue(e1.getChild(0).equals(e1.getChild(1).getChild(1)));
      assertTrue(e1.getChild(0)!= e1.getChild(1).getChild(1));

   }
   /**
    * offset gives the character position of the node at the path in the printed form: in
    * ∀⟨b:nat→b⇒b⟩, path [0,1,1] leads to scope, body, right b, which sits at index 10 counting ∀
    * as 0.
    */
   @SuppressWarnings("unchecked")
   public void testOffset0() throws Exception{
   Expression e0 = Main.parse("\u2200\u27E8b:nat\u2192b\u21D2b\u27E9 \n q\u21D2x \n \u22A4", false).get(0);
   assertTrue(e0.offset(new Path(new int[]{0,1,1})) == 10);
   }
   
   /**
    * Infers types for var declarations using a power, list indexing and an application; e2 and e3
    * are typed with definitions for nat and even, and each checked result must be bool.
    */
   @SuppressWarnings("unchecked")
   public void testTypes() throws Exception{
      List l = Main.parse("var r:nat\u00B7x\u2032=2^r \n var L:[*nat]\u00B7var n:nat\u00B75 = L (0,..2) \n var L:[*int]\u00B7var x:int\u00B7L 5=x \n even 0", false);
      Expression e0 = (Expression)l.get(0);
      Expression e1 = (Expression)l.get(1);
      Expression e2 = (Expression)l.get(2);
      Expression e3 = (Expression)l.get(3);
      
      List td = new ArrayList();
      td.add(ExpressionUtils.parse("nat:int"));
      td.add(ExpressionUtils.parse("even:int\u2192bool"));
      
      e0.makeTypes();
      e1.makeTypes();
      e2.makeTypes(td);
      e3.makeTypes(td);
      assertTrue(e0.type.toString().equals("bool"));
      assertTrue(e1.type.toString().equals("bool"));
      assertTrue(e2.type.toString().equals("bool"));
   }
}
