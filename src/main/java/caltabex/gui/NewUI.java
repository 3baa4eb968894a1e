/*
 * Runs the main proof-editor window. It lays out the proof history and suggestions on the left and
 * the context panel on the right, tracks the focused proof line, and turns keys and UI calls into
 * edits. Each editing method (suggestions, direct entry, associativity sweeps, zoom in/out,
 * deletion) follows one pattern: it snapshots the proof and focus into a FullStateModification,
 * changes the proof, records the new state, pushes it on the undo stack (emptying the redo stack),
 * and refocuses. Refocusing refreshes every panel. Undo and redo move ProofModification objects
 * between the two stacks. Proofs are saved and loaded as UTF-8 text chosen through file dialogs.
 */
package caltabex.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import caltabex.backend.ContextRefinementProvider;
import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.FunctionApplier;
import caltabex.backend.Law;
import caltabex.backend.ProgrammingSuggestor;
import caltabex.backend.RefinementProvider;
import caltabex.backend.SpecialFunApplier;
import caltabex.backend.SpecialTypeChecker;
import caltabex.backend.Step;
import caltabex.backend.SubproofRefinementProvider;
import caltabex.backend.SuggestionGenerator;
import caltabex.backend.Variable;
import caltabex.backend.codegen.CCodeGenerator;
import caltabex.gui.panels.CodePanel;
import caltabex.gui.panels.ContextPanel;
import caltabex.gui.panels.HistoryPanel;
import caltabex.gui.panels.SelectionPanel;
import caltabex.gui.panels.SimpleLawLibrary;
import caltabex.gui.panels.UISettings;
import caltabex.proofrepresentation.AssociativityJustification;
import caltabex.proofrepresentation.Justification;
import caltabex.proofrepresentation.Proof;
import caltabex.proofrepresentation.ProofElement;
import caltabex.proofrepresentation.ProofLine;
import caltabex.proofrepresentation.Suggestion;
import caltabex.proofrepresentation.ZoomInJustification;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;
import caltabex.util.ListUtils;
import caltabex.util.Path;
import caltabex.util.Symbol;

/**
 * The frame registers itself as its own key listener, so key handling depends on the frame holding
 * keyboard focus; most actions end with requestFocus for this reason.
 */
public class NewUI extends JFrame implements KeyListener, ActionListener {



    //--------------------------------------- GUI elements ------------------------------------//

    public SimpleLawLibrary library = new SimpleLawLibrary(this);
    public UISettings settings = new UISettings(this);




    //panels
    private JSplitPane vSplit;
    private JSplitPane hSplit;


    private SuggestionsPane suggestionsPanel;



    private HistoryPanel proofHistory;

    private ContextPanel contextPanel;


    /**
     * The line that edits and suggestions apply to. setFocusedLine keeps it styled FOCUSED and
     * restores the previous one to NORMAL. It is null after a load, or when the element given to
     * setFocusedLine is null.
     */
    public ScreenProofLine2 focusLine;
    /**
     * Undo pops from here and pushes onto redoEvents, and redo does the reverse. Any new undoable
     * action empties redoEvents, so redo only replays changes made after the last fresh edit.
     */
    private Stack<ProofModification> undoEvents = new Stack<ProofModification>();
    private Stack<ProofModification> redoEvents = new Stack<ProofModification>();

    //--- Special


    public static List<SuggestionGenerator> generators; //load all these up @ init

    /**
     * The deferred scroll tasks read this box's location to scroll the history view to it, so it
     * must be set by the time those tasks run.
     */
    public ExpressionInputBox directEntry;

    // Style Flags
    public boolean hideTypeUnsafeSuggestions;
    public boolean deepZoom;

    // Gives keyboard focus back to the main window after a mouse click
    public MouseAdapter returnFocus = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            // Without this, a click leaves focus on the clicked component, and the frame's
            // keyPressed and keyReleased handlers stop receiving keys.
            NewUI.this.requestFocus();
        }
    };
    //----------------------------------- CONSTRUCTOR ---------------------------------//


    public NewUI() {
        super(UIBits.title);

        // proofHistory must exist before setFirstLineNewProof, because setProof stores the new
        // proof in this panel.
        proofHistory = new HistoryPanel(this, null);
        setFirstLineNewProof();

        // initComponents creates the suggestions and context panels that refreshAll uses, so it
        // must run before the refresh.
        initComponents();
        refreshAll();
        // For a new proof the first element is ScreenProofLine2.emptyLine, so the editor starts
        // focused on the empty line.
        setFocusedLine(getProof().get(0));
    }


    //-------------------------------------- INIT -----------------------------------------//
    private void initComponents(){

//Set the uiReference in all the classes that need it.
        ScreenProof.setGui(this);
        // These static setters give the other GUI and proof classes their shared reference to this
        // window; they must run before those classes use it.
        ScreenProofLine2.setGui(this);
        ProofModification.setGui(this);
        ExpressionInputBox.setGui(this);
        Suggestion.setGui(this);



        //Initialize the libraryPanel
        library.init();
        suggestionsPanel = new SuggestionsPane(this);

        contextPanel = new ContextPanel(this);


        //Proof history on top, suggestions below.
        vSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,true);
        vSplit.setLeftComponent(proofHistory);
        vSplit.setRightComponent(suggestionsPanel);
        vSplit.setOneTouchExpandable(true);
        // The proof history gets the top 290 pixels; the suggestions take the rest.
        vSplit.setDividerLocation(290);

        //This will place the vSplit panel into the left panel of the horizontal split with the context panel on the right.
        hSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);
        hSplit.setLeftComponent(vSplit);
        hSplit.setRightComponent(contextPanel);
        hSplit.setOneTouchExpandable(true);
        this.getContentPane().add(hSplit);


        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The law library is saved only on a window close; System.exit then ends the
                // program.
                library.saveLibrary();
                System.exit(0);
            }
        });
        this.setSize(new Dimension(970,650));
        this.addKeyListener(this);
        this.setFocusable(true);
        this.requestFocus();


        // This runs after setSize, so with a width of 970 the divider sits at 800 and the context
        // panel gets roughly the right-hand 170 pixels.
        hSplit.setDividerLocation(this.getWidth() - 170);

        // generators is static, so each NewUI built replaces the list shared by all instances.
        generators = new ArrayList<SuggestionGenerator>();
        generators.add(new FunctionApplier());
        generators.add(new SpecialTypeChecker());
        generators.add(new ProgrammingSuggestor());
        generators.add(new SpecialFunApplier());

    }



    //---------------------------------------Getters & Setters-----------------------------//

    public ScreenProof getProof(){
        return proofHistory.getProof();
    }

    List<Law> getLaws(){
        return library.getLawList();
    }



    void setFocusedLine(ProofElement e) {

        // For a sub-proof, focus goes to its last line; a null element clears the focus.
        ScreenProofLine2 n = e == null ? null : (ScreenProofLine2) e.getLastLine();
        if (n != null) {
            // Refocusing the same line returns early, which skips the refresh and the new glass
            // pane.
            if (n == focusLine && n != null) return;

            if (focusLine != null) {
                // Invariant: the focused line is always styled FOCUSED, so only one line in the
                // proof shows that style.
                assert (focusLine.getStyle() == ScreenProofLine.ProofLineStyle.FOCUSED);

                focusLine.setStyle(ScreenProofLine.ProofLineStyle.NORMAL);
            }

            if (n != null) n.setStyle(ScreenProofLine.ProofLineStyle.FOCUSED);
        }
        // Assigned even when n is null, so a null element clears the focus before the refresh.
        focusLine = n;

        // refreshAll regenerates suggestions for the new focus, so it must come after focusLine is
        // set.
        refreshAll();


        if (n != null) {
            // A fresh SelectionPanel bound to the new focus line becomes the glass pane; the Shift
            // handlers in keyPressed and keyReleased show it and call its select.
            setGlassPane(new SelectionPanel(this, focusLine));
        }
    }
    //-------------------------------------- Other functionality ---------------------------------//

    private CCodeGenerator cCodeGenerator = new CCodeGenerator();

    public void generateCCode() {
        if (focusLine != null && focusLine.getExpn() != null) {
            try {
                // The first element of the focus line's full context is taken as the list of laws
                // learned within the proof.
                List learnedLaws = (List) focusLine.getFullContext().get(0);
                // Library laws and learned laws together form the law set given to code
                // generation.
                List<Law> laws = ListUtils.join(getLaws(), learnedLaws);

                System.out.println("Here is a list of known laws:\n");
                for (Law l : laws)
                    System.out.println(l.getExpn().toAsciiString());

                // The signature is computed from that same law set. Refinements come from the
                // context laws and from sub-proofs of the current proof.
                String code = cCodeGenerator.generateCCode(focusLine.getExpn(), ProgrammingSuggestor.computeSigma(laws),
                        Arrays.asList(new RefinementProvider[]{
                                new ContextRefinementProvider(laws),
                                new SubproofRefinementProvider(getProof())}));
                displayCode(code);
            }

            catch (CCodeGenerator.Exception e) {
                // Generation failures are reported in a dialog; the editor state is not changed.
                JOptionPane.showMessageDialog(this, "Failed to generate code: " + e);
            }

        }
        // Runs whether or not code was produced, so keys keep working after the code window or
        // error dialog.
        requestFocus();
    }

    public boolean codeAvailable() {
        return focusLine != null && focusLine.getExpn() != null;
    }



    //----------------Gui Refreshers----------//

    public void refreshAll() {


        proofHistory.refresh();


        // Suggestions depend on focusLine, so callers must set the focus before refreshing.
        suggestionsPanel.generateSuggestionsFor(focusLine);

        contextPanel.refresh();


        // Deferred with invokeLater so the scroll happens after the refreshed layout settles. The
        // entry box's position is converted into the scroll pane's coordinates, and its y becomes
        // the vertical scroll value.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                proofHistory.topScroll.getVerticalScrollBar().setValue
                        (SwingUtilities.convertPoint(directEntry, directEntry.getLocation(), proofHistory.topScroll).y);
            }});

        validate();
        repaint();

        requestFocus();
    }



    //-------------------------------------useSuggestion() -----------------------------//


    public void useSuggestion(Suggestion s, Map<Variable, Expression> argMap) {
        // Precondition: a line is focused and styled FOCUSED, which setFocusedLine guarantees for
        // any non-null focus.
        assert (focusLine != null);
        assert (focusLine.getStyle() == ScreenProofLine.ProofLineStyle.FOCUSED);


        Step st = s.getStep();


        // Snapshot taken before any change, so undo restores the proof and focus as they were.
        FullStateModification m = new FullStateModification(getProof(), focusLine);
        // The suggestion's justification is copied onto the focus line with the step's left and
        // right sides, and it becomes the link from the focus line to the new line.
        Justification oldJust = s.getJust();

        oldJust.leftSide = st.getLeftSide();
        oldJust.rightSide = st.getRightSide();

        focusLine.setJustification(oldJust);


        // The new expression is the step's focus with the chosen arguments substituted in.
        Expression newExpn = st.getFocus().instantiate(argMap);

        // Starts with InvalidJustification; tryToFindJustification below may replace it once the
        // line is in place.
        ScreenProofLine newLine = new ScreenProofLine2(st.getDop(),newExpn, Justification.InvalidJustification);

        // When there is a left side, the justification also records the new line as the result of
        // applying it.
        if (st.getLeftSide() != null) { //firstline doesn't have leftSide yet
            oldJust.setApplicationResult(newLine);
        }

        // Inserted before the justification search, because that search runs on the line in its
        // final position.
        focusLine.InsertAsNextLine(newLine);
        newLine.tryToFindJustification();

        m.setNewState(getProof(), newLine);
        addUndoableAction(m);

        // Moves focus to the new line, which also refreshes suggestions for it.
        setFocusedLine(newLine);
    }

    //------------------------ Direct entry ---------------------//

    void addNewLine(ScreenProofLine2 last, String input)
    {
        // Direct entry without a direction uses the default equality direction.
        addNewLine(last, input, ExpressionUtils.eqDir);
    }

    void addNewLine(ScreenProofLine2 last, String input, Direction dir)
    {
        // Snapshot taken before validation. The early returns below discard it, so rejected input
        // leaves no undo entry.
        FullStateModification m = new FullStateModification(getProof(), focusLine);

        // An empty direction string is rejected before parsing.
        if (dir.toString().equals("")) {
            NewUI.showError("You need to input a direction", this);
            return;
        }



        // While the proof is still empty, the direction must have an entry in
        // Symbol.reverseDirections.
        if (focusLine == ScreenProofLine2.emptyLine && Symbol.reverseDirections.get(dir.toString()) == null) {
            NewUI.showError("The following is not a valid direction:\n" + dir.toString(), this);
            return;
        }

        try {

            Expression x;

            // A null result from the parser is reported as a parse failure, the same as a thrown
            // exception.
            x = Main.parseSingle(input);


            if (x == null) {
                NewUI.showError("Could not parse input:\n" + input, this);
                return ;
            }

            ScreenProofLine newLine = new ScreenProofLine2(dir,x, Justification.InvalidJustification);
            last.InsertAsNextLine(newLine);
            // The previous line now has a successor, so its justification is searched again; the
            // empty placeholder line is skipped.
            if (last != ScreenProofLine2.emptyLine){
                last.tryToFindJustification();
            }
            newLine.tryToFindJustification();

            m.setNewState(getProof(), newLine);
            addUndoableAction(m);
            setFocusedLine(newLine);
        } catch (Exception ex) {
            // Any exception in this block, not only a parse failure, is logged and shown as a
            // parse error, and no undo entry is recorded.
            Logger.getLogger(ExpressionInputBox.class.getName()).log(Level.SEVERE, null, ex);
            NewUI.showError("Could not parse input:\n" + input, this);

        }
    }

    // Regroups the parts of the focused expression covered by the swept labels.
    public void sweep(List<ProofLabel> labels) {
        // The swept labels give a range of part numbers. For example, parts 3, 1 and 2 give min 1
        // and max 3, so parts 1 to 3 are grouped together; a single label on part 2 gives min =
        // max = 2, which ungroups part 2.
        assert labels != null;

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        ScreenProofLine line = null;

        // An empty sweep does nothing.
        if (labels.size() < 1) return;

        // The owner line is taken from the first label only; all labels are assumed to belong to
        // that same line.
        for (ProofLabel lab : labels) {
            if (line == null) {
                Object owner = lab.getOwner();
                assert owner instanceof ScreenProofLine;
                line = (ScreenProofLine) owner;
            }
            // getPartNum throws for a label with no part number, so every swept label must carry
            // one.
            int partNum = lab.getPartNum();

            if (partNum < min) min = partNum;
            if (partNum > max) max = partNum;
        }

        rearrangeAssociativity(line, min, max);
    }

    /**
     * Works on a clone so the original stays intact for the comparison below. If the regrouping
     * changes nothing, the method returns before recording any undo entry.
     */
    private void rearrangeAssociativity(ScreenProofLine line, int min, int max) {
        Expression startExpn = line.getExpn();
        Expression newExpn = startExpn.clone();
        if (min == max)
            newExpn.unstructure(min);
        else
            newExpn.structure(min, max);
        if (newExpn.equals(startExpn)) return;

        FullStateModification m = new FullStateModification(getProof(), focusLine);

        // If the step into this line is already an associativity regrouping, the new sweep is
        // merged into it: the line is replaced rather than a step added, so repeated sweeps form
        // one step.
        ProofElement above = line.getPreviousElement();
        Justification justAbove = above == null ? null : above.getJustification();
        ScreenProofLine2 newLine;

        if (justAbove instanceof AssociativityJustification) {
            ((AssociativityJustification)justAbove).addSweep(min, max);
            // The old line is removed and a new one inserted after the line above; the merged
            // justification is then set on the line above again.
            line.remove();
            newLine = new ScreenProofLine2(new ExpnDirection("="), newExpn, Justification.InvalidJustification);
            above.InsertAsNextLine(newLine);
            above.setJustification(justAbove);
        }
        else {
            // Otherwise a new associativity step is started, with the new line placed after the
            // swept line.
            justAbove = new AssociativityJustification(min, max);
            newLine = new ScreenProofLine2(new ExpnDirection("="), newExpn, Justification.InvalidJustification);
            line.InsertAsNextLine(newLine);
            line.setJustification(justAbove);
        }

        // Both branches end with newLine as the new focus, and the whole edit is recorded as one
        // undo entry.
        m.setNewState(getProof(), newLine);
        addUndoableAction(m);
        setFocusedLine(newLine);
    }


    //------------------------------KeyListener------------------//



    public void keyPressed(KeyEvent k) {
        // Escape calls System.exit directly, so the windowClosing handler, and its library save,
        // does not run on this path.
        int c = k.getKeyCode();

        if (c == KeyEvent.VK_ESCAPE) {
            System.exit(0);
        } else if (c == KeyEvent.VK_BACK_SPACE ||
                c == KeyEvent.VK_Z && k.isControlDown() && !k.isShiftDown()) {
            undo();
        } else if (c == KeyEvent.VK_ENTER ||
                c == KeyEvent.VK_Y && k.isControlDown() ||
                c == KeyEvent.VK_Z && k.isControlDown() && k.isShiftDown()) {
            redo();
        } else if (c == KeyEvent.VK_S && k.isControlDown()) {
            saveProofSequence();
        } else if (c == KeyEvent.VK_O && k.isControlDown()) {
            loadProofSequence();
        } else if (c == KeyEvent.VK_MINUS || c == KeyEvent.VK_UP) {
            zoomOut();
        } else if (c == KeyEvent.VK_SHIFT) {
            if (focusLine != null) {
                if (focusLine.getFocusExpnParts() != null) {
                    getGlassPane().setVisible(true);
                    for (ProofLabel part : focusLine.getFocusExpnParts().
                            keySet()) {
                        part.setBackground(UIBits.selectionColor);
                        part.setToolTipText(null);
                    }
                }
            }
        }
    }

    public void keyReleased( KeyEvent k ) {
        int c = k.getKeyCode();

        // Delete acts on the current focus line; deleteLine ignores a null focus.
        if (c == KeyEvent.VK_DELETE) {
            deleteLine(focusLine);
        }
        else if (c == KeyEvent.VK_SHIFT) {
            // Releasing Shift hides the overlay, applies the selection, and restores the "Zoom In"
            // tooltips on the parts.
            if (focusLine != null && focusLine.getFocusExpnParts() != null) {
                getGlassPane().setVisible(false);

                if (getGlassPane() instanceof SelectionPanel) {
                    ((SelectionPanel) getGlassPane()).select();
                }

                for (ProofLabel part : focusLine.getFocusExpnParts().keySet())
                    part.setToolTipText("Zoom In");
            }
        }
    }

    public void keyTyped( KeyEvent k ) {/* Not used */}



    //-------------------------------------- Proof loading, saving, etc. ---------------------------------------------//

    public void saveProofSequence() {
        // An empty path makes the chooser start in its default directory.
        JFileChooser fc = new JFileChooser("");
        int retval = fc.showSaveDialog(this);

        if (retval == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            // Written as UTF-8, the encoding readFileContents reads.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(selectedFile, StandardCharsets.UTF_8))) {
                // try-with-resources closes the writer even when the write fails.
                out.write(getProof().toSaveString());
            } catch (IOException e) {
                // Shows the exception text first, then a generic save-error message.
                JOptionPane.showMessageDialog(this, e.toString());
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Save error!");
            }
        }
    }

    public void loadProofSequence() {
        //Ask user if they wish to overwrite the current proof.
        if (focusLine != ScreenProofLine2.emptyLine) {
            int retval = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to throw away the current proof?", "Confirm",JOptionPane.OK_CANCEL_OPTION);
            if (retval != JOptionPane.YES_OPTION) return;
        }

        JFileChooser fc = new JFileChooser("");
        int retval = fc.showOpenDialog(this);

        if (retval == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            try {
                // Loading is not undoable: both stacks are emptied and the focus is cleared before
                // the refresh.
                setProof(loadProofFromFile(selectedFile));
                redoEvents.clear();
                undoEvents.clear();
                setFocusedLine(null);
                refreshAll();
            } catch (Exception e) {
                e.printStackTrace();
                showMessageWindow("Load error!\n" + e.toString());
            }
        }
    }

    /**
     * Allocates an array of the file's length cast to int, and reads in a loop until it is full or
     * the stream ends, since one read may return fewer bytes. The bytes are then decoded as UTF-8.
     */
    private static String readFileContents(File file) throws FileNotFoundException, IOException {
        InputStream is = new FileInputStream(file);
        byte[] bytes = new byte[(int)file.length()];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) !=-1) {
            offset+=numRead;
        }
        is.close();
        return new String(bytes, Charset.forName("UTF-8"));
    }

    private ScreenProof loadProofFromFile(File file) throws Exception {
        // The loaded proof is parsed against the current library laws.
        return ScreenProof.load(readFileContents(file), this, getLaws());
    }
    //-------------------------------------------- Undo /Redo -------------------------------------------------//

    public void undo() {
        // The change moves to the redo stack before it is applied, so the stacks already hold the
        // post-undo state when change.undo runs.
        if (!undoAvailable()) return;
        ProofModification change = undoEvents.pop();
        redoEvents.push(change);
        change.undo();
    }

    public void redo() {
        if (!redoAvailable()) return;
        ProofModification change = redoEvents.pop();
        undoEvents.push(change);
        change.redo();
    }


    //----------------------------------ZoomIns & ZoomOuts-------------------------------------------//

    public void zoomIn(Integer subFocusIndex) {
        // A single index is wrapped in a Path; otherwise this is the same as the Path overload.
        FullStateModification m = new FullStateModification(getProof(), focusLine);

        ScreenProofLine zoomInLine;
        try {
            zoomInLine = focusLine.addZoomInProof(new Path(subFocusIndex));
        }
        catch (Exception e) {
            // A failed zoom-in is shown and logged, and the method returns before recording
            // anything, so the proof and undo stack are unchanged.
            JOptionPane.showMessageDialog(this, e.getMessage());
            Logger.getLogger(NewUI.class.getName()).log(Level.SEVERE, null, e);
            return;
        }

        m.setNewState(getProof(), zoomInLine);
        addUndoableAction(m);
        setFocusedLine(zoomInLine);

    }

    public void zoomIn(Path subFocus) {
        FullStateModification m = new FullStateModification(getProof(), focusLine);

        ScreenProofLine zoomInLine;
        try {
            zoomInLine = focusLine.addZoomInProof(subFocus);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            Logger.getLogger(NewUI.class.getName()).log(Level.SEVERE, null, e);
            return;
        }

        m.setNewState(getProof(), zoomInLine);
        addUndoableAction(m);
        setFocusedLine(zoomInLine);
    }

    public void zoomOut() {
        // Does nothing unless a line is focused and that line reports it can be zoomed out.
        if (!zoomOutAvailable()) return;

        FullStateModification m = new FullStateModification(getProof(), focusLine);

        ScreenProofLine newLine;
        try {
            // Finishing the zoom-in proof yields the line that follows it in the enclosing proof;
            // that line's justification is then searched.
            newLine = focusLine.finishZoomOutProof();
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            Logger.getLogger(NewUI.class.getName()).log(Level.SEVERE, null, e);
            return;
        }
        newLine.tryToFindJustification();
        m.setNewState(getProof(), newLine);
        addUndoableAction(m);
        setFocusedLine(newLine);
    }



    //----------------------------------Utility Outputs-----------------------------------------------//

    public void copyProofTextUnicodeFormatted() {
        // Shows the proof's toString text in a separate window.
        textWindow(proofHistory.getProof().toString(), "Proof text");

    }

    public void displayCode(String code) {
        CodePanel codePanel = new CodePanel(code);
        codePanel.setVisible(true);
    }

    public void textWindow(String txt, String title) {
        JTextArea ta = new JTextArea(20, 60);
        ta.setText(txt);
        // The whole text is preselected so it can be copied at once.
        ta.setSelectionStart(0);
        ta.setSelectionEnd(txt.length());
        JScrollPane scrollPane = new JScrollPane(ta);
        // The frame takes the scroll pane's 500 by 700 size.
        scrollPane.setSize(500, 700);

        JFrame f = new JFrame(title);
        f.add(scrollPane);
        f.setSize(scrollPane.getSize());
        f.setVisible(true);
    }

    //----------------------------Miscellaneous GUI Functions ------------------------------------------//

    public void createNewDocument(boolean promptFirst) {
        try {
            // When promptFirst is false the proof is replaced without asking, and errors are only
            // logged, not shown.
            if (promptFirst) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to throw away the current proof?", "Confirm", JOptionPane.OK_CANCEL_OPTION);
                if (ans != JOptionPane.YES_OPTION) return;
            }

            // setFirstLineNewProof also empties both undo stacks, so a new document cannot be
            // undone back to the old proof.
            setFirstLineNewProof();
            setFocusedLine(getProof().get(0));
        }catch (Exception ex) {
            Logger.getLogger(NewUI.class.getName()).log(Level.SEVERE, null, ex);
            if (promptFirst)
                NewUI.showError("Error parsing input.", this);
        }
    }

    public void showLawLibrary() {
        library.setVisible(true);
    }

    public void showSettings() {
        settings.setVisible(true);
    }
    //---------------------------------------------------------------------------//


    @Override
    public void actionPerformed(ActionEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected void setProof(ScreenProof newProof) {
        // Only swaps the proof in the history panel; callers clear the stacks and refresh as
        // needed.
        proofHistory.setProof(newProof);
    }


    private void addUndoableAction(FullStateModification modification) {
        // A new action starts a new branch of history, so the redo entries are dropped.
        undoEvents.push(modification);
        redoEvents.clear();

    }


    public boolean redoAvailable() {
        return !redoEvents.empty();
    }

    public boolean undoAvailable() {

        return !undoEvents.empty();
    }

    public boolean zoomOutAvailable() {
        return focusLine != null && focusLine.isZoomOutable();
    }

    /**
     * Three cases. Deleting the first line of the base proof replaces the whole proof with a fresh
     * empty one. Deleting the first line of a sub-proof removes that whole sub-proof. Any other
     * line is removed alone, unless a rule below forbids it. The focus then moves to the element
     * before the removed one.
     */
    private void deleteLine(ScreenProofLine2 toDelete) {
        if (toDelete == null) return;

        FullStateModification modification = new FullStateModification(getProof(), focusLine);

        ProofElement newFocus;
        if (toDelete.isFirstLineInProof()) {
            Proof container = toDelete.getParent();
            if (container.isBaseProof()) {
                //Cannot completely remove ProofLine.emptyLine!
                assert (toDelete != ScreenProofLine2.emptyLine);
                // Built like setFirstLineNewProof, but the undo stacks are kept, so this deletion
                // can be undone.
                ScreenProof newProof = new ScreenProof("=", ScreenProofLine2.emptyLine, new Justification("Root Proof"), Proof.ProofSubtype.DIRECTPROOF);
                newProof.mono = Proof.MonotonicContext.POSITIVE;
                setProof(newProof);
                newFocus = newProof.get(0);
            }
            else {
                // With the sub-proof gone, the line after it loses its zoomOutPath, which pointed
                // into the removed zoom-in.
                ProofElement lineAfter = container.getNextElement();
                if (lineAfter instanceof ProofLine)
                    ((ProofLine) lineAfter).zoomOutPath = null;
                newFocus = container.getPreviousElement();
                container.remove();
            }
        } else {
            ProofElement before = toDelete.getPreviousElement();
            // A line bordering a zoom-in proof, either right after one or justified by a zoom-in,
            // cannot be deleted on its own.
            if (before instanceof Proof && ((Proof) before).isZoomInProof() ||
                    toDelete.getJustification() instanceof ZoomInJustification) {
                showMessageWindow("You cannot delete the start or result of a zoom in proof\n" +
                        "without deleting the zoom in proof first.");
                return;
            }

            //CHECK TO MAKE SURE WE CAN DELETE
            if (focusLine.parent.isProofDebt() && focusLine.isLastLineInSubProof()) {
                showMessageWindow("You cannot delete the last line of a proof debt. \n" +
                        " Proof debt must be proven");
                return;
            }
            toDelete.remove();
            newFocus = before;
        }

        // The recorded focus is the last line of the new focus element, matching what
        // setFocusedLine will focus.
        modification.setNewState(getProof(), newFocus.getLastLine());
        addUndoableAction(modification);
        setFocusedLine(newFocus);
    }

    private void showMessageWindow(String m) {
        JOptionPane.showMessageDialog(this, m);
    }

    public static void showError(String msg, NewUI gui) {
        JOptionPane.showMessageDialog(gui, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    private void setFirstLineNewProof() {
        // Every new proof starts with the shared empty line, an "=" direction, a root
        // justification, and positive monotonic context.
        ScreenProof newProof = new ScreenProof("=", ScreenProofLine2.emptyLine, new Justification("Root Proof"), Proof.ProofSubtype.DIRECTPROOF);
        newProof.mono = Proof.MonotonicContext.POSITIVE;
        // Both stacks are emptied because their entries belong to the proof being replaced.
        redoEvents.clear();
        undoEvents.clear();
        setProof(newProof);

    }

    // Adds the theorem proven up to the focused line to the law library.
    public void currentTheorem() {
        Expression theorem = null;


        try {


            // Nothing is proven while the focus is absent or still on the empty placeholder line.
            if (focusLine == null || focusLine == ScreenProofLine2.emptyLine) {
                JOptionPane.showMessageDialog(this, "No theorem has yet been proven");
                return;
            }

            // The theorem is derived from the proof up to the focus line; a null result is
            // reported and nothing is added.
            theorem = ScreenProofLine2.proves(focusLine);
            if(theorem == null){
                JOptionPane.showMessageDialog(this, "Could not get a theorem from current focus");
            }
            else{
                library.addLaw(theorem);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showMessageWindow("Could not add the theorem!\n" + ex.toString());
        }


        requestFocus();


    }

    public void proofWindowUpdate(boolean verify) {
        // verifyAll runs only when asked. This refreshes only the proof history, not the
        // suggestions or context panel.
        if (verify)
            getProof().verifyAll();

        proofHistory.refresh();
        validate();
        repaint();
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                proofHistory.topScroll.getVerticalScrollBar().setValue
                        (SwingUtilities.convertPoint(directEntry, directEntry.getLocation(), proofHistory.topScroll).y);
            }});
        requestFocus();

    }

    public void suggestionsUpdate() {

        // Refreshes only suggestions and context, for edits that leave the proof history display
        // unchanged.
        suggestionsPanel.generateSuggestionsFor(focusLine);

        contextPanel.refresh();
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                proofHistory.topScroll.getVerticalScrollBar().setValue
                        (SwingUtilities.convertPoint(directEntry, directEntry.getLocation(), proofHistory.topScroll).y);
            }});
        validate();
        repaint();


        requestFocus();
    }

    public void optionChanged(boolean verify) {
//RE-SET the options run the verifications and the refreshes...

        if (verify)
            getProof().verifyAll();

        // After an optional re-verification, every panel is refreshed so the new option takes
        // effect.
        refreshAll();

    }

}
