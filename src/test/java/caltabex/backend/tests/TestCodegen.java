package caltabex.backend.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import caltabex.backend.Expression;
import caltabex.backend.RefinementProvider;
import caltabex.backend.codegen.CCodeGenerator;
import caltabex.backend.codegen.CompilerAutomation;
import caltabex.backend.codegen.CompilerAutomation.Cancellable;
import caltabex.backend.codegen.CompilerAutomation.CompilationFailureException;
import caltabex.backend.codegen.CompilerAutomation.CompileRunCompletionAction;
import caltabex.backend.codegen.CompilerAutomation.UserInterruptException;
import caltabex.tool.Main;

/**
 * Unit tests for code generation and execution.
 */
public class TestCodegen extends TestCase {
    private CCodeGenerator codeGenerator;
    private Map<String, Expression> sigma;
    private List<RefinementProvider> refinementProviders;

    /* Leave the default pre-defined constructor so that JUnit will run
     * this test, even though it doesn't do anything with it.
     */
    public TestCodegen() {
        // JUnit 3 creates one instance per test method, so each test gets its own generator, empty
        // sigma and empty provider list.
        super();
        codeGenerator = new CCodeGenerator();
        sigma = new HashMap<String, Expression>();
        refinementProviders = new ArrayList<RefinementProvider>();
    }

    /**
     * Generate and compile code from the first expression in the given
     * Z code string, then run the compiled code, checking that the
     * output is correct.
     * 
     * Cannot compile or run unbounded programs, or guaranteed
     * non-termination will occur.
     * 
     * @param zCode
     *            a valid Z program string to generate code for
     * @param expectedOutput
     *            the output of running the supplied code
     * @throws Exception
     *             if an Exception occurs during code generation,
     *             compilation, or running
     */
    public void testOutput(String zCode, String expectedOutput)
        throws Exception
    {
        // parse the first expression in the Z code
        Expression e = Main.parse(zCode, false).get(0);
        
        // generate C from the expression
        String generatedCode =
            codeGenerator.generateCCode(e, sigma, refinementProviders);
        
        // begin asynchronous compilation of the code into a temp. directory
        TestCompileRunCompletionAction completionAction =
            new TestCompileRunCompletionAction(Thread.currentThread());
        // The completion action interrupts this thread when the compile thread finishes, which is
        // how the sleep below ends early.
        Cancellable compileRunCanceler =
            CompilerAutomation.compileRunAsync(generatedCode, completionAction);
        
        // wait for the specified time limit to expire or the completion action to
        // be run successfully
        try {
            // An interrupt delivered before the sleep starts leaves the flag set, so sleep throws
            // at once and a fast finish is not missed. Sleeping the full 10000 ms means neither
            // callback fired in time.
            Thread.sleep(COMPILE_RUN_TIME_LIMIT_SECONDS * 1000);
            // time has expired, so cancel by cleaning up
            compileRunCanceler.cancel();
            
            // an exception needs to be thrown to cause failure
            throw new TimeoutException("Compile/run exceeded time limit");
        }
        catch (InterruptedException completionEx) {
            
            // an exception might indicate that the compile/run failed
            Exception compileRunFailure = completionAction.getError();
            // A null error means onSuccess ran; a CompilationFailureException or
            // UserInterruptException reaches the caller unchanged.
            if (compileRunFailure != null) {
                // propagate the error from compilation or running
                throw compileRunFailure;
            }
            
            // compile succeeded and output is present; compare output
            assertEqualsIgnoreTrailingNewline(
                    expectedOutput,
                    completionAction.getActualProgramOutput());
        }
    }
    
    /**
     * Indicate whether the two strings are equal if trailing
     * newlines are ignored.
     * 
     * @param expected
     *            the expected string
     * @param actual
     *            the potentially different actual string
     */
    private void assertEqualsIgnoreTrailingNewline(
            String expected,
            String actual)
    {
        assertEquals(
                trimTrailingNewline(expected),
                trimTrailingNewline(actual));
    }
    
    /**
     * Get version of string without a trailing newline, if it
     * exists.
     * 
     * @param str
     *            string that may or may not end with a newline (at
     *            least 1 character)
     */
    private String trimTrailingNewline(String str) {
        // Precondition: str is non-empty; an empty string throws StringIndexOutOfBoundsException.
        // Only one '\n' is removed.
        if (str.charAt(str.length() - 1) == '\n') {
            // has a trailing newline, so remove it
            return str.substring(0, str.length() - 1);
        }
        return str; // no trailing newline; just return final str
    }
    
    /**
     * What to do after the compile/run of a test succeeds or fails.
     * The program's output or the failure is stored for use by the
     * test, and the calling thread is interrupted.
     */
    public static class TestCompileRunCompletionAction
        implements CompileRunCompletionAction
    {
        private String actualProgramOutput;
        private Exception error;
        private Thread toInterrupt;
        
        public TestCompileRunCompletionAction(Thread toInterrupt) {
            this.toInterrupt = toInterrupt;
            error = null;
        }

        @Override
        public void onSuccess(String actualProgramOutput) {
            this.actualProgramOutput = actualProgramOutput;
            // The result is stored before the interrupt, so the waiting test thread reads it after
            // waking.
            toInterrupt.interrupt();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            toInterrupt.interrupt();
        }
        
        public String getActualProgramOutput() {
            return actualProgramOutput;
        }
        
        public Exception getError() {
            return error;
        }
        
    }

    // time limit to allow for compiling & running in seconds
    private static final int COMPILE_RUN_TIME_LIMIT_SECONDS = 10;
    
    // side-effecting statements
    public void testPrintInt() throws Exception {
    	// The program prints "2", the reader returns "2\n", and trimming makes both sides "2".
    	testOutput("print 2", "2");
    }
    
    public void testPrintChar() throws Exception {
    	testOutput("print \"a\"", "a");
    }
    
    public void testPrintIntString() throws Exception {
    	testOutput("print (2;3;8)", "2;3;8");
    }
    
    public void testPrintCharString1() throws Exception {
    	testOutput("print (\"a\";\"b\";\"c\")", "abc");
    }
    
    public void testPrintCharString2() throws Exception {
    	testOutput("print \"abc\"", "abc");
    }
    
    public void testPrintList() throws Exception {
    	testOutput("print [1;2;3]", "[1;2;3]");
    }

    public void testPrintln() throws Exception {
    	// Expected and actual are both "2\n2\n"; trimming leaves "2\n2" on each side.
    	testOutput("println 2 . println 2","2\n2\n");
    }
    
    public void testDependentComposition() throws Exception {
    	testOutput("print 1 . print 2", "12");
    }
    
    public void testIf() throws Exception {
    	testOutput("if 1 < 0 then print 3 else print 5 end", "5");
    }
    
    public void testVar() throws Exception {
    	// println gives "2\n", which trims to the expected "2".
    	testOutput("var x : int \\rdot x := 2 . println x", "2");
    }
    
    public void testWhile() throws Exception {
    	// x counts down from 5 to 1 with no separator, giving "54321".
    	testOutput("var x : int \\rdot x := 5 . while x > 0 do print x . x := x - 1 end", "54321");
    }
    
    public void testCompilationFailure() throws Exception {
    	try {
    		testOutput("var x : int \\rdot x := \"Hello\"", "2");
    		// Reached only if compilation succeeded; the AssertionFailedError it throws is not
    		// caught below, so the test fails.
    		assertTrue(false);
    	}
    	catch (CompilationFailureException e) {
    	    // expected
    	}
    }
    
    public void testCancelWhileRunning() throws Exception {
        File started = File.createTempFile("started", "");
        started.delete();
        TestCompileRunCompletionAction action = new TestCompileRunCompletionAction(new Thread());
        Cancellable canceller = CompilerAutomation.compileRunAsync("#include <fstream>\n#include <unistd.h>\nint main() { std::ofstream(\""
                + started + "\") << 1; for (;;) sleep(1); }", action);
        while (action.getError() == null && action.getActualProgramOutput() == null) {
            if (started.exists()) canceller.cancel();
            Thread.sleep(100);
        }
        started.delete();
        assertTrue(action.getError() instanceof UserInterruptException);
    }

    /**
     * A test-local type, separate from java.util.concurrent.TimeoutException.
     */
    public static class TimeoutException extends Exception {
        
        public TimeoutException(String message) {
            super(message);
        }
        
    }
}
