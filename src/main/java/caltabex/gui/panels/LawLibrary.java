package caltabex.gui.panels;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.gui.CheckBoxList;
import caltabex.gui.UIBits;
import caltabex.gui.oldgui.ProverUI;
import caltabex.tool.Main;

/**
 * Window listing law files with checkboxes. The laws from checked files are parsed and passed to
 * the prover.
 */
public class LawLibrary extends JFrame implements ActionListener, ItemListener
{
  private static final long serialVersionUID = -4159612165536202787L;
  // the main law library list GUI
  public DefaultListModel listModel = new DefaultListModel();
  /**
   * Parallel to listModel: element i of the model is the checkbox for lawFiles.get(i). Adding and
   * removing must keep both lists in step.
   */
  private List<File> lawFiles = new ArrayList<File>();
  private CheckBoxList list = new CheckBoxList(listModel);
  // the frame's title
  public final static String frameTitle = "Law Library";
  // the name of the file where the laws which were loaded at the last
  // session is serialised
  public final static String lawFileNames =
		System.getProperty("user.dir") + 
		System.getProperty("file.separator") + 
		"resources/lawlibrary";
  // buttons
  private JCheckBox allBox = new JCheckBox();
  private JButton addButton = new JButton("Add");
  private JButton removeButton = new JButton("Remove");
  private JButton refreshButton = new JButton("Refresh");
  
  // used to update active laws in the proving UI
  private ProverUI pui;
  
  /**
   * Constructs a law library GUI.
   */
  public LawLibrary(ProverUI pui)
  {
    super(frameTitle);
    try
    {
      // A failure to set the look-and-feel is ignored, and the current one stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {}
    this.pui = pui;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    // scrollbars
    JScrollPane sp = new JScrollPane(list);
    // main panel
    JPanel p = new JPanel(new MigLayout());
    // a heading
    JLabel l = new JLabel("Law Lists", SwingConstants.CENTER);
    p.add(allBox, "split 2");
    p.add(l, "growx, align right");
    p.add(sp,"newline, growx");
    // the other buttons
    p.add(refreshButton,"alignx right, split 3, newline");
    p.add(addButton);
    p.add(removeButton);
    getContentPane().add(p);
    
    allBox.addItemListener(this);
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    refreshButton.addActionListener(this);
    
  	pack();
  	
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {}
  }
  
  /**
   * Adds the law file at file into the library and updates the
   * GUI. 
   * @param file the file to be loaded
   * @param checked whether the law file should be loaded
   */
  public void addLawFile(File file, boolean checked)
  {
    JCheckBox entry = new JCheckBox(file.getName());
    entry.setSelected(checked);
    lawFiles.add(file);
    listModel.addElement(entry);
    pack();
  }
  
  /**
   * Removes the law file at position index of the GUI list and
   * updates the GUI.
   * @param index the index of the law file to be removed
   */
  public void removeLawFile(int index)
  {
    listModel.removeElementAt(index);
    lawFiles.remove(index);
    if (list.getVisibleRowCount() > 0) pack();
  }
  
  /**
   * Initialises the law library, loads any previously stored law
   * files and parses the enabled ones.
   * Should be called on start up.
   * @return the laws of the enabled law files
   */
  public List<Law> init()
  {
    try
    {
      BufferedReader r = new BufferedReader(
          new InputStreamReader(new FileInputStream(lawFileNames)));
      // read each line until end
      String line = r.readLine();
      while (line != null)
      {
        // The path is the text before the first comma and the flag is everything after it. Only an
        // exact "true" leaves the entry checked.
        File file = 
          new File(line.substring(0, line.indexOf(',')));
        addLawFile(file, 
            line.substring(line.indexOf(',') + 1).equals("true"));
        line = r.readLine();
      }
      r.close();
    }
    catch (FileNotFoundException e)
    {
      // create the file if it doesn't yet exist
      try
      {
        // A missing file means an empty library on first start. An empty file is created in its
        // place.
        new File(lawFileNames).createNewFile();
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {}
    // Returns only the laws of entries that are checked after loading.
    return reparse();
  }
  
  /**
   * Reparses the enabled law files and returns their laws as a list.
   * A file that fails to parse is deselected, greyed out and reported.
   * @return the list of laws that have been parsed
   */
  public List<Law> reparse() {
	  List<Law> ret = new ArrayList<Law>();
	  String errorfiles = "";
	String linebreak = System.getProperty("line.separator");
    // The same index i addresses both listModel and lawFiles.
    for (int i = 0; i < listModel.getSize(); i++) {
      JCheckBox entry = (JCheckBox) listModel.getElementAt(i);
      if (entry.isSelected()) {
        try {
          List<Expression> some_laws = Main.parse(lawFiles.get(i)
              .getAbsolutePath(), true);
          ret.addAll(some_laws);
        }
        catch (Exception e)
        {
        	// A file that fails to parse is unchecked and greyed. saveLibrary then records it as
        	// false, and later reparses skip it until it is checked again.
        	entry.setSelected(false);
        	entry.setForeground(Color.lightGray);
        	errorfiles += entry.getText() + linebreak;
        } 
      }
    }
    if(errorfiles != ""){
    	JOptionPane.showMessageDialog(this, "The following files had parse errors and were not loaded:" + linebreak + linebreak + errorfiles);
    }
    repaint();
    return ret;
  }
  
  /**
   * Reparses the checked files, hands the laws to the prover UI and recomputes its next steps.
   */
  public void refresh(){
	  pui.setLaws(reparse());
	  pui.updateNextSteps();
	  repaint();
  }
  
  /**
   * Serialises the currently loaded law files to a file.
   */
  public void saveLibrary()
  {
    try
    {
      // Rewrites the whole file from the current list, one line per entry.
      BufferedWriter w = new BufferedWriter(new FileWriter(lawFileNames));
      for (int i = 0; i < listModel.getSize(); i++)
      {
        JCheckBox cb = (JCheckBox) listModel.getElementAt(i);
        w.write(lawFiles.get(i).getAbsolutePath());
        w.write("," + cb.isSelected());
        w.newLine();
      }
      w.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Updates the GUI when a button is pressed.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
    {
      final JFileChooser filech = new JFileChooser();
      int option = filech.showDialog(this, "Add");
      if (option == JFileChooser.APPROVE_OPTION)
      {
        File file = filech.getSelectedFile();
        // A newly added file is checked but not parsed until Refresh is pressed or reparse is
        // called.
        addLawFile(file, true);
      }
    }
    else if (e.getSource() == removeButton)
    {
      int index = list.getSelectedIndex();
      // getSelectedIndex returns -1 when nothing is selected, so nothing is removed.
      if (index >= 0)
      {
        removeLawFile(index);
      }      
    }          
    else if (e.getSource() == refreshButton)
    {
      refresh();      
    }
  }

  /**
   * (De-)selects all checkboxes whenever the upper most checkbox is
   * (de-)selected.
   */ 
  public void itemStateChanged(ItemEvent event) {
    // Applies the all-box state to every entry, overriding individual choices. The loaded laws do
    // not change until a refresh.
    if (event.getItemSelectable() == allBox)
    {
      for (int i = 0; i < listModel.getSize(); i++)
      {
        JCheckBox cb = (JCheckBox) listModel.getElementAt(i);
        cb.setSelected(allBox.isSelected());
      }
    }
    repaint();    
  }

  /**
   * For testing purposes only.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception e)
    {}
    // Loads the saved library and gives its laws to the ProverUI focused on the parsed expression
    // "a||b"; the library's Refresh updates that window's next steps.
    ProverUI pui = new ProverUI(UIBits.title);
    LawLibrary ll = new LawLibrary(pui);
    List<Law> lawList = ll.init();
    ll.setVisible(true);
    try
    {
      Expression exp = 
        Main.parse("a||b", false).get(0);
      	pui.setLaws(lawList);
      	pui.setFocusExpression(exp);
        pui.run();
      	pui.updateNextSteps();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } 
  }
}
