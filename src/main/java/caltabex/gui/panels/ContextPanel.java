/*
 * Lists, under a Context heading, the laws in scope for the NewUI's focused line. Each refresh
 * rebuilds the list from the focus line's full context: assumptions in the default colour, then
 * the worked-on context in light grey. The UI reference is static, so every instance reads the UI
 * of the most recently constructed panel.
 */
package caltabex.gui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Law;
import caltabex.gui.NewUI;
import caltabex.gui.UIBits;

public class ContextPanel extends JScrollPane
{
	private 		JPanel		rootPanel;
	private 		JLabel		contextTitle;
	private 		JPanel		contentPanel;
	private static 	NewUI 		gui;
	
	public ContextPanel(NewUI gui)
	{
		ContextPanel.gui = gui;
		rootPanel	 = new JPanel(new MigLayout());
		rootPanel.setBackground(Color.white);
		rootPanel.addMouseListener(gui.returnFocus);
		this.setViewportView(rootPanel);
		this.setMinimumSize(new Dimension(0,0));
		
		UIBits.fixScrollBarIncrement(this);
		
		contextTitle = new JLabel("<html><u>Context</u></html>");
		contextTitle.setFont(UIBits.defaultFont);
		contextTitle.addMouseListener(gui.returnFocus);
		rootPanel.add(contextTitle, "wrap");
		
		contentPanel = new JPanel(new MigLayout());
		contentPanel.setBackground(Color.white);
		rootPanel.add(contentPanel);
		
	}
	
	public void refresh()
	{
		contentPanel.removeAll();
		
		// Contents are removed before this check, so when no line is focused only the heading
		// remains.
		if(gui.focusLine == null) return;
		
		// Index 0 must hold the assumptions and index 1 the worked-on context; if the list has
		// fewer than two entries, get throws.
		List<List<Law>> fullContext = gui.focusLine.getFullContext();
		List<Law> assumptions = fullContext.get(0);
		List<Law> workedOnContext = fullContext.get(1);
		
		JLabel asm_label;
		String asm;
		
		for(Law law : assumptions){
			asm = law.toString();
			asm_label = new JLabel(asm);
			asm_label.setFont(UIBits.defaultFont);
			contentPanel.add(asm_label, "wrap");
		}
		
		for(Law law : workedOnContext){
			asm = law.toString();
			asm_label = new JLabel(asm);
			asm_label.setFont(UIBits.defaultFont);
			asm_label.setForeground(Color.lightGray);
			contentPanel.add(asm_label, "wrap");
		}
	}
}
