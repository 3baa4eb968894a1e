/*
 * Shows the current proof in a scrolling white panel under a toolbar of proof actions. Each
 * toolbar button passes its index to a static dispatcher, which calls the matching NewUI
 * operation. refresh re-adds the proof's screen component and re-evaluates whether the undo, redo,
 * zoom-out and code buttons are enabled. The UI and those four buttons are held in static fields,
 * so constructing another panel or toolbar rebinds them for every instance.
 */
package caltabex.gui.panels;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import caltabex.gui.NewUI;
import caltabex.gui.ScreenProof;
import caltabex.gui.UIBits;

public class HistoryPanel extends JPanel {
	private ScreenProof proof;
	private JToolBar toolbar;
	public final JScrollPane topScroll;
	private JPanel proofPanel;
	private static NewUI gui;
	
	/**
	 * buildToolbar sets these four buttons. setButtonStates dereferences them, which is why the
	 * constructor builds the toolbar before calling it.
	 */
	private static JButton undobutton;
	private static JButton redobutton;
	private static JButton zoombutton;
	private static JButton codebutton;
	
	
	public HistoryPanel(NewUI gui, ScreenProof proof) {
		super(new MigLayout());
		HistoryPanel.gui = gui;
		this.proof = proof;
		
		topScroll = new JScrollPane();
		
		proofPanel = new JPanel(new MigLayout("ins 0"));
		proofPanel.setBackground(Color.white);
		proofPanel.addMouseListener(gui.returnFocus);
		topScroll.setViewportView(proofPanel);
		topScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		UIBits.fixScrollBarIncrement(topScroll);
		
		toolbar = buildToolbar();
		add(toolbar, "dock north,pushx, growx, wrap");
		add(topScroll, "push, grow");
		
		setBackground(Color.white);
		addMouseListener(gui.returnFocus);
		
		setButtonStates();
	}
	
	public ScreenProof getProof() {
		return proof;
	}

	public static JToolBar buildToolbar() {
		JToolBar toolbar = new JToolBar("Tools");
		toolbar.setFloatable(false);
		// Parallel arrays in which index i is the case number in buttonMethodSwitch; for example,
		// Code at index 10 calls generateCCode. All three arrays and the switch must change
		// together.
		String[] images = { "Save-icon-small.png",
				"Load-icon-small.png", "Undo-icon-small.png",
				"Redo-icon-small.png", "Zoom-Out-icon-small.png",
				"Copy-icon-small.png",
				"New-icon-small.png",
				"Law-icon-small.png", "checkmark-icon-small.png",
				"QED-icon-small.png", "Code-icon-small.png", "icon-settings.png" };
		String[] names = { "Save", "Load", "Undo", "Redo", "Zoom-Out", "Copy",
				"New", "Law", "Check", "QED", "Code", "Settings"};
		String[] tooltips = { "Save proof", "Load proof",
				"Undo last action", "Redo last undone action",
				"Zoom out of current context", "Show raw text of proof",
				"Start a new proof",
				"Select law files to use", "Recheck current proof",
				"Save current theorem", "Generate Code", "Settings"};
		for (int i = 0; i < images.length; i++) {
			try {
				final String image = images[i];
				final String name = names[i];
				String tooltip = tooltips[i];

				JButton button = UIBits.createButton(image, name);
				button.setToolTipText(tooltip);

				final int which = i;

				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						HistoryPanel.buttonMethodSwitch(which);
					}
				});
				toolbar.add(button);
				
				// Buttons are recognised by their tooltip text. Changing one of these four
				// tooltips in the array without changing the matching string here leaves its
				// static field unset.
				if(tooltip.equals("Undo last action")){
					undobutton = button;
				}
				else if(tooltip.equals("Redo last undone action")){
					redobutton = button;
				}
				else if(tooltip.equals("Zoom out of current context")){
					zoombutton = button;
				}
				else if(tooltip.equals("Generate Code")){
					codebutton = button;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return toolbar;
	}

	private static void buttonMethodSwitch(int x) {
		switch (x) {
		case 0:
			gui.saveProofSequence();
			break;
		case 1:
			gui.loadProofSequence();
			break;
		case 2: // undo
			gui.undo();
			break;
		case 3: // redo
			gui.redo();
			break;
		case 4: // zoomout
			gui.zoomOut();
			break;
		case 5: // copy
			gui.copyProofTextUnicodeFormatted();
			break;
		case 6: // new
			gui.createNewDocument(true);
			break;
		case 7: // laws
			gui.showLawLibrary();
			break;
		case 8: // check
			// The dispatcher is static, so Check goes through gui.getProof() rather than this
			// panel's proof field.
			gui.getProof().verifyAll();
			break;
		case 9: // qed
			gui.currentTheorem();
			break;
		case 10: // code
			gui.generateCCode();
			break;
		case 11: // settings
			gui.showSettings();
			break;
		}
	}
	
	@SuppressWarnings("serial")
	private class ProofScroll extends JScrollPane{
	}
	
	public void refresh() {
        proofPanel.removeAll();
        // Removing the listener before adding it keeps returnFocus from being registered more than
        // once across repeated refreshes.
        proofPanel.removeMouseListener(gui.returnFocus);
        proofPanel.addMouseListener(gui.returnFocus);
        proofPanel.add(proof.getScreenComponent(), "wrap");
        setButtonStates();
    }

	public void setProof(ScreenProof proof) {
		// The new ScreenProof built from the argument is stored but only appears once refresh() is
		// called.
		this.proof = new ScreenProof(proof);
	}
	
	private void setButtonStates(){
		redobutton.setEnabled(gui.redoAvailable());
		undobutton.setEnabled(gui.undoAvailable());
		zoombutton.setEnabled(gui.zoomOutAvailable());
		codebutton.setEnabled(gui.codeAvailable());
	}
}
