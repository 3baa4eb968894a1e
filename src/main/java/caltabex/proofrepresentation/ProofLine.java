package caltabex.proofrepresentation;

import java.util.Scanner;
import java.util.StringTokenizer;

import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.gui.ScreenProofLine2;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

/**
 * Basic building block for a proof. Contains its datastructure backing and is manipulated by the proof screen.
 * 
 *
 */
public class ProofLine  extends ProofElement implements SavableElement {

	protected Expression expn;
	protected String original;
	public Path zoomOutPath = null; //null indicates this is not a zoom line

	public ProofLine(Direction dir, Expression expn) {

		this.dir = dir;
		this.expn = expn;
		this.just = Justification.InvalidJustification;



	}

	ProofLine (Direction dir, Expression expn, Justification just) {

		this.dir = dir;
		this.expn = expn;
		this.just = just;


	}

	protected ProofLine () {

	}

	/**
	 * Shared placeholder line. Code throughout compares against it by identity, and toString,
	 * softClone and clone each return early for it.
	 */
	public static final ScreenProofLine2 emptyLine = new ScreenProofLine2((Direction) null, null ,null);


	/**
	 * Used under normal usage to export a proof.  TODO: Examine all usages to ensure that
	 * different behaviors are handled appropriately.
	 */
	@Override
	public String toString() {//TODO:  finalize the export format

		if(this==emptyLine)
			return "";

		StringBuilder strb = new StringBuilder();

		// The first line carries no direction prefix. This needs a parent that holds this line;
		// with assertions off, a missing parent fails with a NullPointerException.
		if(isFirstLineInProof())
			strb.append( "  ( ");
		else
			strb.append( dir + " ( " );

		strb.append(getExpn().toString());
		strb.append(" )");
		strb.append(" [");
		// A null justification is exported as "No Justification".
		if (just != null)
			strb.append(just.lawName);
		else
			strb.append("No Justification");
		strb.append("]");

		return strb.toString();
	}

	/**
	 * @return true iff the proof line is the first line of the enclosing proof
	 */
	public boolean isFirstLineInProof() {

		assert this.parent!=null;
		assert parent.children!=null;
		assert parent.children.contains(this);

		return parent.children.indexOf(this)==0;

	}

	/**
	 * @return true iff the proof line is the only line of the enclosing proof
	 */
	public boolean isOnlyLineInProof() {
		return isFirstLineInProof() && parent.children.size()==1;
	}

	/**
	 * @return true iff the proof line is the last line of the enclosing proof
	 */
	public boolean isLastLineInSubProof() {

		assert this.parent!=null;
		assert parent.children!=null;
		assert parent.children.contains(this);

		return parent.children.indexOf(this)==parent.children.size()-1;

	}

	/**
	 * 
	 * Removes the line from its parent.
	 */
	public void remove() {
		assert this.parent!=null;
		assert parent.children.contains(this);
		parent.children.remove(this);
	}

	public Expression getExpn() {
		return expn;
	}

	/**
	 * Used under normal usage for an original string-based representation of the lines contents.
	 * Manipulated by the Screen component.
	 * @return the original text of the proof line
	 */
	public String getOriginal() {
		return original;
	}


	/**
	 * Sets the original string-based representation of the lines contents.
	 * Manipulated by the Screen component.
	 * @param original the original text of the proof line
	 */
	public void setOriginal(String original) {
		this.original = original;
	}


	public boolean isJustifiedByZoom() {
		return just!=null && just instanceof ZoomInJustification;
	}

	/**
	 * @return a ProofLine sharing this line's direction, expression and justification. Does not touch other pointers.
	 */
	public ProofLine softClone() {

		// The result shares this line's direction, expression and justification objects, and has
		// no parent and no zoom out path.
		if(this==emptyLine)
			return emptyLine;

		return new ProofLine(this.getDirection(), this.getExpn(), this.getJustification());
	}

	/**
	 * Calls clone on the expression, the justification and the zoom out path. The result has no
	 * parent, and emptyLine clones to itself.
	 */
	public ProofLine clone() {

		if(this==emptyLine)
			return emptyLine;

		Justification newJust;

		if(this.just != null){
			newJust = (Justification) this.just.clone();
		}
		else
			newJust=null;

		ProofLine returnLine = new ProofLine(getDirection(), this.getExpn().clone(), newJust);

		returnLine.zoomOutPath =  this.zoomOutPath==null ? null : this.zoomOutPath.clone();

		return returnLine;
	}

	/**
	 * @param line a proof line
	 * @return the line's expression with its context brought to the enclosing proof
	 */
	public static Expression proves(ProofLine line) {//should work with zooms TODO:test

		assert line.getParent() != null;

		Proof enclosing = line.getParent();
		ProofLine lastLine = line;
		Expression lastExpn = line.getExpn().clone();

		Expression returnExpn = null;

		// Walks outward through zoom-in subproofs. Each subproof's preceding element must be a
		// ProofLine. While that line is justified by a zoom in, the current expression is put back
		// into that line's expression at the zoom path, and the walk moves to the parent.
		if(enclosing.getParent()!=null){

			lastLine = (ProofLine)enclosing.getPreviousElement();

			while(enclosing.getParent() != null && lastLine.getJustification() instanceof ZoomInJustification){
				Path subPath = ((ZoomInJustification)lastLine.getJustification()).getPath();
				lastExpn = lastLine.getExpn().clone().replace(subPath, lastExpn);
				enclosing = enclosing.getParent();
				if(enclosing.getParent() != null)
					lastLine = (ProofLine)enclosing.getPreviousElement();
			}
		}


		// Null unless the walk ends in the base proof and that proof has at least two elements.
		if(!enclosing.isBaseProof()||enclosing.size()<=1)
			return returnExpn;


		int lastIndex = lastLine.getIndexInParent();

		// Combined direction over lines 1 to the last line. An equality line leaves it unchanged,
		// the proof's own direction is taken, and any other direction is taken and ends the scan.
		// E.g. with proof direction D, the lines =, D, = give D; if every line is equality, the
		// result stays equality.
		Direction endDir = ExpressionUtils.eqDir;

		for(int i=1;i<=lastIndex;++i){
			if(enclosing.get(i) instanceof ProofLine){
				Direction d = enclosing.get(i).getDirection();
				if(d.equals(enclosing.getDirection()))
					endDir = d;
				else if(!enclosing.get(i).getDirection().equals(ExpressionUtils.eqDir)){
					endDir=d;
					break;
				}
			}
		}

		assert enclosing.get(0) instanceof ProofLine;

		// Builds "(first)dir(last)" as text and reparses it, so every toString used here must give
		// parseable text.
		String s = "("+((ProofLine)enclosing.get(0)).getExpn()+")"+ endDir
		.toString() +"("+ lastExpn +")";

		returnExpn = ExpressionUtils.parse( s);


		return returnExpn;
	}

	/**
	 * Used in the serialization of the proof.
	 *
	 * @return	a string representation of the line
	 */
	public String toSaveString(){
		StringBuilder strb = new StringBuilder();
		appendFields(strb);
		return strb.toString();
	}

	/**
	 * Appends the expression, zoom out path, direction and justification to the string builder
	 * @param strb
	 */
	protected void appendFields (StringBuilder strb) {


		/*
		 * Format:
		 * Expression, zoom out path and Direction separated by a single pilcrow,
		 * then a double pilcrow and the Justification
		 */
		String fieldSeperator = "\u00b6";
		// E.g. "expn¶null¶dir¶¶justification" for a line that is not a zoom line. A null path is
		// written as "null", which loadFields turns back into null.
		String lineSeperator = "\u00b6\u00b6";
		strb.append(expn);
		strb.append(fieldSeperator);
		strb.append(zoomOutPath);
		strb.append(fieldSeperator);
		strb.append(getDirection());
		strb.append(lineSeperator);
		// just must be non-null here.
		strb.append(just.toSaveString());

	}

	/**
	 * Loads a line from a string.
	 *
	 * @return	a new ProofLine loaded from a string
	 */
	public ProofLine loadElement(String in)throws Exception {

		// Builds and returns a new line; this instance is not changed.
		ProofLine entry = new ProofLine();		

		String lineSeperator = "\u00b6\u00b6";
		// Only lin[0] (the line fields) and lin[1] (the justification) are read.
		String[] lin = in.split(lineSeperator);

		loadFields(entry, lin[0]);

		entry.just = Justification.load(lin[1]);			

		return entry;
	}

	/**
	 * Loads the expression, direction and zoom out path from the string
	 * @param in
	 */
	protected void loadFields(ProofLine entry, String in)throws Exception {

		String fieldSeperator = "\u00b6";
		// Each pilcrow is a delimiter and empty tokens are skipped, so exactly three tokens are
		// read: expression, zoom out path, direction.
		StringTokenizer toks = new StringTokenizer(in, fieldSeperator);

		entry.expn = Main.parseSingle(toks.nextToken());


		String s = toks.nextToken();

		if(s.equals("null"))
			entry.zoomOutPath = null;
		else{

			// Comma-separated integers are pushed in order, e.g. "1,0" pushes 1 then 0. A
			// non-integer throws NumberFormatException.
			Scanner scan = new Scanner(s);
			scan.useDelimiter(",");//TODO: set this only once in the singleton class, not once for every instance.
			entry.zoomOutPath = new Path();
			while(scan.hasNext()){
				entry.zoomOutPath.push(Integer.parseInt(scan.next()));
			}


		}

		entry.dir = new ExpnDirection(toks.nextToken());

	}

}
