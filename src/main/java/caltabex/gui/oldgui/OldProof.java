/*
 * A tree of proof steps drawn as nested Swing panels. Each proof holds ordered children, which are
 * OldProofLine rows or nested OldProof subproofs; the proof that is the focus line's parent also
 * draws the shared OldFocusLine after its children. add and removeLast grow and shrink the tree
 * while keeping the focus line last, and each change calls updateCollapseListeners. That call
 * turns every subproof's first direction label into a red collapse handle, except along the chain
 * of proofs from the focus line up to the root. Collapsing hides a subproof and puts an expander
 * button on the sibling before it, with collapsedMap linking each button to its hidden proof until
 * it is expanded. The static gui must be set through setGui before elements are added or removed,
 * and only children are serialized, the panels being rebuilt on read.
 */
package caltabex.gui.oldgui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import caltabex.gui.ProofLabel;
import caltabex.gui.UIBits;

public class OldProof implements ActionListener, Externalizable, OldProofElement {

	private static final String tabCharacter = "\t";
	
	private static final String layoutConstraints = "dock north, gapleft 5";
	
    /**
     * The single focus line shared by all proofs; which proof draws it is decided by the focus
     * line's own parent, as hasFocusPanel checks.
     */
    private static OldFocusLine focusLine = OldFocusLine.getInstance();
	private static ProverUI gui;
    
    /**
     * Static so that any proof can find a button: removeLast searches it for a hidden last child.
     * An entry lives from collapse until expand.
     */
    private static HashMap<JButton, OldProof> collapsedMap = new HashMap<JButton, OldProof>();

    /**
     * Hands keyboard focus back to gui whenever a proof panel or row is pressed.
     */
    protected static MouseAdapter returnFocus = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                gui.requestFocus();
            }
        };
	
    /**
     * Installed on a subproof's boxed direction label: the label's owner is that proof's first
     * row, so a left click collapses the proof inside its own parent.
     */
    protected static MouseAdapter listener = new MouseAdapter(){
        public void mouseClicked(MouseEvent e){
        	if (e.getButton() == MouseEvent.BUTTON1){
	            ProofLabel directionLabel = (ProofLabel)e.getSource();
	            directionLabel.setBackground(Color.white);
	            OldProof mainProof = ((OldProofElement)directionLabel.getOwner()).getParent(); //The parent of the owner of the direction label.
	            mainProof.getParent().collapse(mainProof);
        	}
        }

        public void mouseEntered(MouseEvent e){
        	ProofLabel mainElm = (ProofLabel)e.getSource();
            mainElm.setBackground(UIBits.lightOrange);

        }

        public void mouseExited(MouseEvent e){
        	ProofLabel mainElm = (ProofLabel)e.getSource();
            mainElm.setBackground(Color.white);            
        }

        public void mousePressed(MouseEvent e) {
            gui.requestFocus();
        }

    };
    
	private boolean collapsed = false;		//Collapsed subproofs are skipped when the panel is rebuilt.
	/**
	 * Direction label of the first row added, used as the collapse handle; it stays null until a
	 * row is added.
	 */
	private ProofLabel boxedDirection;
    /**
     * Never holds the focus line; remove and refresh treat the focus line separately.
     */
    protected List<OldProofElement> children = new ArrayList<OldProofElement>();
    

    private OldProof parent;
    private JPanel panel;

    protected static void setGui(ProverUI gui){
    	OldProof.gui = gui;
    }
    
    public OldProof(OldProof parent){
        this.parent = parent;
        initialize();
    }

    public OldProof(){
        // Needed by Externalizable; panel stays null until readExternal calls initialize.
        this.parent = null;
    }

    private void initialize(){
        panel = new JPanel(new MigLayout());
        // Only nested proofs get the left line, so the root is drawn without it.
        if(parent != null)
            panel.setBorder(UIBits.leftLine);
        panel.setBackground(Color.white);
        panel.addMouseListener(returnFocus);
    }

    
    private void add(OldProofLine proofLine){
        // The first row is boxed and becomes the collapse handle; later rows keep the plain
        // borders OldProofLine sets.
        if (children.isEmpty()){
            boxedDirection = proofLine.getDirLabel();
            proofLine.setBorders(UIBits.blackBox, UIBits.noBorder);
        }
        children.add(proofLine);

        // Removing and re-adding the focus line keeps it the last component, below the new row.
        if(hasFocusPanel()){
            panel.remove(focusLine.getPanel());
            panel.add(proofLine.getPanel(), layoutConstraints);
            panel.add(focusLine.getPanel(), layoutConstraints);
        } else {
            panel.add(proofLine.getPanel(), layoutConstraints);
        }
        updateCollapseListeners();
    }

    public void add(OldProofElement element) {

    	// The parent is set first, so a focus line passed in already reports this proof as its
    	// holder when updateCollapseListeners walks up from it.
    	element.setParent(this);
    	
        if (element instanceof OldFocusLine) {
        	OldFocusLine focusLine = (OldFocusLine) element;
        	
        	assert focusLine == OldProof.focusLine;
        	
        	focusLine.setParent(this);
            panel.add(focusLine.getPanel(), layoutConstraints);
            updateCollapseListeners();
        }	
        else if (element instanceof OldProof) {

        	OldProof proof = (OldProof) element;
        	
        	//the proof must have a direct superior context, either the top level, or another proof
            assert !children.isEmpty();

            // A subproof must follow at least one element, because collapse puts its expander on
            // the previous sibling.
            children.add(proof);

            //if this proof holds the focus line, keep the focus line below the new subproof
            if(hasFocusPanel()){
                panel.remove(focusLine.getPanel());
                panel.add(proof.panel, layoutConstraints);
                panel.add(focusLine.getPanel(), layoutConstraints);
            } else {
                panel.add(proof.panel, layoutConstraints);
            }
            updateCollapseListeners();
        }	
        else if (element instanceof OldProofLine) 
        	add((OldProofLine)element);
    }
    

    public void remove(OldProofElement element) { //called by removeLast
    	// The focus line is never in children, so removing it only detaches its panel and
    	// refreshes the handles; any other element is also dropped from children.
    	getPanel().remove(element.getPanel());
    	
    	if (element == focusLine) 
    		updateCollapseListeners();
    	else 
    		children.remove(element);
    }

    public void removeLast() {
        // An empty proof is removed entirely: its focus line is detached, the proof leaves its
        // parent, removeLast runs on the parent, and the focus line is then handed to the parent.
        if (children.size()==0){
        	assert parent != null && focusLine.getPanel().getParent() == panel;
        	
        	panel.remove(focusLine.getPanel());
            parent.remove(this);
            
            parent.removeLast();            
            parent.add(focusLine);
        }
        else {
	        // When the last child is a subproof, it is expanded if hidden, receives the focus line
	        // and removes its own last element, so removal descends to the deepest last element.
	        OldProofElement lastChild = children.get(children.size()-1);
	        if (lastChild instanceof OldProof) {
	        	OldProof prf = (OldProof)lastChild;
	        	
	        	//Expand out too.
	        	if (prf.collapsed){
	        		
	        		//search for the expander button of this collapsed proof, and use it to expand
	        		for (JButton button : collapsedMap.keySet())
	        			if (collapsedMap.get(button) == lastChild) {
	        				expand(button);
	        				break;
	        			}
	        	}
	        	
	            remove(focusLine);
	            prf.add(focusLine);
	            prf.removeLast();
	        } else {
	            // The last child is a row, so it is dropped from children and its panel removed.
	            remove(children.get(children.size()-1));
	        }
        }
        // Runs after every branch, so the handles match the focus line's new holder.
        updateCollapseListeners();
        panel.revalidate();
        panel.repaint();
    }

    public boolean hasFocusPanel(){
        // Identity test on the shared focus line's parent, which is true for the one proof the
        // focus line was last given to.
        if (focusLine.getParent() == this)
        	return true;
        return false;
    }
    
    private void resetCollapseListeners(){    	
    	OldProof prf;
    	
    	// Null for a proof that has no row yet.
    	if (boxedDirection != null) {
    		boxedDirection.setBorder(UIBits.redBox);
    		// The listener is added only when the label has no mouse listeners at all, so repeated
    		// resets do not stack copies of it.
    		if (boxedDirection.getMouseListeners().length == 0)
    			boxedDirection.addMouseListener(listener);
    		boxedDirection.setToolTipText("Collapse");
    	}
    	
    	// Recurses through subproofs, so calling it on the root resets the whole tree.
    	for (OldProofElement child : children){
    		if (child instanceof OldProof){
    			prf = (OldProof)child;
    			prf.resetCollapseListeners();
    		}
    	}
    }

    /**
     * This updates proofs up the tree from the focusLine, which has necessarily already been reoriented
     * by moving it up or down. It resets all to have editable, collapsible arrows, then updates the
     * proofs up the tree from the new focus line position to have arrows without listeners.
     */
    private void updateCollapseListeners(){
    	
    	ProofLabel lab;
    	// First marks every handle in the tree as collapsible, starting from gui's top-level
    	// proof.
    	gui.getTopLevelProof().resetCollapseListeners();
    	
    	//walk up from the proof holding the focus line to the top level proof
    	OldProof activeProof = focusLine.getParent();
    	
    	// The loop ends after the root, whose parent is null. Each proof on this chain gets a
    	// black box and loses the collapse listener, so a proof that holds the focus line,
    	// directly or through a subproof, cannot be collapsed.
    	while (activeProof instanceof OldProof){
    		lab = activeProof.boxedDirection;
    		if (lab != null) {
	    		lab.setBorder(UIBits.blackBox);
	    		lab.setBackground(Color.white);
	    		lab.removeMouseListener(listener);
	    		lab.setToolTipText(null);
    		}
    		activeProof = activeProof.getParent();
    	}
    	panel.revalidate();
        panel.repaint();
    }

    
    
    private void collapse(OldProof proof){
        // The subproof must not be the first child, since the expander goes on the previous
        // sibling's panel; the assertion only checks this when assertions are enabled.
        int childInx = children.indexOf(proof);

        assert childInx > 0;
        
        JButton expander =  new JButton("...");
        
        expander.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
            	gui.requestFocus();
            }
        });
        
        expander.setToolTipText("Expand");
        
        // Clicks reach actionPerformed on this proof, the subproof's parent, which expands it.
        expander.addActionListener(this);
        children.get(childInx-1).getPanel().add(expander);
        // The flag makes refresh leave the subproof out until expand clears it.
        proof.collapsed = true;        
        collapsedMap.put(expander, proof);
        panel.remove(proof.panel);
        
        panel.revalidate();
        panel.repaint();
    }


    /**
     * Re-adds the child panels in order, skipping collapsed subproofs, and puts the focus line
     * last if this proof holds it; the caller revalidates and repaints, as expand does.
     */
    public void refresh(){
    	
    	boolean hasfocusLine = hasFocusPanel();
    	
    	panel.removeAll();
        for (OldProofElement child : children) {
            if(child instanceof OldProof && ((OldProof)child).collapsed)
                continue;
            panel.add(child.getPanel(), layoutConstraints);
        }
        if (hasfocusLine)
        	panel.add(focusLine.getPanel(), layoutConstraints);
        
    }

    private void expand(JButton expander){
    	// The button sits on the panel of the sibling before the hidden proof; parentProof is the
    	// hidden proof itself, taken from collapsedMap.
    	JPanel otherPanel = (JPanel)expander.getParent();
        OldProof parentProof = collapsedMap.get(expander);

        parentProof.collapsed = false;
        otherPanel.remove(expander);
        collapsedMap.remove(expander);
        // Refreshing the hidden proof's parent re-inserts its panel at its old position among the
        // children.
        parentProof.parent.refresh();
        parentProof.parent.panel.revalidate();
        parentProof.parent.panel.repaint();
    }

    public void actionPerformed(ActionEvent e) {
    	expand((JButton)e.getSource());
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();

        // Nested proofs are indented one tab on every line by turning each newline into a newline
        // plus a tab. The first row of each proof is passed true and prints without its direction,
        // e.g. "  ( a )".
        for (int i=0; i< children.size();i++) {
            Object child = children.get(i);

            if (child instanceof OldProof){
                OldProof proofChild = (OldProof)child;
                String childStr = proofChild.toString();

                sb.append((tabCharacter+childStr).replace("\n", "\n"+tabCharacter));
            }
            else if (child instanceof OldProofLine) {
                sb.append(((OldProofLine)child).toString(i==0));
            }
            else {
                sb.append("???");
                sb.append(child.toString());
            }
            sb.append("\n");
        }

        // Only the root appends the focus line, indented one tab per zoom level, so a path depth
        // of 2 gives two tabs.
        if (this == gui.getTopLevelProof()){
            for (int i=0;i<focusLine.pathDepth();i++){
                sb.append(tabCharacter);
            }
            sb.append(focusLine.toString());
        }
        // Zoom markers are stripped and surrounding whitespace trimmed, so the text is the same
        // whichever part is zoomed.
        return sb.toString().replace(UIBits.zoomOutLeftChar, "")
                            .replace(UIBits.zoomOutRightChar, "")
                            .replace(UIBits.zoomInLeftChar, "")
                            .replace(UIBits.zoomInRightChar, "").trim();
    }

    public void writeExternal(ObjectOutput out) throws IOException{
        // Only the children list is written; parent, panel and collapsed state are not, so a proof
        // read back is fully expanded.
        out.writeObject(children);
    }

    @SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
    	initialize(); //the panel must exist before children are added
    	List<OldProofElement> serializedChildren = (List<OldProofElement>)in.readObject();
        for (OldProofElement child : serializedChildren) {
        	// add sets the parent and calls updateCollapseListeners, so gui must already be set
        	// when reading.
        	add(child);
        	child.setParent(this);
        }
    }

	public JPanel getPanel(){
		return panel;
	}

	public OldProof getParent() {
		return parent;
	}

	public void clearAll() {
		// Recurses so that every row and subproof panel below is emptied too.
		for (OldProofElement child : children)
			child.clearAll();
		panel.removeAll();
	}

	public void setParent(OldProof parent) {
        this.parent = parent;
        // Giving a proof a real parent also resets the collapse handles of its subtree.
        if(this.parent != null)
            resetCollapseListeners();
        
	}
	
	/**
	 * Re-links the children to this proof, recursively, and recreates the panel.
	 */
	void rebuild() {
		// Unlike refresh, this adds collapsed subproofs too and never the focus line; initialize
		// creates a new panel, which replaces the one this proof held before.
		for (OldProofElement child : children){
			child.setParent(this);
			if (child instanceof OldProof)			
				((OldProof)child).rebuild();			
		}
		initialize();
		panel.removeAll();
		for (OldProofElement child : children) 
			panel.add(child.getPanel(), layoutConstraints);		
	}

}
