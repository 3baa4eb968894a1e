package caltabex.tool;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import caltabex.backend.Expression;
import caltabex.backend.parser.Lexer;
import caltabex.backend.parser.Parser;
import caltabex.gui.NewUI;
import caltabex.util.Symbol;

/**
 * Starts the proof assistant, and reads expressions for the rest of the program.
 */
public class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new NewUI().setVisible(true);
            }
        });
    }

    /**
     * Parses every statement line of the text, or of the UTF-8 file at that path when fromFile
     * is set, into one expression each, in input order. Lines that are blank or start with %
     * hold no statement.
     */
    @SuppressWarnings("unchecked")
    public static List<Expression> parse(String textOrPath, boolean fromFile) throws Exception {
        String text = fromFile ? readFile(textOrPath) : textOrPath;
        Parser parser = new Parser(new Lexer(new StringReader(delimit(text))));
        List<Expression> expressions = (List<Expression>) parser.parse().value;
        List<Expression> result = new ArrayList<Expression>();
        for (Expression e : expressions)
            result.add(e.make_variables());
        return result;
    }

    /** The one expression of the text. */
    public static Expression parseSingle(String text) throws Exception {
        return parse(text, false).get(0);
    }

    /** The file's text with an expression delimiter before every statement line but the first. */
    public static String addDelimiter(String path) throws Exception {
        return delimit(readFile(path));
    }

    private static String delimit(String text) {
        StringBuilder acc = new StringBuilder();
        boolean statement = false;
        for (String line : text.split("\n", -1)) {
            if (!line.trim().equals("") && line.trim().charAt(0) != '%') {
                if (statement)
                    line = " & " + line;
                statement = true;
            }
            acc.append(line).append("\n");
        }
        return acc.toString();
    }

    private static String readFile(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Replaces the Unicode symbols by their ASCII spellings, leaving quoted text as it is. */
    public static String toASCII(String text) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (c.equals("\""))
                quoted = !quoted;
            String ascii = quoted ? c : Symbol.singleCharMap.containsKey(c)
                    ? Symbol.singleCharMap.get(c) : Symbol.lookupAscii(c);
            sb.append(ascii);
            // A spelled-out name such as \not must not run into the letters after it.
            if (ascii.startsWith("\\") && ascii.length() > 1 && i + 1 < text.length()
                    && Character.isLetterOrDigit(text.charAt(i + 1)))
                sb.append(' ');
        }
        return sb.toString();
    }

    /** Replaces the ASCII spellings by their Unicode symbols, leaving quoted text as it is. */
    public static String toUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '"')
                quoted = !quoted;
            String longest = null;
            if (!quoted)
                for (Map.Entry<String, String> entry : Symbol.symbolMap.entrySet())
                    if (text.startsWith(entry.getKey(), i)
                            && (longest == null || entry.getKey().length() > longest.length()))
                        longest = entry.getKey();
            if (longest == null) {
                sb.append(text.charAt(i));
                i++;
            } else {
                sb.append(Symbol.symbolMap.get(longest));
                i += longest.length();
            }
        }
        return sb.toString();
    }
}
