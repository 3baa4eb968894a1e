/*
 * Shows generated code in an editable, C++-highlighted editor above a read-only output pane, with
 * Save, Run and Terminate buttons. Run passes the current editor text to
 * CompilerAutomation.compileRunAsync and keeps the returned Cancellable in currentCompileRunTask.
 * Terminate cancels that handle, and each completion callback clears it. Success writes the
 * program output to the lower pane, and other failures appear in a dialog.
 */
package caltabex.gui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import caltabex.backend.codegen.CompilerAutomation;
import caltabex.gui.UIBits;
import caltabex.util.FileUtils;

public class CodePanel extends JFrame {
	private JToolBar toolbar;
	URL url = UIBits.class.getClassLoader().getResource("resources/codegen");
	String run = "./a.out";
	RSyntaxTextArea codeArea;
	RSyntaxTextArea outputArea;
	
	/**
	 * Handle of the compile-and-run in progress, or null when there is none. run() starts a task
	 * only while this is null, and both callbacks reset it, so a second Run click is ignored until
	 * the first task reports back.
	 */
	CompilerAutomation.Cancellable currentCompileRunTask = null;

	public CodePanel(String proofText) {
		super("Generated Code");
		initComponents(proofText);
	}

	private void initComponents(String proofText) {
		toolbar = buildToolbar();
        
        // Create an instance of an RSyntaxTextArea
        codeArea = new RSyntaxTextArea();
        codeArea.setLineWrap(true);
        codeArea.setAntiAliasingEnabled(true);
        // Save and Run both read the editor's current text, so whatever the user has edited is
        // what gets saved or compiled, not the original proof text.
        codeArea.setText(proofText);
        codeArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS);

        outputArea = new RSyntaxTextArea();
        outputArea.setLineWrap(true);
        outputArea.setAntiAliasingEnabled(true);
        outputArea.setEditable(false);
        // get rid of the "current line" highlight
        outputArea.setHighlightCurrentLine(false);
        JScrollPane outputScroll=new JScrollPane(outputArea);
        outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        RTextScrollPane codeScroll=new RTextScrollPane(codeArea);
        // In a vertical split the left component is the top pane and the right component is the
        // bottom one, so code sits above output. A divider at 400 pixels in a 400x600 window gives
        // the code about two thirds of the height.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                true);
        codeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        splitPane.setLeftComponent(codeScroll);
        splitPane.setRightComponent(outputScroll);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(400);

        setLayout(new MigLayout("ins 0"));
		add(toolbar, "wrap, pushx, growx");
		
		add(splitPane, "push, grow");
		setSize(400, 600);
	}

	private JToolBar buildToolbar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// These three arrays are parallel, and index i is what the listener passes to
		// buttonMethodSwitch. Reordering one of them without the others and the switch cases binds
		// buttons to the wrong actions. A button whose creation throws is skipped, but the later
		// buttons keep their own indices.
		String[] images = { "Save-icon-small.png", "run-icon-small.png", "Stop-icon-small.png" };
		String[] names = { "Save", "Run", "Terminate" };
		String[] tooltips = { "Save Code", "Run Program", "Terminate compilation/execution" };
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
						buttonMethodSwitch(which);
					}
				});
				toolbar.add(button);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return toolbar;
	}

	private void buttonMethodSwitch(int x) {
		switch (x) {
		case 0: // save
			try {
				save();
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.toString());
			}
			break;

		case 1: // run
			run();
			break;

		case 2: // terminate
			// With nothing running, Terminate does nothing except print.
			if (currentCompileRunTask != null) {
				currentCompileRunTask.cancel();
			}

			System.out.println("cancel() returned");
			break;
		}
	}

	private void run() {
		if (currentCompileRunTask == null) {
			currentCompileRunTask = CompilerAutomation.compileRunAsync(codeArea.getText(),
					new CompilerAutomation.CompileRunCompletionAction() {
				public void onSuccess(String output) {
					outputArea.setText(output);
					currentCompileRunTask = null;
				}

				public void onFailure(Exception e) {
					// A UserInterruptException counts as a requested stop, so the handle is
					// cleared with no dialog. Any other failure is shown to the user before the
					// handle is cleared.
					if (e instanceof CompilerAutomation.UserInterruptException) {
						currentCompileRunTask = null;
						return;
					}

					JOptionPane.showMessageDialog(CodePanel.this, e.toString());
					currentCompileRunTask = null;
				}
			});
		}
	}

	private void save() {
		JFileChooser fc = new JFileChooser("");
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			FileUtils.writeContents(fc.getSelectedFile(), codeArea.getText());
		}
	}
}
