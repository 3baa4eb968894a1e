/*
 * One proof row: a direction label followed by an expression label, both built from the two
 * strings it stores. The parent OldProof sets its borders, boxing the direction of a proof's first
 * row, and uses that direction label as the collapse handle. Only the two strings are serialized;
 * readExternal rebuilds the labels and the panel, and OldProof.add restores the parent link.
 */
package caltabex.gui.oldgui;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import caltabex.gui.ProofLabel;
import caltabex.gui.UIBits;

public class OldProofLine implements Externalizable, OldProofElement{

	private OldProof parent;
    private ProofLabel dirLabel;
    private ProofLabel expnLabel;

    private JPanel panel;

    private String dir;
    private String expn;
    
    public OldProofLine(OldProof proof, String dir, String expn){
    	this.parent = proof;
        this.dir = dir;
        this.expn = expn;
        initialize();
    }

    /**
     * Public no-argument constructor required by Externalizable; the row has no panel until
     * readExternal runs.
     */
    public OldProofLine(){}


    private void initialize(){
        panel = new JPanel();
        panel.setLayout(new MigLayout());


        // The labels are owned by this row, so OldProof's collapse listener can reach the row and,
        // through it, the enclosing proof.
        dirLabel = new ProofLabel(this, this.dir);
        expnLabel = new ProofLabel(this, this.expn);

        expnLabel.addMouseListener(OldProof.returnFocus);
        panel.addMouseListener(OldProof.returnFocus);
        
        dirLabel.setOpaque(true);
        dirLabel.setFont(UIBits.defaultFont);
        dirLabel.setBackground(Color.white);
        expnLabel.setFont(UIBits.defaultFont);

        panel.setBackground(Color.white);

        panel.add(dirLabel, "dock west, gaptop 4, gapright 4");
        panel.add(expnLabel, "dock west, gaptop 4");

        // Default for a row that is not first: plain direction and a left line on the panel.
        setBorders(UIBits.noBorder, UIBits.leftLine);
    }

    public void setBorders(Border dirBorder, Border panelBorder) {
        dirLabel.setBorder(dirBorder);
        panel.setBorder(panelBorder);
    }

    public ProofLabel getDirLabel(){
        return dirLabel;
    }

    public String toString(boolean followsContinuation){
        StringBuilder sb = new StringBuilder();
        // A proof's first row prints spaces in place of its direction: dir "=" and expn "x+1" give
        // "  ( x+1 )" instead of "= ( x+1 )".
        if(followsContinuation==true){
            sb.append("  ( ");
        }
        else{
            sb.append(this.dir+" ( ");
        }
        sb.append(this.expn.toString());
        sb.append(" )");
        return sb.toString();
    }

    public void writeExternal(ObjectOutput out) throws IOException{
        out.writeObject(dir);
        out.writeObject(expn);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
        dir = (String)in.readObject();
        expn = (String)in.readObject();
        // Rebuilds the widgets from the restored strings; parent stays null until OldProof.add
        // sets it.
        initialize();
    }

	public JPanel getPanel(){
		return panel;
	}

	public OldProof getParent() {
		return parent;
	}

	public void clearAll() {
		getPanel().removeAll();
	}

	public void setParent(OldProof parent) {
		this.parent = parent;
	}



}
