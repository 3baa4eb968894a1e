// TODO issue 5: code generation.
package caltabex.backend.codegen;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltabex.backend.Expression;
import caltabex.backend.RefinementProvider;

public class CCodeGenerator {
    public static class Exception extends java.lang.Exception {
    }

    public String generateCCode(Expression program, Map<String, Expression> sigma, List<RefinementProvider> providers) throws Exception {
        throw new Exception();
    }

    public static Map<String, URL> getLibraryFiles() {
        return new HashMap<String, URL>();
    }

    public static String[] getIncludePaths() {
        return new String[0];
    }
}
