/*
 * Keeps a list of law files, loads and parses them into Law objects, and saves the list back to a
 * library file. listModel holds the display names and lawFiles holds the matching File objects at
 * the same indices; addLawFile, removeLawFile and reparse change both so that they stay in step.
 * init finds the library file, reads one path per line, and calls reparse. reparse parses every
 * file, drops any that fail, gives each law its types, and installs the result as the basic laws.
 * refresh passes the new laws to whichever of the two UIs opened the frame.
 */
package caltabex.gui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.gui.NewUI;
import caltabex.gui.UIBits;
import caltabex.gui.oldgui.ProverUI;
import caltabex.proofrepresentation.VerifiableProofLine;
import caltabex.tool.Main;

/** class for managing and viewing the contents of the law library */
public class SimpleLawLibrary extends JFrame implements ActionListener {

	/**
	 * Holds only file names, for display; index n matches lawFiles index n.
	 */
	public DefaultListModel listModel = new DefaultListModel();
	private List<Law> lawList;
	private static String sep = System.getProperty("file.separator");
	public static final String frameTitle = "Law Library";
	private static URL libURL;
	/**
	 * Path of the library listing file; it is set only by getResources, so init must run before
	 * saveLibrary.
	 */
	public String lawFileNames;

	private File currentDir = new File( System.getProperty("user.home") );
	
	// UI stuff, mostly
	private JButton addButton = new JButton("Add");
	private JButton removeButton = new JButton("Remove");
	private JButton refreshButton = new JButton("Refresh");
	private NewUI gui;
	private ProverUI proverUI;
	
	private List<File> lawFiles = new ArrayList<File>();
	private JList list = new JList(listModel);

	public SimpleLawLibrary(ProverUI pui) {
		super(frameTitle);
		this.proverUI = pui;
		initialize();
	}

	public SimpleLawLibrary(NewUI gui) {
		super(frameTitle);
		this.gui = gui;
		initialize();
	}

	/**
	 * Prefers the classpath resource resources/lawlibrary, but only if its URL path opens as a
	 * plain file; otherwise it uses, and if needed creates, an empty lawlibrary file in the user's
	 * home directory.
	 */
	private void getResources() throws Exception {
		BufferedReader reader;
                boolean notFound = false;
                libURL = NewUI.class.getClassLoader().getResource("resources/lawlibrary");
                if (libURL == null) {
                        notFound = true;
                } else {
                        try {
                                reader = new BufferedReader(new InputStreamReader(new FileInputStream(libURL.getFile())));
                                reader.close();
                        } catch (FileNotFoundException fnfe) {
                                notFound = true;
                        }
                }
		if (libURL != null && !notFound) {
                    lawFileNames = libURL.getFile();
                } else {
                    // Create the lawlibrary file
                    File f =new File(System.getProperty("user.home")+ sep + "lawlibrary");
                    if(!f.exists()) {
                        f.createNewFile();
                    }
                    lawFileNames = f.getAbsolutePath();
                }
	}

	/** initialize the GUI elements of the frame */
	public void initialize() {
                // Buttons report to this frame, and actionPerformed tells them apart by event
                // source.
                setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		JPanel cp = new JPanel(new MigLayout());
		final JLabel label = new JLabel("Law Lists",SwingConstants.CENTER);
        	cp.add(label, "growx");

		JScrollPane pane = new JScrollPane(list);
		cp.add(pane, "newline, grow, push");


		cp.add(addButton, "newline, alignx right, split 2");

		cp.add(removeButton);
		cp.add(label, "growx");
		cp.add(pane, "newline, grow, push");
		cp.add(refreshButton, "newline, alignx right, split 3");
		cp.add(addButton);
		cp.add(removeButton);

		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		refreshButton.addActionListener(this);

		setContentPane(cp);
		setSize(250, 300);
	}

	/** adds the file to the library */
	public void addLawFile(File f) {
		lawFiles.add(f);
		listModel.addElement(f.getName());
		// Selects the first entry when the list goes from empty to one item.
		if (listModel.getSize() == 1)
			list.setSelectedIndex(0);
	}
	
	/** removes the file from the library */
	public void removeLawFile(int f) {
		listModel.removeElementAt(f);
                lawFiles.remove(f);
		// Keeps a selection at the same position, or at the new last item; with 3 entries,
		// removing index 2 selects index 1.
		if (!listModel.isEmpty())
			list.setSelectedIndex(Math.min(f, listModel.getSize()-1));
	}
        
        /** Called by main and initializes the laws */
        public List<Law> init() {               
                try {
                    getResources();
                    BufferedReader br;
                    String line;
                    // Each line is a path, optionally followed by a comma and more text;
                    // "/x/laws.txt,true" yields "/x/laws.txt", which matches the format
                    // saveLibrary writes.
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(lawFileNames)));
                    line = br.readLine();
                    File f;
                    int comma;
                    while (line != null)
                    {
                            comma = line.indexOf(',');
                            if (comma >= 0)
                                    f = new File(line.substring(0,comma));
                            else
                                    f = new File(line);
                            addLawFile(f);
                            line = br.readLine();
                    }
                    br.close();
		} catch (java.io.IOException ioe) {ioe.printStackTrace();}
		catch (Exception e) {e.printStackTrace();}

		if (!listModel.isEmpty())
			list.setSelectedIndex(0);
		return reparse();
        }

        
	/** reparses the laws */
	public List<Law> reparse() {
		List<Law> laws = new ArrayList<Law>();
		String s="";
		// This local sep is the line separator and shadows the static file separator.
		String sep = System.getProperty("line.separator");

		for (int n=0; n<listModel.getSize(); n++) {
			try {
				laws.addAll(Main.parse(lawFiles.get(n).getAbsolutePath(), true));
			}
			catch (Exception e)
			{
				s=s+listModel.getElementAt(n) + sep;
				// A file that fails is removed from both lists, and n is decremented so that the
				// file shifting into index n is not skipped: with A, B, C and B failing, C is
				// parsed next at index 1.
				lawFiles.remove(n);
				listModel.removeElementAt(n);
				n--;
			}
		}
		if (s!="")
		{
			JOptionPane.showMessageDialog(this, "The following law file(s) had parse errors or could not be found, and were not loaded:"+sep+sep +s);
		}
		repaint();
		lawList = laws;
		// Update the types of the re-parsed laws and make them the basic laws.
		for(Law law1 : laws)
		{
			((Expression)law1).makeTypes(laws);
		}
		VerifiableProofLine.setBasicLaws(laws);
		return laws;
	}
	
	/** provides the laws in the library */
	public List<Law> getLawList() {
		// Parses lazily the first time if neither init nor reparse has run yet.
		if (lawList != null) return lawList;
		else return reparse();
	}

	/** sets the library to the new laws without saving */
	public void refresh() {
		reparse();
		// Only one of gui and proverUI is set by the constructors, so the branch picks the UI that
		// owns this frame; nothing is written to disk here.
		if (gui != null) {
			gui.optionChanged(true);
		} else {
			// The older UI takes the laws as LawLibrary hands them over.
			proverUI.setLaws(lawList);
			proverUI.updateNextSteps();
		}
		repaint();
	}
	
	/** saves the library */
	public void saveLibrary() {
		// Rewrites the whole library file, one absolute path per line with the ",true" suffix that
		// init strips off.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(lawFileNames))) {
			for (int n=0; n<listModel.getSize(); n++)
			{
				bw.write(lawFiles.get(n).getAbsolutePath());
				bw.write(",true");
				bw.newLine();
			}
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
			JOptionPane.showMessageDialog(this, "The law library could not be saved:\n" + ioe);
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/** appends a law to a law file picked in a file chooser dialog */
	public void addLaw(Expression expr) {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory( currentDir );
		MigLayout layout = new MigLayout(); 
		JPanel content = new JPanel(layout);
		
		JLabel label = new JLabel();
		label.setText("Law:");
		JLabel exprLabel = new JLabel();
		exprLabel.setText( expr.toString() );
		content.add(label,"wrap");
		content.add(exprLabel);
		chooser.setAccessory( content );
		int ret = chooser.showDialog(this,"Add Law");
		if ( ret == JFileChooser.APPROVE_OPTION ) {
			File f = chooser.getSelectedFile();
			currentDir = f.getParentFile();
			try {
				// Opens in append mode and adds the law on a new line; the chosen file is neither
				// added to the library nor reparsed.
				FileWriter fw = new FileWriter(f, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write("\n"+expr.toString());
				bw.close();
			} 
			catch (java.io.IOException ioe) {
				ioe.printStackTrace();
				JOptionPane.showMessageDialog(this, "The law could not be added:\n" + ioe);
			}
		}
	}

	/** action performance: GUI buttons etc. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton)
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory( currentDir );

			int ret = chooser.showDialog(this,"Add");
			if ( ret == JFileChooser.APPROVE_OPTION ) {
				File f = chooser.getSelectedFile();
				currentDir = f.getParentFile();

				try {
					boolean duplicate = false;
					// Duplicates are detected by file name only, so a file with the same name in
					// another directory is refused.
					for (File g: lawFiles) {
						if (g.getName().equals(f.getName())) {
							duplicate = true;
							break;
						}
					}
					if (duplicate) {
						JOptionPane.showMessageDialog(this,"A law file with the same name already exists");
						return;
					}
					// Parses once only to reject bad files early; the result is discarded because
					// refresh reparses every file.
					Main.parse(f.getAbsolutePath(), true);
					addLawFile(f);
					refresh();
				}
				catch (Exception ex) {
					JOptionPane.showMessageDialog(this, "The file had parse errors, and could not be loaded");
					ex.printStackTrace();
				}
			}
		}
		else if (e.getSource() == removeButton)
		{
			// getSelectedIndex returns -1 when nothing is selected, which the check below skips.
			int index = list.getSelectedIndex(); 
                        if (index >= 0) {
                            removeLawFile(index);
                            refresh();
                        }
            }
            else if (e.getSource() == refreshButton)
            {
			refresh();
            }
	}

	/** testing the looks for the frame*/
	public static void main(String[] args) {
		// Standalone launcher that opens the library beside a ProverUI, with a parsed focus
		// expression and the loaded laws.
		ProverUI pui = new ProverUI(UIBits.title);
                SimpleLawLibrary lf = new SimpleLawLibrary(pui);
		List<Law> l = lf.init();
		lf.setVisible(true);

		try{
		Expression e = Main.parse("a||b",false).get(0);
		pui.setLaws(l);
		pui.setFocusExpression(e);
		pui.run();
                pui.updateNextSteps();
		}
		catch (Exception e)
		{e.printStackTrace();}

	}
}
