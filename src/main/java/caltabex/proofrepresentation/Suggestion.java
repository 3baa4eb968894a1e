package caltabex.proofrepresentation;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Step;
import caltabex.backend.Variable;
import caltabex.gui.HoverMouseAdapter;
import caltabex.gui.NewUI;
import caltabex.gui.UIBits;
import caltabex.tool.Main;

/**
 * Represents a completed suggestion begin applied to the proof line. Also contains the
 * swing components located within the suggestion pane that link to the instantiation
 * map.
 * 
 *
 */
public class Suggestion implements ActionListener {
	
	/**
	 * The step that the user can select
	 */
	private Step step;
	
	/**
	 * The justification of the step taken
	 */
	private Justification just;

	/**
	 * The components of the pane with hover highlighting
	 */
	private JPanel panel;
	
	/**
	 * A map with all the relevant text fields for an instantiation of a be made
	 */
	private HashMap<Variable, List<JTextField>> instMap = new HashMap<Variable, List<JTextField>>();

	public Step getStep() {
		return step;
	}

	public void setStep(Step step) {
		this.step = step;
	}

	/**
	 * The most recently generated suggestions. The list is replaced rather than modified.
	 */
	private static List<Suggestion> recentSugs = new ArrayList<Suggestion>();
	
	/**
	 * These suggestions carry a "possibly unsafe" warning
	 */
	private static List<Suggestion> greyRecentSugs = new ArrayList<Suggestion>();

	/**
	 * A reference to the gui screen that these suggestions are displayed on.
	 */
	private static NewUI gui;


	/**
	 * The panel is built lazily by getPanel, and instMap is filled only then.
	 */
	public Suggestion (Step s , Justification just){
		this.just = just;
		this.step= s;//TODO: fix constructors
	}

	/**
	 * 
	 * @return the direction of the associated step
	 */
	public Direction getDir() {
		return step.getDop();
	}

	/**
	 *
	 * @return the expression of the result of applying the step
	 */
	public Expression getExpn() {
		return step.getFocus();
	}
	
	/**
	 * 
	 * @return the justification of applying the step
	 */
	public Justification getJust() {
		return just;
	}


	protected void setJust(Justification just) {
		this.just = just;
	}

	/**
	 * 
	 * @return the most recently generated list of suggestions
	 */
	public static List<Suggestion> getMostRecentSugs() {
		return recentSugs;
	}

	/**
	 * Replaces the most recent suggestion list atomically
	 * 
	 * 
	 */
	public static void setMostRecentSugs(List<Suggestion> sugs) {
		recentSugs = sugs;
	}

	/**
	 * 
	 * @return the most recently generated list of grey suggestions
	 */
	public static List<Suggestion> getGreySugs() {
		return greyRecentSugs;
	}

	/**
	 * Replaces the most recent grey suggestion list atomically
	 * 
	 * 
	 */
	public static void setGreySugs(List<Suggestion> sugs) {
		greyRecentSugs = sugs;
	}

	/**
	 * 
	 * @return the map from each instantiable variable to its text fields
	 */
	public HashMap<Variable, List<JTextField>> getInstMap() {
		return instMap;
	}

	/**
	 * 
	 * @return the variables to be instantiated in this suggestion
	 */
	public List<Variable> getInstantiables() {
		return step.instantiables;
	}
	
	/**
	 * Default String representing this suggestion placed in the popup pane
	 */
	public String toString() {
		return getExpn().toString() + getJust().toString();
	}

	public void setComp(JPanel panel) {
		this.panel = panel;
	}

	/**
	 * Builds a custom popup panel with the relevant formatting
	 *
	 */
	private void buildComp(boolean isNotSafe) {		
		panel = new JPanel(new MigLayout());
		panel.setBackground(Color.WHITE);//TODO:Abstract this out of the constructor
		Color normalCol = isNotSafe ? Color.GRAY : Color.black;

		JLabel opaque = new JLabel();
		opaque.setOpaque(true);
		opaque.setBackground(Color.red);
		opaque.setForeground(Color.yellow);
		panel.add(opaque, "dock west");


		JLabel dir = new JLabel(getDir()+" ");//TODO: Create method in direction that formats it how we want 
		dir.setFont(UIBits.defaultFont);
		dir.setBackground(Color.white);
		panel.add(dir, "dock west");

		// Each string part of the expression becomes a label and each instantiable variable a text
		// field. Every field for the same variable goes into one instMap list, which InstListener
		// keeps in step.
		if (!(getInstantiables().isEmpty())) {
			for (Object tok:getExpn().toBasicParts(getInstantiables())) {
				if (tok instanceof String)
				{
					JLabel comp = new JLabel(tok.toString());
					comp.setFont(UIBits.defaultFont);//TODO: Fix this
					comp.setBackground(Color.white);
					comp.setForeground(normalCol);
					panel.add(comp, "dock west");

				} else {
					assert(tok instanceof Variable);
					Variable v = (Variable) tok;

					JTextField editPart = new JTextField(5);
					// Light gray marks the placeholder state. instMouseListener clears a field on
					// press only while it has exactly this colour.
					editPart.setForeground(Color.LIGHT_GRAY);
					editPart.addKeyListener(new InstListener());

					editPart.addMouseListener(instMouseListener);

					HashMap<Variable, List<JTextField>> map = getInstMap();
					List<JTextField> list;
					if (map.containsKey(v)) {
						list = map.get(v);
					} else {
						list = new ArrayList<JTextField>();
						map.put(v, list);
					}

					// Pressing Enter in any field selects this suggestion.
					editPart.addActionListener(this);
					list.add(editPart);
					panel.add(editPart, "dock west");

				} 

			}
		} else {
			JLabel tempSug = new JLabel(getExpn().toString());
			tempSug.setFont(UIBits.defaultFont);
			tempSug.setBackground(Color.white);
			tempSug.setForeground(normalCol);
			panel.add(tempSug, "dock west");
		}

		JLabel justTemp = new JLabel(getJust().toString());
		panel.add(justTemp, "gap unrelated");

		// isNotSafe only greys the text and adds the warning icon and tooltip.
		if (isNotSafe) {
			JLabel warnLabel = new JLabel(UIBits.warnPic);
			panel.add(warnLabel);
			panel.setToolTipText("type unsafe suggestion");
		}

		panel.addMouseListener(new SuggestionClickListener(this));
	}


	/**
	 * 
	 * @return the custom popup pane, building it on first use
	 */
	public JPanel getPanel(boolean isNotSafe) {
		// The panel is built once, so isNotSafe is ignored on later calls.
		if (panel == null)
			buildComp(isNotSafe);
		
		return panel;
	}
	

	/**
	 * Applies a particular suggestion to the current line by building the choice
	 * string.
	 * 
	 * 
	 * @param suggestion	the suggestion to select
	 */
	public void selectSuggestion(Suggestion suggestion) {
		
		// Declared outside the try so the error dialog shows the text that failed to parse.
		String choice = "";
		
		try {
			HashMap<Variable, List<JTextField>> instMap = suggestion.getInstMap();

			// Keyed by identity, so distinct Variable objects stay separate even when equal.
			Map<Variable, Expression> result = 
				new IdentityHashMap<Variable, Expression>();
			
			Iterator<Variable> it = instMap.keySet().iterator();
			
			while (it.hasNext()) {
				Variable key = it.next();

				assert (instMap.get(key).size() > 0);
				// Only the first field is read, since InstListener mirrors its text into the
				// others.
				choice = (instMap.get(key).get(0)).getText();
				result.put(key, Main.parse(choice, false).get(0));
			}

			// Any exception, including a parse failure, shows an error and applies nothing. gui
			// must have been set through setGui.
			gui.useSuggestion(suggestion, result);
		} catch (Exception e) {
			NewUI.showError("Could not parse input:\n"+choice, gui);
		}
	}

	public void actionPerformed(ActionEvent e) {
		selectSuggestion(this);
	}


	private MouseListener instMouseListener = new MouseAdapter() {

		public void mousePressed(MouseEvent e) {
			assert (e.getSource() instanceof JTextField);
			// Clears the placeholder text only once; after the field turns black it keeps what the
			// user typed.
			if (((JTextField) e.getSource()).getForeground().equals(Color.LIGHT_GRAY)) {
				((JTextField) e.getSource()).setForeground(Color.black);
				((JTextField) e.getSource()).setText("");
			}
		}

	};

	public static void setGui(NewUI gui) {
		Suggestion.gui = gui;
	}



	/**
	 *
	 * Listens on a given textfield and propgates any changes to all
	 * seen of a given variable.
	 *
	 */
	private class InstListener extends KeyAdapter {

		/**
		 * Rejects control characters, CHAR_UNDEFINED and the Specials block.
		 */
		public boolean isPrintableChar( char c ) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of( c );
			return (!Character.isISOControl(c)) &&
			c != KeyEvent.CHAR_UNDEFINED &&
			block != null &&
			block != Character.UnicodeBlock.SPECIALS;
		}


		public void keyTyped(KeyEvent ke) {
			JTextField src = (JTextField)ke.getSource();
			src.setForeground(Color.black);
			Container p = src.getParent();

			Suggestion temp = null;
			List<JTextField> relTexts = new ArrayList<JTextField>();

			// Both lists are searched because the field's panel may belong to either. The field
			// must sit directly in the suggestion's panel.
			List<Suggestion> recentSugs = new ArrayList<Suggestion>(getMostRecentSugs());

			recentSugs.addAll(getGreySugs());

			//TODO:  HAVE THIS SEARCH THRU HASH MAP INSTEAD OF IT BEING USED IN OTHER DIRECTIONS

			for (int i=0; i < recentSugs.size(); ++i) {//searches for relevant suggestion in
				//the current suggestion list and greys
				if (recentSugs.get(i).panel == p) {
					temp = recentSugs.get(i);
					break;
				}
			}

			assert(temp != null);

			HashMap<Variable, List<JTextField>> tempMap = temp.getInstMap();
			Iterator<Variable> itr = tempMap.keySet().iterator();
			while (itr.hasNext()) {
				Variable key = itr.next();

				if (tempMap.get(key).contains(src)) {
					relTexts = tempMap.get(key);

				}

			}

			// keyTyped fires before the source field inserts the character, so the other fields
			// get the source text with the typed character spliced in at the caret: "ab" with
			// caret 1 and 'x' gives "axb".
			int cursorPos = src.getCaretPosition();
			
			//Propagate results to all dependent association texts
			for (JTextField el:relTexts) {
				if (el != src) {
					
					// Black marks the field as edited so a later click does not clear it.
					el.setForeground(Color.black);
					if (!this.isPrintableChar(ke.getKeyChar())) { //If not printable (capslock &c) then do not add to content in text areas.
						el.setText(src.getText());
					}
					else { //or else set with correct cursor pos
						el.setText(src.getText().substring(0, cursorPos) + ke.getKeyChar() + src.getText().substring(cursorPos));
					}
				}
			}

		}
	}

	/**
	 * 
	 * Mouse model for the panels containing suggestions
	 *
	 */
	private class SuggestionClickListener extends HoverMouseAdapter {

		private final Suggestion source;
		SuggestionClickListener(Suggestion source){
			super(UIBits.lightOrange);
			this.source = source;
		}

		public void mouseClicked(MouseEvent e) {
			if(e.getButton()==MouseEvent.BUTTON1)//TODO:  Handle click on suggestion
				selectSuggestion(source);
		}
	}

}
