/*
 * Names the law or rule behind a proof step, optionally holding the parsed Law, and flags steps
 * that have no valid justification. Three shared instances, "No justification", "Invalid
 * direction" and "Zoom Out", come back from clone as the same objects. Instances render as a small
 * white Swing panel with a warning icon when invalid. They save to a ¶-separated string that load
 * reads back by dispatching on its leading class index.
 */
package caltabex.proofrepresentation;

import java.awt.Color;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.gui.ProofLabel;
import caltabex.gui.ScreenProofLine;
import caltabex.gui.UIBits;
import caltabex.tool.Main;

public class Justification implements Serializable, SavableElement {
    /**
     * clone returns these same objects for any justification equal to them, so code holding one
     * can match it by equals.
     */
    public static final Justification InvalidJustification = new Justification("No justification", false);
    public static final Justification InvalidDirection = new Justification("Invalid direction", false);
    public static final Justification ZoomOutJustification = new Justification("Zoom Out");
    public final int saveFields = 3;
    
    protected boolean _isInvalid;
    protected String lawName;
    public Law law;
    public Expression leftSide;
    public Expression rightSide;

    
    /**
     * Any name containing "invalid" in any letter case, such as "Invalid step", marks the
     * justification invalid; "Zoom Out" does not.
     */
    public Justification(String name) {
        this.lawName = name;
        this._isInvalid = name.toLowerCase().contains("invalid");
    }

    public Justification(Law aLaw) {
        this.lawName = aLaw.getLawName();
        this.law = aLaw;
        this._isInvalid = false;
    }
    public boolean isInvalid() {
        return _isInvalid;
    }

    private Justification(String name, boolean valid) {
        this.lawName = name;
        this._isInvalid = !valid;
    }

    protected Justification() {
    }

    /**
     * Equal when laws match (both null counts as a match), names match and validity matches;
     * lawName must be non-null on this object.
     */
    public boolean equals(Justification aJust) {
        return (law == null ? aJust.law == null : law.equals(aJust.law))
                && lawName.equals(aJust.lawName)
                && (isInvalid() == aJust.isInvalid());
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Justification) return equals((Justification) o);
        else return false;
    }

    public void setApplicationResult(ScreenProofLine aScreenLine) {
    }

    public String getLawName() {
        return this.lawName;
    }

    public void setLawName(String lawName) {
        this.lawName = lawName;
    }

    @Override
    public String toString() {
        return this.lawName;
    }
    public Object clone() { 
    
    	// Checked against each shared constant first so those instances stay unique after cloning.
    	if(this.equals(InvalidJustification)) return InvalidJustification;
    	if(this.equals(ZoomOutJustification)) return ZoomOutJustification; 
    	if(this.equals(InvalidDirection)) return InvalidDirection;
        
        Justification newLawApp = null;
        
        if (law != null) {
                // The law is cast to Expression, cloned and renamed to this lawName; only law and
                // lawName reach the copy, which is a plain Justification whatever the runtime type
                // of this object.
                Expression cloneLaw = ((Expression)law).clone();
                cloneLaw.setLawName(this.lawName);
                newLawApp = new Justification(cloneLaw);
        } else {
        	newLawApp = new Justification(this.lawName); 
        }

        return newLawApp;
    }

    public JPanel toPanel() {
        JPanel pane = new JPanel(new MigLayout("ins 0"));
        pane.setBackground(Color.white);
        pane.add(new JLabel(this.toString()));

        if (this.isInvalid()) {
            JLabel warn = new JLabel(UIBits.warnPic);
            warn.setToolTipText("There is no known justification for the next line");
            pane.add(warn);
        }
        return pane;
    }
    /**
     * Unlike toPanel(), the warning icon here is a ProofLabel tied to aParent with a
     * ProofDebtListener, and hideMark leaves it out.
     */
    public JPanel toPanel(ScreenProofLine aParent, boolean hideMark) {
        JPanel pane = new JPanel(new MigLayout("ins 0"));
        pane.setBackground(Color.white);
        pane.add(new JLabel(this.toString()));

        if (this.isInvalid()) {
            if (!hideMark) {
                ProofLabel icon = new ProofLabel(aParent, UIBits.warnPic);
                icon.addMouseListener(new ScreenProofLine.ProofDebtListener());
                icon.setToolTipText("There is no known justification for the next line");
                pane.add(icon);
            }
        }
        return pane;
    }




	public String toSaveString() {
    	StringBuilder sb = new StringBuilder();
    	String mySeperator = "\u00b6"; 
    	
    	// class index of Justification
    	sb.append(0);
    	sb.append(mySeperator);
    	    	
    	appendFields(sb);
    	
    	
    	return sb.toString();
    }
	
	/**
	 * Appends "isInvalid¶lawName¶law"; a null law is written as "null", which loadElement maps
	 * back to null. Subclasses call this first and append their own fields after it.
	 */
	protected void appendFields(StringBuilder sb) {

		String mySeperator = "\u00b6";
		sb.append(this._isInvalid);
		sb.append(mySeperator);
		sb.append(lawName);
		sb.append(mySeperator);
		sb.append(law);
		

	}

    /**
     * Expects the whole save string including the leading class index token, which is skipped; the
     * law token goes through Main.parseSingle unless it is "null".
     */
    public Justification loadElement(String s) throws Exception {
        Justification retVal = new Justification();
        StringTokenizer tokenizer = new StringTokenizer(s, "\u00b6");
        
        tokenizer.nextToken();
        
        retVal._isInvalid = Boolean.parseBoolean(tokenizer.nextToken());
        retVal.lawName = tokenizer.nextToken();
        
        
        
        String parsedLawToken = tokenizer.nextToken();
        
        retVal.law = parsedLawToken.equals("null") ? null : Main.parseSingle(parsedLawToken);
        
        return retVal;

    }





	/**
	 * Each loader receives the whole string s, not just the text after the index.
	 */
	public static Justification load(String s) throws Exception {

		StringTokenizer tokenizer = new StringTokenizer(s, "\u00b6");

		String classIndexString = tokenizer.nextToken();
		int classIndex = Integer.parseInt(classIndexString);

		// the leading class index selects the justification type
		if (classIndex == 0) {
			return new Justification().loadElement(s);
		} else if (classIndex == 1) {
			return new ZoomInJustification().loadElement(s);
		} else if (classIndex == 2) {
			return new AssociativityJustification().loadElement(s);
		} else {
			throw new Exception ("Unrecognized justification class index");
		}
	}

}
