package caltabex.backend.tests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Aggregate class to run all tests as JUnit unit tests.
 */
public class AllTests extends TestCase
{
    /**
     * JUnit 3 finds this method by name; a test class missing from this list is not run by this
     * suite.
     */
    public static Test suite()
    {
        TestSuite tests = new TestSuite();
        tests.addTestSuite(TestPrinting.class);
        tests.addTestSuite(TestUnification.class);
        tests.addTestSuite(TestExpression.class);
        tests.addTestSuite(TestCodegen.class);
        return tests;
    }
}
