/*
 * Turns each grammar reduction of a java_cup LR parser into a value of the expression tree built
 * from Expression, Identifier, Literal, Application and AbbreviatedScope objects. The parser calls
 * the single dispatch method with a production number and its parse stack. The method reads the
 * right-hand-side symbols at fixed offsets below the stack top, combines their values, and wraps
 * the result in a new Symbol made by the owning parser's symbol factory. Results are tagged with
 * nonterminal names from exp0 through the numbered levels exp1 to exp13, then expression and
 * exp_line, up to the exp_list that the accepting production returns. Three productions report a
 * fatal error through the parser instead of building a node.
 */
package caltabex.backend.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import caltabex.backend.AbbreviatedScope;
import caltabex.backend.Application;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.Literal;

/**
 * Holds the semantic actions for one Parser. A single instance serves every reduction of that
 * parser, and the parser reference is its only state, so separate parse runs share nothing through
 * this object except that parser.
 */
class CUP$Parser$actions {

    /**
     * Owning parser. Every case below builds its result through this parser's symbol factory, and
     * the three error productions send their messages to its report_fatal_error.
     */
    private final Parser parser;

    /**
     * Binds the actions to the parser whose factory and error reporting they use. The field is
     * final, so the binding cannot change after construction.
     */
    CUP$Parser$actions(Parser parser) {
        this.parser = parser;
    }

    /**
     * Runs the semantic action of the given production and returns the reduced symbol.
     *
     * @param CUP$Parser$act_num number of the production being reduced
     * @param CUP$Parser$parser  the running parser
     * @param CUP$Parser$stack   the parse stack
     * @param CUP$Parser$top     index of the top of the parse stack
     */
    public final Symbol CUP$Parser$do_action(
            int CUP$Parser$act_num,
            lr_parser CUP$Parser$parser,
            Stack CUP$Parser$stack,
            int CUP$Parser$top)
            throws Exception {
        /* Symbol object for return from actions */
        Symbol CUP$Parser$result;
        // Dispatches on the production number chosen by the parse tables. With n right-hand
        // symbols, the first sits at elementAt(top - (n - 1)) and the last at peek(), so a
        // three-symbol rule reads top-2, top-1 and peek. Tokens whose values are never read, such
        // as keywords and enclosing marks, still take a slot, which is why offsets in a case can
        // skip numbers. This method only reads the stack; the calling lr_parser pops the consumed
        // symbols afterwards. Each cast assumes the slot holds the type shown, and any other type
        // raises ClassCastException.
        switch (CUP$Parser$act_num) {
            // Accepting production. The exp_list sits one below the top, and one more symbol above
            // it closes the start rule without its value being read. The list itself becomes the
            // result of the whole parse.
            case 0:
            {
                Object RESULT = null;
                // Position fields of the list's symbol, read in the same pattern every case uses
                // for each named right-hand value.
                int exp_listleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int exp_listright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                List<Expression> exp_list =
                        (List<Expression>) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                RESULT = exp_list;
                // The factory call takes the nonterminal name, its numeric id, the leftmost and
                // rightmost right-hand symbols (which give the span), and the value. Here the span
                // runs from the list to the closing symbol.
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("$START",
                                0,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            /* ACCEPT */
            CUP$Parser$parser.done_parsing();
            // Returned after done_parsing, so the parser loop stops and this Symbol, whose value
            // is the full list of lines, is what the parse yields.
            return CUP$Parser$result;

            // Adds one more line to an existing list. There are three symbols: the list at top-2,
            // a separator at top-1 whose value is ignored, and the new expression at peek. For
            // input lines a, b, c, case 2 makes [a], this case makes [a, b], and a second pass
            // makes [a, b, c].
            case 1:
            {
                Object RESULT = null;
                int exp_listleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int exp_listright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                List<Expression> exp_list =
                        (List<Expression>) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int expleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Modifies the list taken from the stack in place rather than copying it, so the
                // one ArrayList made in case 2 is carried up through each reduction. Adding at the
                // end keeps the lines in source order.
                exp_list.add(exp);
                RESULT = exp_list;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp_list",
                                0,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Starts the list from a single expression. This is the only place a fresh ArrayList
            // is created, and later lines are appended to this same instance by case 1.
            case 2:
            {
                Object RESULT = null;
                int expleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // A mutable ArrayList is needed because case 1 calls add on whatever list object
                // this rule produced.
                List<Expression> exp_list = new ArrayList<>();
                exp_list.add(exp);
                RESULT = exp_list;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp_list",
                                0,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A line with a trailing label. The expression is at top-2, one ignored symbol is at
            // top-1, and the Literal is at peek. The expression object itself is labelled and
            // passed up, so no wrapper node is added.
            case 3:
            {
                Object RESULT = null;
                int expleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression exp =
                        (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int literalleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int literalright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Literal literal = (Literal) ((Symbol) CUP$Parser$stack.peek()).value;
                // The label is stored before the Symbol is built, so any rule that later takes
                // this exp_line value already sees the law name set. Calling setLawName mutates
                // the shared expression object and does not create a copy.
                exp.setLawName(literal);
                RESULT = exp;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp_line",
                                1,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A line without a label. The expression passes through unchanged with the same
            // one-symbol span, and no law name is set on it here.
            case 4:
            {
                Object RESULT = null;
                int expleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = exp;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp_line",
                                1,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Six-symbol form. The identifiers are at top-5, a1 at top-4, a2 at top-2 and the body
            // e at peek, with tokens whose values are not read at top-3 and top-1. The identifiers
            // symbol also starts the span of the result.
            case 5:
            {
                Expression RESULT = null;
                int identifiersleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int identifiersright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier identifiers =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int a1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int a1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression a1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int a2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int a2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression a2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft = ((Symbol) CUP$Parser$stack.peek()).left;
                int eright = ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Argument order differs from stack order: a1 comes first and the identifiers
                // second. For slots [ids, A, _, B, _, E] the call is multi_scope(A, ids, B, E).
                RESULT = Expression.multi_scope(a1, identifiers, a2, e);
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Reads the same six slots with the same types and makes the same multi_scope call as
            // case 5, so both productions give the same kind of node. Keep cases 5 to 8 in step
            // when editing any of them.
            case 6:
            {
                Expression RESULT = null;
                int identifiersleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int identifiersright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier identifiers =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int a1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int a1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression a1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int a2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int a2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression a2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft = ((Symbol) CUP$Parser$stack.peek()).left;
                int eright = ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // As in case 5, a1 is passed before the identifiers even though the identifiers
                // come earlier on the stack.
                RESULT = Expression.multi_scope(a1, identifiers, a2, e);
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A third production sharing case 5's slot layout: identifiers at top-5, a1 at top-4,
            // a2 at top-2 and body at peek, with the values at top-3 and top-1 left unread.
            case 7:
            {
                Expression RESULT = null;
                int identifiersleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int identifiersright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier identifiers =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int a1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int a1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression a1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int a2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int a2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression a2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft = ((Symbol) CUP$Parser$stack.peek()).left;
                int eright = ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Same call shape as cases 5 and 6. For slots [ids, A, _, B, _, E] the node is
                // multi_scope(A, ids, B, E), spanning from ids to E.
                RESULT = Expression.multi_scope(a1, identifiers, a2, e);
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // The fourth production with the same six-slot layout and multi_scope call as case 5.
            // Only symbols whose values are not read can set it apart from the others.
            case 8:
            {
                Expression RESULT = null;
                int identifiersleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int identifiersright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier identifiers =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int a1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int a1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression a1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int a2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int a2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression a2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft = ((Symbol) CUP$Parser$stack.peek()).left;
                int eright = ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Same argument order as the three cases above: first expression, then
                // identifiers, then second expression, then body.
                RESULT = Expression.multi_scope(a1, identifiers, a2, e);
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Nine-symbol application. The type is at top-8, within_type at top-7, name at top-5,
            // exp at top-3 and e1 at top-1, while top-6, top-4, top-2 and peek hold tokens whose
            // values are not read. The span runs from the type symbol to the final token.
            case 9:
            {
                Expression RESULT = null;
                int typeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 8)).left;
                int typeright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 8)).right;
                Identifier type =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 8)).value;
                int within_typeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 7)).left;
                int within_typeright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 7)).right;
                Identifier within_type =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 7)).value;
                int nameleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int nameright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier name =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int expleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                // This slot is cast to Identifier, not Expression, so only a single identifier
                // value passes here. The same holds for type, within_type and name in this rule.
                Identifier exp =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // All five values go to the five-argument Application constructor in the order
                // they appear on the stack.
                Application application = new Application(type, within_type, name, exp, e1);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 8)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Four symbols: type at top-3, name at top-2, a token at top-1 whose value is not
            // read, and exp at peek. Unlike case 9, name is read as a general Expression rather
            // than an Identifier.
            case 10:
            {
                Expression RESULT = null;
                int typeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int typeright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Identifier type =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int nameleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int nameright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression name =
                        (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int expleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int expright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The three values go to the three-argument Application constructor in stack
                // order, with type first.
                Application application = new Application(type, name, exp);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Abbreviated scope over six symbols. dummy1 at top-5 and dummy2 at top-4 are both
            // read as Identifier, q is at top-2 and the body e at peek, with tokens at top-3 and
            // top-1 whose values are not read.
            case 11:
            {
                Expression RESULT = null;
                int dummy1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int dummy1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier dummy1 =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int dummy2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int dummy2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Identifier dummy2 =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int qleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int qright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression q = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The four values go to AbbreviatedScope in stack order. An AbbreviatedScope can
                // stand as the result because it is assignable to Expression.
                AbbreviatedScope abbreviatedScope = new AbbreviatedScope(dummy1, dummy2, q, e);
                RESULT = abbreviatedScope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Same layout and constructor call as case 11, except the second slot is read as an
            // Expression rather than an Identifier, so any Expression at top-4 passes the cast.
            case 12:
            {
                Expression RESULT = null;
                int dummy1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int dummy1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier dummy1 =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int dummy2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int dummy2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression dummy2 =
                        (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int qleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int qright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression q = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Stack order is again kept: dummy1, dummy2, q, then the body e.
                AbbreviatedScope abbreviatedScope = new AbbreviatedScope(dummy1, dummy2, q, e);
                RESULT = abbreviatedScope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Six-symbol form that builds its node through quant_scope. The type is at top-5, name
            // at top-4, q at top-2 and the body e at peek, with tokens at top-3 and top-1 whose
            // values are not read.
            case 13:
            {
                Expression RESULT = null;
                int typeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int typeright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Identifier type =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int nameleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int nameright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression name =
                        (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int qleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int qright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression q = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Identifiers.scope is passed as a fixed third argument, so that part of the node
                // does not come from the input. It is the same constant that case 80 yields for
                // arrow_type.
                Expression expression = Expression.quant_scope(type, name, Identifiers.scope, q, e);
                RESULT = expression;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule. The exp14 value becomes an expression unchanged, so the same object and
            // the same span move up one level and nothing is allocated.
            case 14:
            {
                Expression RESULT = null;
                int exp14left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int exp14right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp14 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = exp14;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("expression",
                                2,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp13 level. The left operand is at top-2, the operator
            // Identifier at top-1 and the right operand at peek. The node lists the operator
            // first, so stack [x, op, y] becomes Application(op, x, y).
            case 15:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e14left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e14right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e14 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e14);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp13",
                                4,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp13. A lone operand reduces here as the same object, keeping its
            // span.
            case 16:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp13",
                                4,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary form for exp12 whose left slot is cast to Identifier rather than Expression,
            // so only an identifier value may stand on the left of op. The right operand at peek
            // may be any Expression.
            case 17:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Identifier e =
                        (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e13left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e13right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e13 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e13);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp12",
                                5,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Postfix form. The operand is at top-1 and an operator token sits at peek, but the
            // token's value is never read. The operator is the fixed Identifiers.post_exclamation,
            // and the span still covers the token.
            case 18:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // A one-operand Application with a fixed operator. For operand x the node is
                // Application(post_exclamation, x).
                Application application = new Application(Identifiers.post_exclamation, e);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp12",
                                5,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Infix counterpart of case 18. The left operand is at top-2, a token at top-1 whose
            // value is not read, and the right operand at peek.
            case 19:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e13left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e13right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e13 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The fixed operator here is infix_exclamation rather than case 18's
                // post_exclamation, so the node records whether a right operand followed.
                Application application = new Application(Identifiers.infix_exclamation, e, e13);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp12",
                                5,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Postfix form with an operator that carries a value. The operand e is at top-1 and
            // the operator Identifier ib at peek.
            case 20:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int ibleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int ibright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier ib = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                // The operator is placed first even though it follows the operand in the input.
                // Stack [x, ib] gives Application(ib, x).
                Application application = new Application(ib, e);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp12",
                                5,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp12. The operand and its span pass through untouched.
            case 21:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp12",
                                5,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp11 level: left at top-2, operator Identifier at top-1,
            // right at peek, giving Application(op, left, right).
            case 22:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e12left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e12right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e12 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e12);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp11",
                                6,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp11. No node is created, and the same object is relabelled as exp11.
            case 23:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp11",
                                6,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp10 level, with the same three-slot layout. Stack [a, op,
            // b] yields Application(op, a, b).
            case 24:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e11left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e11right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e11 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e11);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp10",
                                7,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp10. The value passes up as the same object, with its span
            // unchanged.
            case 25:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp10",
                                7,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp9 level. The operator Identifier comes from top-1 and the
            // two operands from top-2 and peek.
            case 26:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e10left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e10right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e10 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e10);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp9",
                                8,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp9. The reduced value keeps its identity and span.
            case 27:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp9",
                                8,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule producing the exp8 nonterminal from a single symbol. The value object and
            // its span pass through unchanged.
            case 28:
            {
                Expression RESULT = null;
                int exp8left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int exp8right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression exp8 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = exp8;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp8",
                                9,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp7 level. Cases 29, 30 and 31 share this exact body, so all
            // three productions build Application(op, left, right) from slots top-2, top-1 and
            // peek.
            case 29:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e8left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e8right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e8 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e8);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp7",
                                10,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Second of the three identical exp7 binary productions. The left operand is at top-2,
            // the operator Identifier at top-1 and the right operand at peek.
            case 30:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e8left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e8right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e8 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e8);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp7",
                                10,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Third identical exp7 binary production. Any change to how the node is built has to
            // be repeated in cases 29 and 30.
            case 31:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e8left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e8right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e8 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e8);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp7",
                                10,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp7. The operand passes through with no new node.
            case 32:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp7",
                                10,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp6 level: stack [a, op, b] becomes Application(op, a, b),
            // spanning from a to b.
            case 33:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e7left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e7right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e7 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e7);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp6",
                                11,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Five symbols: e at top-4, op at top-3, e1 at top-2, a token at top-1 whose value is
            // not read, and e2 at peek. This is the only exp6 rule with three operands.
            case 34:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // One operator with three operands goes into a single node. Slots [a, op, b, _, c]
                // give Application(op, a, b, c) rather than two nested binary nodes.
                Application application = new Application(op, e, e1, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp6",
                                11,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp6 level with the same three-slot layout as case 33.
            case 35:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e7left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e7right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e7 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e7);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp6",
                                11,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Another exp6 binary production with the same body as cases 33 and 35. All three
            // build Application(op, left, right).
            case 36:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e7left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e7right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e7 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e7);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp6",
                                11,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp6. No new node is created, and the same object and span pass
            // through.
            case 37:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp6",
                                11,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp5 level. Left comes from top-2, the operator from top-1
            // and right from peek, with the operator placed first in the node.
            case 38:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e6left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e6right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e6 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e6);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp5",
                                12,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Second exp5 binary production, with the same body as case 38.
            case 39:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e6left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e6right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e6 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e6);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp5",
                                12,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp5. The value moves up unchanged.
            case 40:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp5",
                                12,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp4 level, where the operator Identifier is read from top-1.
            case 41:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e5left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e5right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e5 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e5);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp4",
                                13,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Infix form where the token at top-1 is not read. The left operand is at top-2 and
            // the right at peek.
            case 42:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e5left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e5right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e5 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The operator is the fixed Identifiers.infix_minus. Compare case 52, which uses
                // unary_minus when no left operand is present.
                Application application = new Application(Identifiers.infix_minus, e, e5);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp4",
                                13,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp4. The same object and span pass through.
            case 43:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp4",
                                13,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp3 level: Application(op, left, right) built from top-2,
            // top-1 and peek.
            case 44:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e4left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e4right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e4 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e4);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp3",
                                14,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp3. No allocation; the value is relabelled.
            case 45:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp3",
                                14,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Error production for an operator with nothing usable after it. The left operand is
            // at top-2 and op at top-1, while the symbol at peek is not read. The message names
            // the operator through its toString.
            case 46:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // The second argument is null, so no Symbol is passed along. If report_fatal_error
                // returns, the null set next becomes this rule's value.
                parser.report_fatal_error("Expected an exp2 after '" + op.toString() + "'", null);
                RESULT = null;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp3",
                                14,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Error production for an operator with no left operand. op is at top-1 and a right
            // operand at peek, which is read but not placed in any node. The message asks for an
            // exp3 before the operator.
            case 47:
            {
                Expression RESULT = null;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e3left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e3right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e3 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The operator text in the message comes from op.toString(). A null value is the
                // result if this call returns.
                parser.report_fatal_error("Expected an exp3 before '" + op.toString() + "'", null);
                RESULT = null;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp3",
                                14,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Error production for a lone operator. Only op is on the right-hand side, at peek,
            // and the message asks for operands on both sides.
            case 48:
            {
                Expression RESULT = null;
                int opleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                // Reported with no Symbol argument. The span of the null result covers just the
                // operator symbol.
                parser.report_fatal_error("Expected an exp3 before, and exp2 after '" + op.toString() + "'", null);
                RESULT = null;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp3",
                                14,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp2 level. Stack [a, op, b] gives Application(op, a, b).
            case 49:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Prefix operator. op at top-1 and the operand at peek give Application(op, e1), with
            // the span starting at the operator.
            case 50:
            {
                Expression RESULT = null;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e1);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Two adjacent Identifier values with no token between them. The first, at top-1, is
            // applied to the second, at peek: [f, x] becomes Application(f, x).
            case 51:
            {
                Expression RESULT = null;
                int iidd1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int iidd1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier iidd1 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int iidd2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int iidd2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier iidd2 = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(iidd1, iidd2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Prefix minus. The token at top-1 is not read and only sets the start of the span,
            // while the operand is at peek.
            case 52:
            {
                Expression RESULT = null;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The fixed unary_minus operator tells this node apart from the binary infix_minus
                // one built in case 42.
                Application application = new Application(Identifiers.unary_minus, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Prefix form with an unread token at top-1 and the operand at peek, using the fixed
            // Identifiers.unary_asterisk as operator.
            case 53:
            {
                Expression RESULT = null;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(Identifiers.unary_asterisk, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Infix form whose operator is looked up rather than read. The left operand is at
            // top-2, a token at top-1 whose value is not read, and the right operand at peek.
            case 54:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e0 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e0_2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // The operator comes from Identifiers.get_infix with the arguments 2 and "*"
                // passed exactly as written, and the lookup runs on each reduction of this rule.
                Application application = new Application(Identifiers.get_infix(2, "*"), e0, e0_2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp2 level that reads its operator Identifier from top-1. It
            // shares its body with cases 56 and 57.
            case 55:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Second of three identical exp2 binary productions: Application(op, left, right) from
            // top-2, top-1 and peek.
            case 56:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Third identical exp2 binary production. Keep it in step with cases 55 and 56.
            case 57:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // An Identifier at top-1 applied to the expression at peek, giving Application(iidd1,
            // e1). Unlike case 51, the operand here may be any Expression.
            case 58:
            {
                Expression RESULT = null;
                int iidd1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int iidd1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier iidd1 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(iidd1, e1);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Same slots and constructor call as case 58, so both productions produce the same
            // kind of node.
            case 59:
            {
                Expression RESULT = null;
                int iidd1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int iidd1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier iidd1 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(iidd1, e1);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp2. The operand passes through unchanged.
            case 60:
            {
                Expression RESULT = null;
                int e1left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e1;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp2",
                                15,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Binary operator at the exp1 level: left at top-2, operator Identifier at top-1,
            // right at peek.
            case 61:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e1left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e1right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e1 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                Application application = new Application(op, e, e1);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp1",
                                16,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Two operands side by side with no token between them: e0 at top-1 and e0_2 at peek.
            // The span runs from the first to the second.
            case 62:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e0 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e0_2 = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                // Juxtaposition is treated as the space operator
                Application application = new Application(Identifiers.get_infix(1, " "), e0, e0_2);
                // For slots [f, x] the node is Application(get_infix(1, " "), f, x). The lookup is
                // made again for each reduction.
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp1",
                                16,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Unit rule for exp1. No new node is created.
            case 63:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp1",
                                16,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A single identifier becomes the identifiers value as is. This works because an
            // Identifier is assignable to the Expression result.
            case 64:
            {
                Expression RESULT = null;
                int identifierleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int identifierright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier identifier = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = identifier;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("identifiers",
                                3,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Joins identifiers with an operator. The left side at top-2 is read as an Expression,
            // op at top-1, and the right side at peek must be an Identifier, so any chain longer
            // than two can only grow in the left slot.
            case 65:
            {
                Expression RESULT = null;
                int iidd1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int iidd1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Expression iidd1 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int opleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int opright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Identifier op = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                int iidd2left =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int iidd2right =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier iidd2 = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                // The result is an Application, so after this rule the identifiers value is an
                // Application node rather than a plain Identifier. [a, op, b] gives
                // Application(op, a, b).
                Application application = new Application(op, iidd1, iidd2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("identifiers",
                                3,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // An identifier becomes an exp0 leaf. The Identifier object itself is the value, and
            // no wrapper is added.
            case 66:
            {
                Expression RESULT = null;
                int identifierleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int identifierright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Identifier identifier = (Identifier) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = identifier;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A literal becomes an exp0 leaf. The Literal object is used directly as an
            // Expression.
            case 67:
            {
                Expression RESULT = null;
                int literalleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int literalright =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Literal literal = (Literal) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = literal;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Enclosed expression. The tokens at top-2 and peek are not read, and the inner value
            // at top-1 passes through unchanged, but the span widens to include both enclosing
            // tokens.
            case 68:
            {
                Expression RESULT = null;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                RESULT = e;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Three symbols where the first is read as an Identifier and the last is not read. The
            // identifier at top-2 is applied to the expression at top-1, and the span reaches the
            // closing token at peek.
            case 69:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Identifier e0 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e0_2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // Two-argument Application. For slots [f, x, _] the node is Application(f, x).
                Application application = new Application(e0, e0_2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Same layout and constructor call as case 69. The identifier at top-2 is applied to
            // the expression at top-1, and the peek token is not read.
            case 70:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Identifier e0 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e0_2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                Application application = new Application(e0, e0_2);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // A scope value becomes an exp0 unchanged, keeping its span.
            case 71:
            {
                Expression RESULT = null;
                int scopeleft =
                        ((Symbol) CUP$Parser$stack.peek()).left;
                int scoperight =
                        ((Symbol) CUP$Parser$stack.peek()).right;
                Expression scope = (Expression) ((Symbol) CUP$Parser$stack.peek()).value;
                RESULT = scope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Seven symbols: type at top-6, within_type at top-5, name at top-3 and exp at top-1,
            // with tokens at top-4, top-2 and peek whose values are not read. Unlike case 9,
            // within_type and name are read as general Expressions, and there is no fifth operand.
            case 72:
            {
                Expression RESULT = null;
                int typel =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 6)).left;
                int typer =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 6)).right;
                Identifier type = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 6)).value;
                int within_typel =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int within_typer =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Expression within_type = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int namel =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int namer =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Expression name = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int expl =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int expr =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression exp = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // The four values go to the four-argument Application constructor in stack order,
                // spanning from the type symbol to the closing token.
                Application application = new Application(type, within_type, name, exp);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 6)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Five symbols: type at top-4, scope at top-3 and dummy at top-1, with tokens at top-2
            // and peek whose values are not read.
            case 73:
            {
                Expression RESULT = null;
                int typeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).left;
                int typeright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).right;
                Identifier type = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)).value;
                int scopeleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int scoperight =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Expression scope = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int dummyleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int dummyright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression dummy = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // The three values go to Application(type, scope, dummy) in stack order.
                Application application = new Application(type, scope, dummy);
                RESULT = application;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("exp0",
                                17,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Seven-symbol scope. Tokens at top-6, top-4 and peek are not read; e0 is at top-5,
            // e0_2 at top-3, the Identifier iidd1 at top-2 and the body e at top-1.
            case 74:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).right;
                Expression e0 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 5)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Expression e0_2 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int iidd1left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int iidd1right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Identifier iidd1 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // As in case 5, the identifier goes second, ahead of e0_2, even though it follows
                // e0_2 on the stack. Slots [_, A, _, B, id, E, _] give multi_scope(A, id, B, E).
                Expression expression = Expression.multi_scope(e0, iidd1, e0_2, e);
                RESULT = expression;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("scope",
                                22,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 6)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Shorter scope of five symbols: e0 at top-3, an Identifier at top-2 and the body at
            // top-1, with tokens at top-4 and peek whose values are not read.
            case 75:
            {
                Expression RESULT = null;
                int e0left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).left;
                int e0right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).right;
                Expression e0 = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 3)).value;
                int e0_2left =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).left;
                int e0_2right =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).right;
                Identifier e0_2 = (Identifier) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 2)).value;
                int eleft =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).left;
                int eright =
                        ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).right;
                Expression e = (Expression) ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 1)).value;
                // null fills multi_scope's third position, the slot where case 74 passes its
                // second expression.
                Expression expression = Expression.multi_scope(e0, e0_2, null, e);
                RESULT = expression;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("scope",
                                22,
                                ((Symbol) CUP$Parser$stack.elementAt(CUP$Parser$top - 4)),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Yields Boolean true for kind_of_arrow without reading any stack value. Its span is
            // taken from the symbol on top of the stack.
            case 76:
            {
                Boolean RESULT = null;

                RESULT = true;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("kind_of_arrow",
                                20,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Counterpart of case 76, yielding false. Consumers of kind_of_arrow see which arrow
            // production matched only through this Boolean.
            case 77:
            {
                Boolean RESULT = null;

                RESULT = false;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("kind_of_arrow",
                                20,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // arrow_type rule yielding the constant Identifiers.bunch_scope. No stack value is
            // read.
            case 78:
            {
                Identifier RESULT = null;

                RESULT = Identifiers.bunch_scope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("arrow_type",
                                21,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // arrow_type rule yielding the constant Identifiers.procedure_scope, again without
            // reading the stack.
            case 79:
            {
                Identifier RESULT = null;

                RESULT = Identifiers.procedure_scope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("arrow_type",
                                21,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // arrow_type rule yielding Identifiers.scope, the same constant that case 13 passes to
            // quant_scope.
            case 80:
            {
                Identifier RESULT = null;

                RESULT = Identifiers.scope;
                CUP$Parser$result =
                        parser.getSymbolFactory().newSymbol("arrow_type",
                                21,
                                ((Symbol) CUP$Parser$stack.peek()),
                                ((Symbol) CUP$Parser$stack.peek()),
                                RESULT
                        );
            }
            return CUP$Parser$result;

            // Production numbers 0 through 80 each have a case above. Any other number lands here,
            // and the plain Exception propagates out of the parse.
            default:
                throw new Exception(
                        "Invalid action number found in internal parse table");

        }
    }
}
