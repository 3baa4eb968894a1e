/*
 * Feeds expression text through Lexer and Parser and passes when no exception is thrown; none of
 * the tests compare parsed values. Text comes either from UTF-8 files under resources/, resolved
 * against the working directory and converted with Main.toASCII, or from literal strings. After
 * parsing, the expression list is reversed and make_variables is called on each entry.
 * addDelimiter joins statements by prefixing " & " to every non-blank, non-% line after the first.
 */
package caltabex.backend.tests;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import caltabex.backend.Expression;
import caltabex.backend.parser.Lexer;
import caltabex.backend.parser.Parser;
import caltabex.tool.Main;

/**
 * Unit tests for parsing expressions.
 */
public class TestPrinting extends TestCase
{
	static final String test_dir = "resources/";
	static final String test_file = "resources/simple.txt";

	/**
	 * Has a parameter, so JUnit 3 does not run it as a test; it rebuilds the file's text by adding
	 * back the newline that readLine strips from each line.
	 */
	public void testParsePrint(String name) throws Exception
	{
		FileInputStream fs = new FileInputStream(test_dir + name);
		BufferedReader br = new BufferedReader(new InputStreamReader(fs,
				"UTF8"));
		String line = "";
		String acc = "";
		while ((line = br.readLine()) != null)
		{
			acc += line + "\n";
		}
		testParsePrint(new StringReader(Main.toASCII(acc)));
		br.close();
	}

	public void testParsePrint(StringReader tr) throws Exception
	{
		Lexer lexer = new Lexer(tr);
		Parser parser = new Parser(lexer);
		@SuppressWarnings("unchecked")
		List<Expression> expressions = (List<Expression>) parser
				.parse().value;
		// Reversing in place requires the parser's result list to be mutable.
		Collections.reverse(expressions);
		for (Expression e : expressions)
		{
			e.make_variables();
		}
		tr.close();
	}

	public List<Expression> parse(String filename) throws Exception
	{
		String s = Main.toASCII(Main.addDelimiter(test_dir + filename));
        Lexer lexer = new Lexer(new StringReader(s));
		Parser parser = new Parser(lexer);
		@SuppressWarnings("unchecked")
		List<Expression> expressions = (List<Expression>) parser
				.parse().value;
		// Here make_variables runs before the reverse, and the list is returned in reversed order.
		for (Expression e : expressions)
		{
			e.make_variables();
		}
		Collections.reverse(expressions);
		return expressions;
	}

	public void testParse() throws Exception
	{
		Main.parse(test_file, true);
		Main.parse("a\u21D2b", false);
	}

	public String addDelimiter(String filename) throws Exception
	{
		FileInputStream fs = new FileInputStream(test_dir + filename);
		BufferedReader br = new BufferedReader(new InputStreamReader(fs,
				"UTF8"));
		String acc = "";
		String line = br.readLine();
		boolean statement = false;
		while (line != null)
		{
			// blank() is checked first, so charAt(0) never sees an empty string. For lines "x",
			// "", "% c", "y", the result is "x\n\n% c\n & y\n".
			if (!line.trim().equals("") && line.trim().charAt(0) != '%')
			{
				if (statement)
					line = " & " + line;
				statement = true;
			}
			acc += line + "\n";
			line = br.readLine();
		}
		br.close();
		return acc;
	}

	public void testAddDelimiter() throws Exception
	{
		Main.toASCII(addDelimiter("simple.txt"));
	}

	/**
	 * These three tests pass raw non-ASCII characters straight to the lexer without Main.toASCII.
	 */
	public void testRandom0() throws Exception
	{
		testParsePrint(new StringReader("\u2200 a : all \u00b7 a"));
	}

	public void testRandom1() throws Exception
	{
		testParsePrint(new StringReader("\u2200 <<a:d |-> a+2>>"));
	}

	public void testRandom2() throws Exception
	{
		testParsePrint(new StringReader(
				"\u2200 a:bool \u00b7 \u00ac \u00ac a = a\t\t% Double Negation"));
	}

	public void testSimple() throws Exception
	{
		testParsePrint(new StringReader(Main.toASCII(addDelimiter("simple.txt"))));
	}

	public void testBookLaws() throws Exception
	{
		testParsePrint(new StringReader(Main.toASCII(addDelimiter("booklaws.txt"))));
	}

	public void testLeadingNewline() throws Exception
	{
		testParsePrint(new StringReader("\n\n\nx"));
	}

	public void testComments0() throws Exception
	{
		testParsePrint(new StringReader("%\nx"));
	}

	public void testComments1() throws Exception
	{
		// Covers a %% comment line and trailing % characters after an & expression.
		testParsePrint(new StringReader("\n%%\nx&x%%%"));
	}

	public void testComments2() throws Exception
	{
		testParsePrint(new StringReader(Main.toASCII("x%%%")));
	}

	public void testDelimiter() throws Exception
	{
		testParsePrint(new StringReader("\nx\n\nx"));
	}
}
