package caltabex.backend;

import java.util.HashMap;
import java.util.Map;

/*
This class represents a variable whose pretty-printed version
has been changed to include some extra spacing. This comes up
when, say, turning the rename scope into
    ⟨x:T3, x₀:T3 → P⟩(√x)

becomes something like

    ⟨x:T3, x₀:T3 → P⟩(√x )

where the shape of the substitution is close to the shape of
the domain
 */
public class SpacedVariable extends Variable {
    // Padding on each side, where each unit is printed as two spaces.
    int leftSpace;
    int rightSpace;

    public SpacedVariable(Identifier id, int lSp, int rSp) {
        super(id);
        leftSpace = lSp;
        rightSpace = rSp;
    }

    public SpacedVariable( Variable v, int lSp, int rSp ) {
        this(v.id, lSp, rSp);
    }

    /**
     * Each unit prints as two spaces: leftSpace 1 and rightSpace 2 turn x into "  x    ".
     */
    public Object[] toParts() {
        StringBuffer leftSpacer = new StringBuffer();
        StringBuffer rightSpacer = new StringBuffer();
        for( int i = 0; i < this.leftSpace * 2; i++ ) {
            leftSpacer.append(' ');
        }
        for( int i = 0; i < this.rightSpace * 2; i++ ) {
            rightSpacer.append(' ');
        }
        return new Object[] {
            leftSpacer.toString() + this.id.toString() + rightSpacer.toString()
        };
    }

    /// The following method is a convenience function designed
    /// to ease the construction of SpacedVariable maps.
    public static HashMap<Variable, Expression> spaceOut( Map<Variable, Expression> input )
    {
        HashMap<Variable, Expression> result = new HashMap<>();
        for( Variable k : input.keySet() )
        {
            if( input.get( k ) != null )
            {
                int precedingLength = Math.max(input.get(k).toString().length() - k.toString().length(), 0);
                // An odd excess puts the extra unit on the right: x mapped to √x gives 0 left and
                // 1 right.
                int padding = precedingLength / 2;
                result.put(k, new SpacedVariable( k, padding, precedingLength - padding ) );
            }
            // otherwise, there's not actually a mapping of any sort
        }
        return result;
    }
}
