/*
 * Represents a named leaf expression identified by an Identifier. It has no children, contains
 * only itself by reference, and is replaced during instantiation when the map or substitution
 * holds a non-null binding for it. Its type starts as the variable itself and is overridden by a
 * colon law in the sequent whose left side equals it.
 */
package caltabex.backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Variable extends Expression{

  public Identifier id;

  @Override
  public boolean is_operator() {
    return id.is_operator();
  }

  public Variable(Identifier id){
    this.id = id;
  }

  @Override
  public Object[] toParts(){
    return new Object[] {id.toString()};
  }

  @Override
  protected Expression make_variables(Dictionary d) {
    return d.get(this);
  }

  @Override
  protected Expression sync_variables(Dictionary d){
    return d.get(this);
  }

  @Override
  public boolean contains(Variable v){
    // Containment is by reference, so a distinct Variable with the same identifier does not count.
    return this == v;
  }

  @Override
  public Expression instantiate(Map<Variable,Expression> map) {
    // A null binding, as Substitution keeps for unbound instantiables, leaves the variable
    // unchanged.
    if (map.get(this) != null) {
      return map.get(this);
    }
    return this;
  }


  @Override
  public Expression instantiate(Substitution sub){
    if (sub.get(this) != null){
      return sub.get(this);
    }
    return this;
  }

  @Override
  public Map<Variable, Expression> getAllVars(Map<Variable, Expression> varList) {
    varList.put(this, this);
    return varList;
  }

  @Override
  public Map<Variable, Variable> getAllVarsHelper() {
    Map<Variable, Variable> subst = new IdentityHashMap<Variable, Variable>();
    // Gives a renaming of this variable to a fresh Variable with the same identifier.
    subst.put(this, new Variable(this.id));
    return subst;
  }

  @Override
  public void setChild(int i, Expression e) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Expression getChild(int i){
    return null;
  }

  @Override
  public List<Expression> getChildren(){
    return new ArrayList<Expression>();
  }

  @Override
  public void flatten(){
    return;
  }

  public Identifier getId() {
    return id;
  }

  public void setId(Identifier id){
    this.id = id;
  }

  @Override
  public boolean contains(Identifier si){
    return this.id == si;
  }

  @Override
  protected Expression cloneHelper(Map<Variable, Variable> subst) {
    // The renaming map must already contain this variable; the result is the mapped replacement,
    // not a new copy made here.
    assert subst.containsKey(this);
    return subst.get(this);
  }

  @Override
  protected void makeTypesHelper(List<Law> sequent) {
    // Uses the variable itself as its type when none is set, so a typing law from the sequent can
    // then override it.
    if (this.type == null){
      this.type = this;
    }
    Expression type = typeInContext(this, sequent);
    if (type != null) {
      this.type = type;
    }
  }
  
  private Expression typeInContext(Variable var, List<Law> sequent){
    Expression type = null;
    for (Law l : sequent){
      // Returns a clone of the right child of the first colon law whose left child equals this
      // variable; with no such law it returns null, and the caller keeps the current type.
      if (l instanceof Application && ((Application)l).getFunId() == Identifiers.colon){
        if(((Expression) l).getChild(0).equals(var)){
          return ((Expression) l).getChild(1).clone();
        }
      }
    }
    return type;
  }

  @Override
  public void removeTopCorners() {
    return;
  }

  @Override
  public String getTreeRep() {
    return "(variable " + id.getTreeRep() + ")";
  }

  @Override
  public <T> T acceptVisitor(ExpressionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
