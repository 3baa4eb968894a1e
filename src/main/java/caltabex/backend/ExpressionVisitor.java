/*
 * Visitor over expression node kinds, with one visit overload per kind, each returning T.
 */
package caltabex.backend;

public interface ExpressionVisitor<T> {

    T visit(Application application);
    T visit(Scope scope);
    T visit(AbbreviatedScope abbreviatedScope);
    T visit(Variable id);
    T visit(Identifier identifier);
    T visit(Literal literal);

}
