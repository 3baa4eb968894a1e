/*
 * Shows suggested next steps for the selected proof line in a scroll pane. generateSuggestionsFor
 * gathers the line's context laws and the GUI's laws, asks the line to generate suggestions, then
 * lists the usable ones sorted by length, optionally the greyed ones, and a count.
 */
package caltabex.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Direction;
import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.proofrepresentation.Suggestion;

class SuggestionsPane extends JScrollPane {

	/**
	 * Static, so each new pane replaces the GUI seen by every instance.
	 */
	private static NewUI gui;
	private JPanel panel;

	public SuggestionsPane(NewUI gui) {
		SuggestionsPane.gui = gui;
		panel = new JPanel(new MigLayout());
		panel.addMouseListener(gui.returnFocus);
		panel.setBackground(Color.white);
		panel.add(new JLabel("Click on a line of the proof to see suggested next steps."));		
		setViewportView(panel);
		UIBits.fixScrollBarIncrement(this);
	}

	/**
	 * The panel is cleared first. The early returns for no line or a zoom-justified line add one
	 * message.
	 */
	public void generateSuggestionsFor(ScreenProofLine activeline ) {
		panel.removeAll();
		if (activeline == null) {
			JLabel placeholdertxt = new JLabel("Click on a line of the proof to see suggested next steps.");
			panel.add(placeholdertxt);
			panel.revalidate();
			panel.repaint();
			return;
		}
		if (activeline.isJustifiedByZoom()) {
			JLabel warn = new JLabel();
			warn.setForeground(Color.gray);
			warn.setText("(Cannot generate suggestions for this line, since it is " +
					"followed by a zoom in proof. You might want to delete the zoom in proof " +
					"to make this line changeable.) ");
			panel.add(warn,"wrap");
			panel.revalidate();
			panel.repaint();
			return;
		}
		// Premises are the first element of the line's full context, taken as a raw collection of
		// laws, followed by the GUI's global laws.
		List<Law> premiseExpns = new ArrayList<Law>(
				(Collection) activeline.getFullContext().get(0));
				premiseExpns.addAll(gui.getLaws());
				Direction direction = activeline.getParent().getDirection();
				// Suggestions are read back from Suggestion's static lists, so generation must
				// come before these reads.
				activeline.generateSuggestions(direction, premiseExpns);
				List<Suggestion> suggestions = Suggestion.getMostRecentSugs();
				List<Suggestion> greySuggestions = Suggestion.getGreySugs();
				orderSuggestion(suggestions);
				orderSuggestion(greySuggestions);
				for (Iterator<Suggestion> 
				i = suggestions.iterator(); i.hasNext();) {
					Suggestion sugg = i.next();
					panel.add(sugg.getPanel(false),"wrap");
				}
				// Greyed suggestions use getPanel(true) and are listed after the usable ones
				// unless the GUI hides type-unsafe suggestions.
				if (!gui.hideTypeUnsafeSuggestions){
					for (Iterator<Suggestion> 
					i = greySuggestions.iterator(); i.hasNext();) {
						Suggestion sugg = i.next();
						panel.add(sugg.getPanel(true),"wrap");
					}
				}
				JLabel warn = new JLabel();
				warn.setForeground(Color.gray);
				// The count covers only the usable suggestions, not the greyed ones.
				if (suggestions.size() == 0)
					warn.setText("(No laws matched)");
				else
					warn.setText("(" + suggestions.size() + " laws matched)");
				panel.add(warn,"wrap");
				panel.revalidate();
				panel.repaint();
	}

	private void orderSuggestion(List<Suggestion> suggestions) {
		Collections.sort(suggestions, new SuggestionComparator());
	}

	/**
	 * Puts shorter expression strings first; Collections.sort is stable, so ties keep the order
	 * they came in.
	 */
	private class SuggestionComparator implements Comparator<Suggestion> {
		@Override
		public int compare(Suggestion o1, Suggestion o2) {

			return o1.getExpn().toString().length()-o2.getExpn().toString().length();
		}
	}

}
