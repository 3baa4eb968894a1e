/*
 * A Direction backed by a connective symbol string and its interned infix Identifier. ⇒ and ⇐ get
 * precedence 11 and every other symbol gets 7, matching imp, rev_imp and the comparison operators
 * in Identifiers. Compatibility and reversal are looked up in Symbol's tables.
 */
package caltabex.backend;

import java.io.Serializable;

import caltabex.util.DirectionInfo;
import caltabex.util.Symbol;

public class ExpnDirection implements Direction, Serializable{
    protected String direction;
    public Identifier id;

    public ExpnDirection(String direction){
        // The stored direction is the lookupUnicode result, and the identifier is interned under
        // that string.
        this.direction = Symbol.lookupUnicode(direction);
        if (this.direction.equals(Identifiers.imp.toString()) || this.direction.equals(Identifiers.rev_imp.toString())) {
            id = Identifiers.get_infix(11, this.direction);
        }
        else {
        	id = Identifiers.get_infix(7, this.direction);
        }
    }
    
    /**
     * Unlike the string constructor, this one stores id.toString() directly, without a
     * lookupUnicode call.
     */
    public ExpnDirection(Identifier id){
    	this.id = id;
    	this.direction = id.toString();
    }

	@Override
	public boolean isCompatible(Direction e) {
		// Requires the stored direction to have an entry in operatorMap. The result is false for a
		// null argument or missing direction info; otherwise it is true only when the other
		// direction's text equals one of the listed compatible connectives.
		DirectionInfo dirInfo = Symbol.operatorMap.get(this.direction).dirInfo;
		if (dirInfo == null || e == null) {
			return false;
		}
		for (String compatible : dirInfo.compatibleConnectives) {
			if (e.toString().equals(compatible))
				return true;		
		}
		return false;
	}

	@Override
	public Direction reverse() {
		// The reverse is found through reverseConnectives keyed by this direction's Identifier.
		return new ExpnDirection(Symbol.reverseConnectives.get(id));
	}
    
	public String toString(){
		if (direction == null) 
			return "";
		else
			return direction;
	}

	@Override
	public Identifier getIdent() {
		return id;
	}

	@Override
	public boolean equals(Direction e) {
		// Two directions are equal exactly when their symbol strings match; the identifiers are
		// not compared.
		return toString().equals(e.toString());
	}
}
