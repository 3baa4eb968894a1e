/*
 * Translates a program expression into the text of a C++ program by recursive descent.
 * generateCCode writes the include, main and one declaration per state variable; statement then
 * turns each program construct into C++ statements, and expression turns each value into a C++
 * expression. A part with no code and no type makes the whole translation fail with this class's
 * Exception. statement reads the providers from a field that generateCCode sets, so it only works
 * after that call.
 */
package caltabex.backend.codegen;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import caltabex.backend.AbbreviatedScope;
import caltabex.backend.Application;
import caltabex.backend.Expression;
import caltabex.backend.Identifier;
import caltabex.backend.Identifiers;
import caltabex.backend.Literal;
import caltabex.backend.ParameterizedRefinement;
import caltabex.backend.RefinementProvider;
import caltabex.backend.Variable;

/**
 * Turns a program of the notation into a C++ program that prints what the program prints. The
 * constructs it knows are print and println, dependent composition, assignment, if, while, var
 * and ok, with the arithmetic, comparison and boolean operators, strings (a;b;c) and lists [a;b;c].
 * Any other part is replaced by a refinement of it that the providers know.
 */
public class CCodeGenerator {

    /** Thrown for a part of the program that has no code and no refinement. */
    public static class Exception extends java.lang.Exception {
        /**
         * Within CCodeGenerator the simple name Exception means this nested class, so every throws
         * clause here declares it rather than java.lang.Exception.
         */
        public Exception(String message) {
            super(message);
        }
    }

    /** The helpers the generated code includes, in resources/codegen. */
    private static final String HEADER = "caltabex.h";

    /** Infix operators and the C++ operators they become. */
    private static final Map<String, String> operators = new HashMap<String, String>();
    static {
        // Read in pairs, the notation's spelling then its C++ operator; two spellings of
        // multiplication both become * and two of division both become /.
        String[] pairs = { "+", "+", "\u2212", "-", "\u00D7", "*", "*", "*", "/", "/", "\u2215", "/",
                "<", "<", ">", ">", "\u2264", "<=", "\u2265", ">=", "=", "==", "\u2260", "!=",
                "\u2227", "&&", "\u2228", "||" };
        // Steps by two so each even index is a key and the next one its value; the array length
        // must stay even.
        for (int i = 0; i < pairs.length; i += 2)
            operators.put(pairs[i], pairs[i + 1]);
    }

    private List<RefinementProvider> providers;

    /**
     * The whole C++ program for the given program. sigma gives the types of the state variables,
     * which are declared at its start.
     */
    public String generateCCode(Expression program, Map<String, Expression> sigma,
            List<RefinementProvider> providers) throws Exception {
        this.providers = providers;
        StringBuilder code = new StringBuilder();
        code.append("#include \"" + HEADER + "\"\nusing namespace caltabex;\n\nint main() {\n");
        // Each state variable becomes a local of main, declared in the map's iteration order
        // before the program's code; a type cType does not know aborts the translation here.
        for (Map.Entry<String, Expression> variable : sigma.entrySet())
            code.append(cType(variable.getValue()) + " " + variable.getKey() + ";\n");
        code.append(statement(program));
        code.append("return 0;\n}\n");
        return code.toString();
    }

    public static Map<String, URL> getLibraryFiles() {
        Map<String, URL> files = new HashMap<String, URL>();
        // The header is looked up as a class-path resource; the map value is null when it is
        // absent, as ClassLoader.getResource gives.
        files.put(HEADER, CCodeGenerator.class.getClassLoader().getResource("resources/codegen/" + HEADER));
        return files;
    }

    public static String[] getIncludePaths() {
        return new String[] { "." };
    }

    private String statement(Expression e) throws Exception {
        // ok contributes no code, so if b then x:=1 else ok gets an empty else block.
        if (e.equals(Literal.ok))
            return "";
        if (e instanceof AbbreviatedScope && ((AbbreviatedScope) e).getId() == Identifiers.var) {
            AbbreviatedScope scope = (AbbreviatedScope) e;
            // The braces give the dummy its own C++ block, so it is visible only in the body.
            return "{\n" + cType(scope.getDomain()) + " " + scope.getDummy() + ";\n"
                    + statement(scope.getBody()) + "}\n";
        }
        if (e instanceof Application) {
            Application app = (Application) e;
            Identifier id = app.getFunId();
            String op = id.toString();
            // Dependent composition is translated part by part and concatenated, so a.b.c runs its
            // parts in order.
            if (op.equals(".")) {
                StringBuilder code = new StringBuilder();
                for (Expression part : app.args)
                    code.append(statement(part));
                return code.toString();
            }
            if (op.equals(":="))
                return app.args[0] + " = " + expression(app.args[1]) + ";\n";
            if (id == Identifiers.ifthenelse)
                return "if (" + expression(app.args[0]) + ") {\n" + statement(app.args[1]) + "} else {\n"
                        + statement(app.args[2]) + "}\n";
            if (id == Identifiers.whiledo)
                return "while (" + expression(app.args[0]) + ") {\n" + statement(app.args[1]) + "}\n";
            // Only a function application whose function is the variable print or println becomes
            // a call, with its argument translated as an expression.
            if (app.is_fun_application() && app.args[0] instanceof Variable
                    && (app.args[0].toString().equals("print") || app.args[0].toString().equals("println")))
                return app.args[0] + "(" + expression(app.args[1]) + ");\n";
        }
        // When no construct matched, only the first refinement of the first provider that has any
        // is used; a copy of it, instantiated with its substitution, is translated in turn, so it
        // may itself need refining.
        for (RefinementProvider provider : providers)
            for (ParameterizedRefinement refinement : provider.getRefinementsOf(e))
                return statement(refinement.refinement.clone().instantiate(refinement.substitution));
        throw new Exception("no code or refinement for " + e);
    }

    private String expression(Expression e) throws Exception {
        if (e instanceof Variable)
            return e.toString();
        // Only quoted strings, ⊤, ⊥ and numbers have code; other literals such as ok, nil or ∞
        // fall through to the exception.
        if (e instanceof Literal) {
            String value = ((Literal) e).value.toString();
            if (value.startsWith("\""))
                return "std::string(" + value + ")";
            if (value.equals("\u22A4") || value.equals("\u22A5"))
                return value.equals("\u22A4") ? "true" : "false";
            if (Character.isDigit(value.charAt(0)))
                return value;
        }
        if (e instanceof Application) {
            Application app = (Application) e;
            Identifier id = app.getFunId();
            String op = id.toString();
            if (app.args.length == 1 && (id == Identifiers.unary_minus || id == Identifiers.not))
                return (id == Identifiers.not ? "!" : "-") + "(" + expression(app.args[0]) + ")";
            if (id == Identifiers.list_brackets)
                return "list(" + expression(app.args[0]) + ")";
            if (id == Identifiers.ifthenelse)
                return "(" + expression(app.args[0]) + " ? " + expression(app.args[1]) + " : "
                        + expression(app.args[2]) + ")";
            // Operands fold left, so a+b+c gives ((a + b) + c), and the string operator ; gives
            // join(join(a, b), c) instead of an infix operator.
            if (operators.containsKey(op) || op.equals(";")) {
                String code = expression(app.args[0]);
                for (int i = 1; i < app.args.length; i++)
                    code = op.equals(";") ? "join(" + code + ", " + expression(app.args[i]) + ")"
                            : "(" + code + " " + operators.get(op) + " " + expression(app.args[i]) + ")";
                return code;
            }
        }
        throw new Exception("no code for " + e);
    }

    /** The C++ type of a type of the notation. */
    private static String cType(Expression type) throws Exception {
        // nat and int share int and rat becomes double; any other type, lists included, has no C++
        // type and throws.
        switch (type.toString()) {
            case "nat": case "int": return "int";
            case "rat": return "double";
            case "bool": return "bool";
            case "char": return "char";
            default: throw new Exception("no C++ type for " + type);
        }
    }
}
