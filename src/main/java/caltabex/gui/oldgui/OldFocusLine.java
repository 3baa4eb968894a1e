/*
 * A single shared line at the end of the proof display that shows the expression being worked on,
 * zoomed to a sub-expression chosen by a path of part indexes held in OldFocusLineData. refresh
 * rebuilds its panel from a direction label and one label per non-empty part of the zoomed
 * expression. Each Expression part gets a number and a click handler that asks the static proverUi
 * to zoom into that number. zoomInto pushes an index onto the path and redraws, and zoomOut pops
 * it. OldProof hands the one instance to whichever proof is active through setParent, and refresh
 * reads that parent's children to choose the borders.
 */
package caltabex.gui.oldgui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.OldFocusLineData;
import caltabex.backend.Scope;
import caltabex.gui.ProofLabel;
import caltabex.gui.UIBits;
import caltabex.util.Path;

public class OldFocusLine implements OldProofElement {

    private OldFocusLineData data;
    /**
     * Lazily created sole instance; every caller of getInstance shares it, including OldProof's
     * static field.
     */
    private static OldFocusLine instance = null;
    /**
     * Maps each clickable label from the latest refresh to its part number; it is cleared and
     * refilled on each refresh, so labels from earlier refreshes are no longer keys.
     */
    public HashMap<ProofLabel,Integer> focusExpnParts = new HashMap<ProofLabel,Integer>();
    private ProofLabel direction;
    private JPanel panel;
    private OldProof parent;

    public static OldFocusLine getInstance() {
    	if (instance == null)
    		instance = new OldFocusLine();
    	return instance;
    }
    
    private OldFocusLine(){
        panel = new JPanel(new MigLayout());
        panel.setBackground(Color.WHITE);
        // Starts with a null expression; setExpression must be called before refresh, which
        // asserts that one is present.
        data = new OldFocusLineData(null);
        direction = new ProofLabel(this);
        direction.setFont(UIBits.defaultFont);
    }

    public HashMap<ProofLabel,Integer> getFocusExpnParts(){
        return focusExpnParts;
    }

    
    /*
     * Rebuilds the panel and refills focusExpnParts with the clickable parts.
     */
    public void refresh(){
    	assert this.getExpression() != null;
    	// Starts from an empty panel so repeated refreshes don't stack labels; parent must already
    	// be set, because the border choice below reads parent.children.
    	panel.removeAll();
        direction.setText(this.getDirection().toString());

        //The direction is boxed only when the parent proof has no children yet.
        if(parent.children.size()==0){
            direction.setBorder(UIBits.blackBox);
            panel.setBorder(UIBits.noBorder);
        } else {
            direction.setBorder(UIBits.noBorder);
            panel.setBorder(UIBits.leftLine);
        }
        panel.add(direction, "dock west, gaptop 4, gapright 4");
        // Only Expression parts are numbered, and string parts do not advance partNo: for parts
        // "(", a, "+", b, ")", a gets 0 and b gets 1, the same index zoomInto later pushes onto
        // the path.
        int partNo = 0;
        int zoomPointer = -1;
        focusExpnParts.clear();

        //Add all the parts to the display
        for (Object part : this.getExpression().at(data.getPath()).toPartsWithCorners()) {
            if (!part.toString().equals("")) { //Don't draw empty parts.
                ProofLabel elm = new ProofLabel(this,part.toString());

                elm.setFont(UIBits.defaultFont);
                elm.setOpaque(true);
                elm.setBackground(Color.white);
                // String parts stay plain labels with no listener; all other parts are cast to
                // Expression and shown with their corners.
                if (!(part instanceof String)) {
                    elm.setText(((Expression)part).toStringWithCorners());
                    
                    if (zoomPointer == partNo){
                        elm.setText(UIBits.zoomOutLeftChar+elm.getText()+UIBits.zoomOutRightChar);
                    }
                    focusExpnParts.put(elm, partNo);
                    partNo++;
                    
                    //Listen for clicks for zooming in
                    elm.setToolTipText("Zoom In");
                    elm.addMouseListener(new MouseAdapter(){
                        public void mouseClicked(MouseEvent e){
                            ProofLabel sourceElm = (ProofLabel)e.getSource();
                            if (e.getButton() == MouseEvent.BUTTON1){
                                // Looks the label up in the map filled by this refresh; proverUi
                                // must hold a ProverUI before any part is clicked.
                                int i = focusExpnParts.get(sourceElm);
                                proverUi.zoomIn(i);
                            }
                        }

                        public void mouseEntered(MouseEvent e){
                            ProofLabel mainElm = (ProofLabel)e.getSource();
                            mainElm.setOpaque(true); //Need the redraw for it to paint.
                            mainElm.setBackground(UIBits.lightOrange);
                        }

                        public void mouseExited(MouseEvent e){
                            ProofLabel mainElm = (ProofLabel)e.getSource();
                            // Restores the white background set at creation, undoing the hover
                            // colour.
                            mainElm.setBackground(Color.white);
                        }

                        
                    });

                }
                panel.add(elm, "dock west, gaptop 4");
            }
        }
        // Components changed after the panel was shown, so it must be laid out and painted again
        // for the new labels to appear.
        panel.revalidate();
        panel.repaint();

    }

    ///////////////////////////////////////////////////////////////////////
	//Basic Setters and Getters
    ///////////////////////////////////////////////////////////////////////
    
    protected void setExpression(Expression expression) {
        this.data.setExpn(expression);
    }

    protected Expression getExpression() {
        return this.data.getExpn();
    }

    public Direction getDirection() {
        return data.getDirection();
    }

    public void setDirection(Direction dir) {
        this.data.setDirection(dir);
    }

    public int getPartNumber(ProofLabel partElement){
        // The label must be a key from the latest refresh; otherwise get returns null and unboxing
        // it throws NullPointerException.
        return focusExpnParts.get(partElement).intValue();
    }

    protected Expression expnAt(Path path){
        return getExpression().at(path);
    }

    public Expression focusExpnClone(){
        // Clones the whole expression, not the zoomed sub-expression.
        return this.data.getExpn().clone();
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(data.getDirection().toString());
        sb.append(" ( ");
        sb.append(data.getExpn().toString());
        sb.append(" )");
        return sb.toString();

    }


    public OldFocusLineData cloneData() {
        try {
			// On CloneNotSupportedException the error is logged and null is returned, so callers
			// must handle a null result.
			return (OldFocusLineData) data.clone();
		} catch (CloneNotSupportedException ex) {
			Logger.getLogger(OldFocusLine.class.getName()).log(Level.SEVERE, null, ex);

			return null;
		}
    }

    ///////////////////////////////////////////////////////////////////////
	//Access methods for the data stored along the focus path.
    ///////////////////////////////////////////////////////////////////////

    public Expression pathExpn(){
        return data.expnAt();
    }

    public int pathDepth(){
        // Counts the indexes pushed by zoomInto and not yet popped; OldProof uses it to indent the
        // focus line in its text form.
        return data.getPath().size();
    }

    public void zoomOut(){
        // The assertion only runs when assertions are enabled, so callers must check canZoomOut
        // first.
        assert canZoomOut();
        // After the pop, pathExpn returns the expression that contained the part just left. Its
        // corners are removed and, for a Scope that is not an Application, put back around the
        // popped index. No redraw happens here.
        int currPointer = this.getPath().pop();
        Expression currExpn = pathExpn();
        
        currExpn.removeTopCorners();
        if ( !(currExpn instanceof Application)){
            if ( currExpn instanceof Scope){
                Scope sExp = (Scope)currExpn;
                sExp.addTopCorners(currPointer);
            }
        }
    }

    public String maybeAddCorners(){
        Expression expn = this.data.getExpn().at(getPath());
        StringBuilder sb = new StringBuilder();
        int focusPointer = -1;
        String part;
        int partNo=0;

        if (this.getPath().size() < pathDepth()){
            focusPointer = this.getPath().peek();
        }

        // Builds the text of the zoomed expression with the same numbering as refresh, counting
        // only Expression parts and wrapping the part at focusPointer in the zoom-in markers.
        for (Object partObj : expn.toPartsWithCorners()){
            part = partObj.toString();
            if (!(partObj instanceof String)){
                part = ((Expression)partObj).toStringWithCorners();

                if(focusPointer == partNo){
                    part = UIBits.zoomInLeftChar+part+UIBits.zoomInRightChar;
                }
                partNo++;
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public Path getPath() {
        return this.data.getPath();
    }

    public boolean canZoomOut() {
        return !this.getPath().empty();
    }

    public void setData(OldFocusLineData newData) {
        data = newData;
    }

    public void zoomInto(int expnPart){
        // The index must follow refresh's numbering of Expression parts; the panel is rebuilt
        // straight away to show the new sub-expression.
        getPath().push(expnPart);
        refresh();
    }

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public OldProof getParent() {
		return parent;
	}

	@Override
	public void setParent(OldProof parent) {
		this.parent = parent;
	}

	@Override
	public void clearAll() {
		// Only removes the panel's components; data and path are kept, so a later refresh draws
		// the line again.
		getPanel().removeAll();
	}

	/**
	 * Read by the click handlers built in refresh each time a part is clicked.
	 */
	protected static ProverUI proverUi;

}
