/*
 * Records an associativity step as an ordered list of integer sweeps and round-trips it through a
 * ¶-separated save string made of class index 2, the base Justification fields, then the sweeps in
 * brackets. loadElement splits that string, lets Justification.loadElement read the front part and
 * rebuilds the sweeps from the rest.
 */
package caltabex.proofrepresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import caltabex.util.ExpressionUtils;

public class AssociativityJustification extends Justification implements Serializable, SavableElement {
	
	/**
	 * Pair stored as given, with no check that min is at most max; toString gives "min;max" for
	 * the save string. Being a non-static inner class, each Sweep also references the
	 * justification that created it.
	 */
	public class Sweep implements Serializable {
		private final int min, max;
		public Sweep(int i, int j) {
			this.min = i;
			this.max = j;
		}
		public int getRight() { return max; }
		public int getLeft() { return min; }
		@Override
		public String toString() {
			return min + ";" + max;
		}

	}
	private List<Sweep> sweeps;
	
	/**
	 * Starts the list with one sweep, so clone and appendFields find at least one.
	 */
	public AssociativityJustification (int i, int j) {
		super("Associativity");
		sweeps = new ArrayList<Sweep>();
		Sweep firstSweep = new Sweep(i, j);
		sweeps.add(firstSweep);
	}
	
	/**
	 * Leaves sweeps null; loadElement assigns the list itself.
	 */
	protected AssociativityJustification() {
		super("Associativity");
	}
	
	protected final int fields = 0;
	public final int saveFields = 0;
	
	@Override
	public AssociativityJustification loadElement(String s) throws Exception {
		AssociativityJustification retVal = new AssociativityJustification();
		
		String mySeperator = "\u00b6";
		int butTrailingStartIndex = ExpressionUtils.lastnthIndexOf(s, mySeperator, 0);
		
		// The front part keeps the class index token, which super.loadElement skips; the part
		// after the separator is the bracketed sweep list.
		String inheritedToConstruct = s.substring(0, butTrailingStartIndex);
		String ownToConstruct = s.substring(butTrailingStartIndex + 1);
		
		Justification inherited = super.loadElement(inheritedToConstruct);
		retVal._isInvalid = inherited._isInvalid;
		retVal.lawName = inherited.lawName;
		retVal.law = inherited.law;
		
		retVal.sweeps = new ArrayList<Sweep>();
		
		// own part has the form [min;max,min;max,...]
		StringTokenizer ownTokenizer = new StringTokenizer(ownToConstruct.substring(1, ownToConstruct.length() - 1), ", ");
		// With the brackets stripped, "[0;3,1;2]" yields tokens "0;3" and "1;2", added in order as
		// sweeps (0,3) and (1,2); "[]" yields no token and throws.
		if(ownTokenizer.hasMoreElements()) {
			while(ownTokenizer.hasMoreTokens()) {
				String element = ownTokenizer.nextToken();
				int s1 = Integer.parseInt(element.substring(0, element.indexOf(';')));
				int s2 = Integer.parseInt(element.substring(element.indexOf(';') + 1));
				retVal.addSweep(s1, s2);
			}
		}
		else throw new Exception("An associativity justification must has at least one sweep");

		return retVal;
	}
	
	public List<Sweep> getSweeps() {
		return sweeps;
	}
	
	public int numSweeps() {
		return sweeps.size();
	}
	
	public void addSweep(int i, int j) {
		Sweep newSweep = new Sweep (i, j);
		sweeps.add(newSweep);
	}

	@Override
	public Object clone() {
		// Requires at least one sweep; the later sweeps go into the copy as the same Sweep
		// objects.
		Sweep firstSweep = sweeps.get(0);
		AssociativityJustification copy = new AssociativityJustification(firstSweep.getLeft(), firstSweep.getRight());
		for(int i = 1; i < sweeps.size(); i++) {
			copy.sweeps.add(sweeps.get(i));
		}
		
		return copy;
	}
	
	@Override
	public String toSaveString() {
		StringBuilder sb = new StringBuilder();
		String mySeperator = "\u00b6";
		
		// class index of AssociativityJustification
		sb.append(2);
		sb.append(mySeperator);
		
		appendFields(sb);
		
		return sb.toString();

    }
	
	@Override
	protected void appendFields(StringBuilder sb) {
		
		String mySeperator = "\u00b6";
		
		super.appendFields(sb);
		sb.append(mySeperator);
		sb.append("[");
		for(int i = 0; i < sweeps.size(); i++) {
			sb.append(sweeps.get(i).toString());
			sb.append(",");
		}
		// Removes the comma after the last sweep, so the list closes as "[0;3,1;2]".
		sb.deleteCharAt((sb.length()-1));
		sb.append("]");	
	}


}
