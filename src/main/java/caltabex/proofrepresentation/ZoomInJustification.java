package caltabex.proofrepresentation;

import java.io.Serializable;
import java.util.Scanner;

import caltabex.util.ExpressionUtils;
import caltabex.util.Path;

/**
 * Justification for a zoom into the subexpression at a given path
 *
 */
//TODO: This should just be a zoom justification
public class ZoomInJustification extends Justification implements Serializable,SavableElement{


	public Path zoomInPath;//TODO: Make this ProofPath
	public final int saveFields = 0;


	public ZoomInJustification(Path path) {
		super("Zoom In");
		this.zoomInPath = path;

		assert(path != null);		
	}

	protected ZoomInJustification() {
		super("Zoom In");
	}

	public Path getPath() {
		return zoomInPath;
	}


	@Override
	public Object clone() {//TODO: see if this cloning method is right.
		// The copy shares this Path object.
		return new ZoomInJustification(zoomInPath);
	}

	@Override
	public String toSaveString() {
		
		StringBuilder strb = new StringBuilder();
  
		// The tag 1 and a pilcrow precede the base fields, followed by a pilcrow and the path.
		final int childID = 1;
		
		String fieldSeperator = "\u00b6";
		strb.append(childID);
		strb.append(fieldSeperator);
		
		appendFields(strb);
		
		return strb.toString();
	}
	
	protected void appendFields(StringBuilder strb) {
		String fieldSeperator = "\u00b6";
		super.appendFields(strb);
		strb.append(fieldSeperator);
		
		assert(zoomInPath != null);
		// Written last so loadElement can split it off after the final pilcrow; the path text must
		// contain no pilcrow.
		strb.append( zoomInPath.toString());
		
	}

	
	@Override
	public ZoomInJustification loadElement(String in) throws Exception {

		ZoomInJustification entry = new ZoomInJustification();		
		
		
		String fieldSeperator = "\u00b6";
		
		int index = ExpressionUtils.lastnthIndexOf(in, fieldSeperator, 0);//TODO:  Allow regular expression escaping
		
		String preZ = in.substring(0, index);
		
		// The separator is one character, so the path starts right after it.
		String pathPart = in.substring(index + 1);
		
		entry.lawName = super.loadElement(preZ).lawName;
		
		Scanner scan = new Scanner(pathPart);
		scan.useDelimiter(",");//TODO: set this only once in the singleton class, not once for every instance.
		entry.zoomInPath = new Path();

		while(scan.hasNext()){
			entry.zoomInPath.push(Integer.parseInt(scan.next()));
		}
		
		// An empty path is rejected, matching the constructor's non-null path.
		if(entry.zoomInPath.isEmpty())
			throw new Exception("cannot have an empty zoom path");
		
		return entry;

	}

}
