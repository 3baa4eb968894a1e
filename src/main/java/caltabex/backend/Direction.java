/*
 * Contract for a proof-step connective that can be compared, reversed and mapped to its operator
 * Identifier.
 */
package caltabex.backend;

public interface Direction {

   public String toString();


    public boolean isCompatible(Direction other);

    
    public Direction reverse();
    
    
    public boolean equals(Direction e); 


    public Identifier getIdent();
}
