/*
 * Turns the text into java_cup Symbols on demand: the constructor reads the whole input and
 * converts its ASCII spellings to Unicode, then each next_token call skips white space and
 * comments and reads one string, number, word or operator from the current position. The state is
 * the converted text, the read position and the kind of the previous token, which decides whether
 * a string keeps its quotes. Each Symbol spans its start to the position just after it, counted in
 * the converted text rather than the text that was read.
 */
package caltabex.backend.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.Literal;
import caltabex.tool.Main;

/**
 * Splits the text of the notation into the tokens of sym. The ASCII spellings of
 * caltabex.util.Symbol are read as their Unicode symbols. Names and operators carry their
 * Identifier, literals their Literal; an operator's precedence picks its SYMn token. A % starts
 * a comment that runs to the end of the line.
 */
public class Lexer implements Scanner {

    /** Words with a token of their own. */
    private static final Map<String, Integer> keywords = new HashMap<String, Integer>();
    static {
        // words and tokens are paired by index, so both arrays must list their entries in the same
        // order.
        String[] words = { "if", "then", "else", "end", "while", "do", "let", "letp", "var", "ivar",
                "chan", "result", "frame", "for", "run", "NAMED" };
        int[] tokens = { sym.IF, sym.THEN, sym.ELSE, sym.END, sym.WHILE, sym.DO, sym.LET, sym.LETP,
                sym.VAR, sym.IVAR, sym.CHAN, sym.RES, sym.FRAME, sym.FOR, sym.RUN, sym.NAMED };
        for (int i = 0; i < words.length; i++)
            keywords.put(words[i], tokens[i]);
    }

    /** The SYMn token of an infix operator of each precedence. */
    private static final int[] infixTokens = { -1, sym.SYM1, sym.SYM2_INFIX, sym.SYM3, sym.SYM4,
            sym.SYM5, sym.SYM6, sym.SYM7, sym.SYM8, sym.SYM9, sym.SYM10, sym.SYM11, sym.SYM12,
            sym.SYM13 };

    /** Names and a colon (not := or ::), after a quantifier that opens the short form of a scope. */
    private static final Pattern shortScope = Pattern.compile(
            "\\s*\\p{L}[\\p{L}\\p{N}'\u2032]*(\\s*,\\s*\\p{L}[\\p{L}\\p{N}'\u2032]*)*\\s*:[^:=]");

    private final String text;
    private int pos = 0;
    private int lastToken = -1;

    public Lexer(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads until read reports no more characters; read gives -1 at the end of the stream.
        for (int n; (n = reader.read(buffer)) > 0;)
            sb.append(buffer, 0, n);
        // Conversion happens once, up front, so the scanner below only has to recognise the
        // Unicode forms; ASCII spellings inside quotes are left as written.
        text = Main.toUnicode(sb.toString());
    }

    @Override
    public Symbol next_token() throws Exception {
        Symbol token = scan();
        // Remembered after every token, so the next scan can see what came just before it.
        lastToken = token.sym;
        return token;
    }

    private Symbol scan() throws Exception {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // A comment is skipped up to but not including its newline, which the next round skips
            // as white space; a comment on the last line ends at the end of the text.
            if (Character.isWhitespace(c))
                pos++;
            else if (c == '%')
                while (pos < text.length() && text.charAt(pos) != '\n')
                    pos++;
            else
                break;
        }
        int start = pos;
        // At the end of the text the EOF token is empty, starting and ending at the same position,
        // and every later call returns it again.
        if (pos >= text.length())
            return new Symbol(sym.EOF, start, start);
        char c = text.charAt(pos);

        if (c == '"') {
            // No escape is recognised: the first following quote closes the string, so a string
            // cannot contain a quote.
            int close = text.indexOf('"', pos + 1);
            if (close < 0)
                throw new SyntaxErrorException("Unterminated string at " + pos);
            pos = close + 1;
            // A law's name is kept without its quotes.
            String value = lastToken == sym.NAMED ? text.substring(start + 1, close) : text.substring(start, pos);
            return token(sym.LIT, start, new Literal(value));
        }
        if (Character.isDigit(c)) {
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
                pos++;
            // The fraction is taken only when the dot is followed by a digit, so 3.5 is one rat
            // literal while in 3.x the dot stays a separate token, dependent composition.
            if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
                pos++;
                while (pos < text.length() && Character.isDigit(text.charAt(pos)))
                    pos++;
            }
            return token(sym.LIT, start, new Literal(text.substring(start, pos)));
        }
        // λ counts as a letter in Unicode, so it is excluded both here and inside names; λx lexes
        // as the λ token then the name x.
        if (c != '\u03BB' && Character.isLetter(c)) {
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) && text.charAt(pos) != '\u03BB'
                    || text.charAt(pos) == '\'' || text.charAt(pos) == '\u2032'))
                pos++;
            // A straight apostrophe is replaced by the prime, so x' and x′ are the same name.
            String word = text.substring(start, pos).replace('\'', '\u2032');
            // ok reuses the shared Literal.ok rather than a new literal.
            if (word.equals("ok") || word.equals("nil"))
                return token(sym.LIT, start, word.equals("ok") ? Literal.ok : new Literal(word));
            if (word.equals("MIN"))
                return quantifier(start, Identifiers.min);
            if (word.equals("MAX"))
                return quantifier(start, Identifiers.max);
            // Keywords are checked only after ok, nil, MIN and MAX; any other word is an
            // identifier.
            if (keywords.containsKey(word))
                return token(keywords.get(word), start, keywordValue(word));
            return token(sym.IDENT, start, Identifiers.getName(word));
        }
        return operator(start);
    }

    /**
     * Only keywords that start a construct carry an Identifier; then, else, end, do and NAMED get
     * null.
     */
    private static Identifier keywordValue(String word) {
        switch (word) {
            case "if": return Identifiers.ifthenelse;
            case "while": return Identifiers.whiledo;
            case "let": return Identifiers.let;
            case "letp": return Identifiers.letp;
            case "var": return Identifiers.var;
            case "ivar": return Identifiers.ivar;
            case "chan": return Identifiers.chan;
            case "result": return Identifiers.result;
            case "frame": return Identifiers.frame;
            case "for": return Identifiers._for;
            case "run": return Identifiers.run;
            default: return null;
        }
    }

    private Symbol operator(int start) throws Exception {
        // Longer spellings first.
        for (String s : new String[] { ",..", ";..", ":=", "::", "||" })
            if (text.startsWith(s, pos)) {
                pos += s.length();
                switch (s) {
                    // The ranges ,.. and ;.. have tokens of their own but take the Identifier
                    // precedence of , (6) and ; (5).
                    case ",..": return token(sym.COMMADOTDOT, start, Identifiers.get_infix(6, s));
                    case ";..": return token(sym.SEMICOLONDOTDOT, start, Identifiers.get_infix(5, s));
                    case ":=": return token(sym.SYM12, start, Identifiers.gets);
                    case "::": return token(sym.SYM7, start, Identifiers.rev_colon);
                    // The remaining match is ||, independent composition, given the same token as
                    // dependent composition.
                    default: return token(sym.SYM13, start, Identifiers.indep_comp);
                }
            }
        // pos is advanced before the switch, so every single-character token ends one past its
        // start.
        char c = text.charAt(pos++);
        switch (c) {
            case '&': return token(sym.EXPNDELIMITER, start, null);
            case '(': return token(sym.L_PAREN, start, null);
            case ')': return token(sym.R_PAREN, start, null);
            case '[': return token(sym.L_SQUARE, start, Identifiers.list_brackets);
            case ']': return token(sym.R_SQUARE, start, null);
            case '{': return token(sym.L_CURLY, start, Identifiers.set_brackets);
            case '}': return token(sym.R_CURLY, start, null);
            case '\u27E8': return token(sym.L_SCOPE, start, null);
            case '\u27E9': return token(sym.R_SCOPE, start, null);
            case '\u22B2': return token(sym.L_TRIANGLE, start, Identifiers.triangles);
            case '\u22B3': return token(sym.R_TRIANGLE, start, null);
            case '\u00B7': return token(sym.RAISED_DOT, start, null);
            case ':': return token(sym.COLON, start, Identifiers.colon);
            case '=': return token(sym.EQUALS, start, Identifiers.eq);
            case ',': return token(sym.COMMA, start, Identifiers.get_infix(6, ","));
            case '\u2192': return token(sym.ARROW, start, Identifiers.fun_arrow);
            case '\u21A6': return token(sym.BUNCH_ARROW, start, Identifiers.get_infix(2, "\u21A6"));
            case '\u21A3': return token(sym.PROCEDURE_ARROW, start, Identifiers.get_infix(2, "\u21A3"));
            // Both minus spellings give one MINUS token with no Identifier attached.
            case '-': case '\u2212': return token(sym.MINUS, start, null);
            case '*': return token(sym.ASTERISK, start, null);
            case '!': return token(sym.EXCLAMATION, start, Identifiers.post_exclamation);
            case '?': return token(sym.QUESTION, start, Identifiers.post_question);
            case '\u2713': return token(sym.CHECK, start, Identifiers.get(2, true, false, "\u2713"));
            case '\u03BB': return token(sym.LAMBDA, start, Identifiers.lambda);
            case '\u22A4': case '\u22A5': case '\u221E':
                return token(sym.LIT, start, new Literal(String.valueOf(c)));
            case '\u00AC': return token(sym.SYM2_PREFIX, start, Identifiers.not);
            case '\u2200': return quantifier(start, Identifiers.forall);
            case '\u2203': return quantifier(start, Identifiers.exists);
            case '\u220F': return quantifier(start, Identifiers.prod);
            case '\u2211': return quantifier(start, Identifiers.sum);
            case '\u00A7': return quantifier(start, Identifiers.sol);
            case '.': return token(sym.SYM13, start, Identifiers.dep_comp);
            case '\u2227': return token(sym.SYM9, start, Identifiers.and);
            case '\u2228': return token(sym.SYM10, start, Identifiers.or);
            case '\u21D2': return token(sym.SYM11, start, Identifiers.imp);
            case '\u21D0': return token(sym.SYM11, start, Identifiers.rev_imp);
            case '<': return token(sym.SYM7, start, Identifiers.lt);
            case '>': return token(sym.SYM7, start, Identifiers.gt);
            case '\u2264': return token(sym.SYM7, start, Identifiers.lte);
            case '\u2265': return token(sym.SYM7, start, Identifiers.gte);
            case '\u2260': return token(sym.SYM7, start, Identifiers.not_eq);
            case '\u2283': return token(sym.SYM7, start, Identifiers.supset);
            case '\u2282': return token(sym.SYM7, start, Identifiers.subset);
            case '\u2287': return token(sym.SYM7, start, Identifiers.supseteq);
            case '\u2286': return token(sym.SYM7, start, Identifiers.subseteq);
            case '\u2208': return token(sym.SYM7, start, Identifiers.in);
        }
        // Other operators: prefix ones at precedence 2, infix ones at the precedence given here.
        String s = String.valueOf(c);
        // Characters of this string are prefix operators of precedence 2, each with an Identifier
        // made from the character.
        if ("#\u00A2\u27F7\u2206\u26A1\u266E".indexOf(c) >= 0)
            return token(sym.SYM2_PREFIX, start, Identifiers.get(2, true, false, s));
        // The precedence picks the SYMn token by index into infixTokens, e.g. + gives 4 and so
        // SYM4; index 0 is never used because the precedences here run from 1 to 6.
        int precedence = "\u2191\u2193".indexOf(c) >= 0 ? 1 : "\u00D7/\u2215\u22C2".indexOf(c) >= 0 ? 3
                : "+\u22C3".indexOf(c) >= 0 ? 4 : ";".indexOf(c) >= 0 ? 5 : "|\u2018".indexOf(c) >= 0 ? 6 : -1;
        // A character listed nowhere is an error that reports its offset in the converted text.
        if (precedence < 0)
            throw new SyntaxErrorException("Unexpected '" + c + "' at " + start);
        return token(infixTokens[precedence], start, Identifiers.get_infix(precedence, s));
    }

    /**
     * A quantifier followed by names and a colon, as in ∀ a,b: bool · a, opens the short form of a
     * scope (QUANTIFIER); otherwise it is applied as a prefix operator, as in ∀⟨a:bool→a⟩.
     */
    private Symbol quantifier(int start, Identifier id) {
        // lookingAt matches from just after the quantifier without reaching the end: for ∀ a,b:
        // bool · a it matches " a,b: ", while ∀⟨a:bool→a⟩ fails at ⟨, and a colon at the very end
        // of the text fails too, since one more character other than : or = is needed.
        boolean shortForm = shortScope.matcher(text).region(pos, text.length()).lookingAt();
        return token(shortForm ? sym.QUANTIFIER : sym.SYM2_PREFIX, start, id);
    }

    private Symbol token(int kind, int start, Object value) {
        // The span runs from start to the current pos, so pos must already be past the token when
        // this is called.
        return new Symbol(kind, start, pos, value);
    }
}
