package caltabex.gui.oldgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

import caltabex.backend.Application;
import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.backend.Expression;
import caltabex.backend.Law;
import caltabex.backend.OldFocusLineData;
import caltabex.backend.Scope;
import caltabex.backend.Step;
import caltabex.backend.Variable;
import caltabex.gui.ProofLabel;
import caltabex.gui.UIBits;
import caltabex.gui.panels.SelectionPanel;
import caltabex.gui.panels.SimpleLawLibrary;
import caltabex.tool.Main;
import caltabex.util.NextStep;

/**
 * Main window of the old prover UI: proof history, next steps and context.
 */
public class ProverUI extends JFrame
        implements KeyListener, MouseListener, MouseMotionListener, ActionListener {

    /**
     * Caps how many next steps are generated and shown; at Integer.MAX_VALUE no list is cut short,
     * so every law is matched in one pass.
     */
    public final int DISPLAYED_STEPS = Integer.MAX_VALUE;
    public static final String LCT = "\u231C";
    public static final String RCT = "\u231D";
    public static final String LCB = "\u231E";
    public static final String RCB = "\u231F";
    /**
     * Pixels scrolled per arrow click or wheel notch in every scroll pane set up by
     * fixScrollBarIncrement.
     */
    public static final int scrollIncrement = 26;

    private JPanel nextStepsPanel;
    private JSplitPane vSplit, hSplit;
    private JScrollPane nextStepsScroll;
    private JPanel topPanel;
    private JToolBar tools;
    private JScrollPane topScroll;
    // This panel represents the property context which needs to be filled in to populate it with assumptions.
    private JPanel contextPanel;
    private JScrollPane contextScroll;
    private OldProof proof;
    public JPanel topInternal;
    public OldFocusLine focusLine;
    public SimpleLawLibrary library;

    //this is to make it lose focus when you press the mouse off an item,
    //  otherwise the keyboard keeps working.
    private MouseAdapter returnFocus =
            new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    // Clicking a blank area gives focus back to the frame, so its key listener
                    // receives Backspace, Enter, Up and Shift again.
                    requestFocus();
                }
            };

    public List<Law> laws = new ArrayList<Law>();
    public List<Law> currentLaws = new ArrayList<Law>();
    public List<NextStep> nextSteps = new ArrayList<NextStep>();
    /**
     * Each entry is a full copy of the focus line state taken before an action; redo entries are
     * copies taken before an undo.
     */
    public Stack<OldFocusLineData> undoStack = new Stack<OldFocusLineData>();
    public Stack<OldFocusLineData> redoStack = new Stack<OldFocusLineData>();
    //Used to prevent duplicates
    HashMap<String, Step> uniqueSteps = new HashMap<String, Step>();
    /**
     * Index into currentLaws where generateNextSteps resumes; 0 means the law list and the
     * duplicate map are rebuilt on the next call.
     */
    private int lawIndex = 0;
    private boolean noMorePrinted;
    /**
     * scopeContext is always the list on top of allContext. Each list in it holds the properties
     * added by one zoom-in, innermost last.
     */
    public Stack<List<Expression>> scopeContext = new Stack<List<Expression>>();
    /**
     * greyContext gets one list per scope layer pushed onto allContext. It holds properties that
     * mention that scope's dummy and are shown greyed out.
     */
    public Stack<List<Expression>> greyContext = new Stack<List<Expression>>();
    /**
     * The bottom layer is pushed in run; the layers above it are pushed and popped by
     * updateContext when entering or leaving a scope body.
     */
    public Stack<Stack<List<Expression>>> allContext = new Stack<Stack<List<Expression>>>();

    //Clears the placeholder text of an instantiation field on first click
    private MouseListener instMouseListener =
            new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    assert e.getSource() instanceof JTextField;
                    // A light gray foreground marks a field still showing the variable name as
                    // placeholder; after the first press it turns black, so later presses keep
                    // what was typed.
                    if (((JTextField) e.getSource()).getForeground().equals(Color.LIGHT_GRAY)) {
                        ((JTextField) e.getSource()).setForeground(Color.black);
                        ((JTextField) e.getSource()).setText("");
                    }
                }
            };

    public ProverUI(String title) {
        super(title);
        addMouseMotionListener(this);
        // The focus line is a shared instance, so this window and OldFocusLine act on the same
        // state.
        focusLine = OldFocusLine.getInstance();
    }

    /**
     * Stands up the rest of the UI once things are initialized
     */
    public void run() {
        //Stands up the context Stack for the first time
        scopeContext.push(new ArrayList<Expression>());
        // Must be on allContext before any zoom, because updateContext peeks and pops this stack.
        allContext.push(scopeContext);
        //Puts up the toolbar - see method
        buildToolbar();
        //Initializes the initial proof
        proof = new OldProof(null);
        // Runs after buildToolbar because it docks tools, and after the proof is created because
        // initHistoryPane adds proof.getPanel().
        initComponents();
        setGlassPane(new SelectionPanel(this, focusLine));
        //Adds the initial proof to the history pane
        updateHistory();
        //Updates the focus window
        updateFocus();
        // Needs the laws that initComponents loads from the library.
        updateNextSteps();
        setVisible(true);
    }

    /**
     * Lays out contents of the main UI pane, including separator and history pane
     */
    private void initComponents() {

        //Establishes follow connection between UI and focus window
        OldFocusLine.proverUi = this;

        //*Initialize scroll lines for both panes
        topScroll = new JScrollPane();

        //Populates the top (history) pane
        initHistoryPane();

        //Fixes scroll bar increments
        fixScrollBarIncrement(topScroll);

        //*Initialize the top pane - contains history pane and toolbar
        topPanel = new JPanel(new MigLayout());
        //Adds toolbar to top pane at top
        topPanel.add(tools, "dock north,pushx, growx, wrap");
        //Add history pane to top pane below toolbar
        topPanel.add(topScroll, "push, grow");
        topPanel.setBackground(Color.white);
        topPanel.addMouseListener(returnFocus);

        //*Initialize the bottom pane - empty for now
        nextStepsPanel = new JPanel(new MigLayout());
        nextStepsPanel.addMouseListener(returnFocus);
        //Set bottom pane background to white
        nextStepsPanel.setBackground(Color.white);
        //Place bottom pane in bottom scroll
        nextStepsScroll = new JScrollPane();
        nextStepsScroll.setViewportView(nextStepsPanel);
        //Fixes scroll bar increments
        fixScrollBarIncrement(nextStepsScroll);

        contextPanel = new JPanel(new MigLayout());
        contextPanel.setBackground(Color.white);
        contextPanel.addMouseListener(returnFocus);

        //Place context pane in its scroll
        contextScroll = new JScrollPane();
        contextScroll.setViewportView(contextPanel);
        contextScroll.setMinimumSize(new Dimension(0, 0));

        //Fixes scroll bar increments
        fixScrollBarIncrement(contextScroll);

        //*Initialize split pane - contains top and bottom scrolls
        vSplit = new JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, true);
        vSplit.setLeftComponent(topPanel);
        vSplit.setRightComponent(nextStepsScroll);
        vSplit.setOneTouchExpandable(true);
        vSplit.setDividerLocation(200);

        hSplit = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, true);
        hSplit.setLeftComponent(vSplit);
        hSplit.setRightComponent(contextScroll);
        hSplit.setOneTouchExpandable(true);

        //Add title to context panel
        JLabel title = new JLabel("<html><u>Context</u></html>");
        title.setFont(UIBits.defaultFont);
        title.addMouseListener(returnFocus);
        contextPanel.add(title, "wrap");

        //Puts split pane in window
        getContentPane().add(hSplit);

        //this listener saves the library and exits the program if the window is closed (X)
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Only closing the window saves the library; Escape in keyPressed exits without
                // saving.
                library.saveLibrary();
                System.exit(0);
            }
        });

        //Sets window size
        setSize(new Dimension(954, 572));

        //Adds key listener to handle keyboard events
        addKeyListener(this);
        setFocusable(true);
        requestFocus();

        // Created here, after the window listener is added; the listener reads the field only when
        // the window closes.
        library = new SimpleLawLibrary(this);

        // Runs after setSize, so the width is known: 954 - 120 puts the divider at 834, leaving a
        // 120-pixel context column.
        hSplit.setDividerLocation(this.getWidth() - 120);

        laws = library.init();

    } //endof initComponents()

    private void initHistoryPane() {
        //Sets the prooftree in proof
        OldProof.setGui(this);

        //Full panel, allows for some fluff that is not part of the proof text
        topInternal = new JPanel(new MigLayout());
        topInternal.setBackground(Color.white);

        // Rerun after a load, so the pane shows whatever the proof field then holds.
        topInternal.add(proof.getPanel(), "dock west, gapbottom 40");
        topInternal.addMouseListener(returnFocus);
        topScroll.setViewportView(topInternal);
    }

    private void fixScrollBarIncrement(JScrollPane scroll) {
        scroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        scroll.getHorizontalScrollBar().setUnitIncrement(scrollIncrement);

    }

    /**
     * Method calls correct backend method of toolbar button it was assigned previously.
     *
     * @param methodNumber
     */
    private void buttonMethodSwitch(int methodNumber) {
        // The case numbers are the button indices from buildToolbar, so they must stay in step
        // with iconArray and toolTipTextArray there.
        switch (methodNumber) {
            case 0:
                saveProofSequence();
                break;
            case 1:
                loadProofSequence();
                break;
            case 2:
                undo();
                break;
            case 3:
                redo();
                break;
            case 4:
                zoomOut();
                break;
            case 5:
                copyProofTextUnicodeFormatted();
                break;
            case 6:
                createNewDocument();
                break;
            case 7:
                showLawLibrary();
                break;
            default:
                break;
        }
    }

    /**
     * sets focusLine to the given expression
     *
     * @param e an expression
     */
    public void setFocusExpression(Expression e) {
        assert e != null;
        focusLine.setExpression(e);
    }

    public void setLaws(List<Law> laws) {
        this.laws = laws;
    }

    public void generateNextSteps(Expression e, Direction direction) {
        int found = 0;

        // A new pass (lawIndex reset by updateNextSteps) puts the context properties ahead of the
        // library laws and empties the duplicate map.
        if (lawIndex == 0) {
            uniqueSteps = new HashMap<String, Step>();
            currentLaws = new ArrayList<Law>();
            for (List property : scopeContext) {
                currentLaws.addAll(property);
            }
            currentLaws.addAll(laws);
        }

        // A function application whose function is a Scope gets a step that puts the argument in
        // for the dummy in the body. It has no law, so NextStep gets null.
        if (e instanceof Application &&
                ((Application) e).is_fun_application() &&
                ((Application) e).getChild(0) instanceof Scope) {//If e has a scope as first child
            Scope scope = (Scope) ((Application) e).getChild(0).clone();
            Expression instantiation = ((Application) e).getChild(1).clone();
            HashMap<Variable, Expression> map = new HashMap<Variable, Expression>();
            map.put(scope.getDummy(), instantiation);
            Step nextStep = new Step(new ExpnDirection("="), scope.getBody().instantiate(map));
            NextStep ns = new NextStep(nextStep, null);
            nextSteps.add(ns);
        }

        for (int i = lawIndex; i < currentLaws.size(); i++) {
            Step[] steps = currentLaws.get(i).match_with(e, direction);
            int checked = 0;
            for (int j = 0; j < steps.length; j++) {
                Step s = steps[j];
                // Steps that leave the focus unchanged are dropped. The duplicate check is keyed
                // by the focus text and compares only with the last step stored under that text.
                if (!s.getFocus().equals(e) && !s.equals(uniqueSteps.get(s.getFocus().toString()))) {
                    NextStep ns = new NextStep(s, currentLaws.get(i).getExpn());
                    nextSteps.add(ns);
                    uniqueSteps.put(s.getFocus().toString(), s);
                    found++;
                    // Leaving the loop early leaves checked below steps.length, so lawIndex stays
                    // on this law and the next call scans it again; uniqueSteps then drops the
                    // steps already added.
                    if (found == DISPLAYED_STEPS) {
                        break;
                    }
                }
                checked++;
            }
            if (checked >= steps.length) {
                lawIndex++;
            }
            if (found >= DISPLAYED_STEPS) {
                return;
            }
        }
    }


    public void updateNextSteps() {
        // Resetting lawIndex makes generateNextSteps rebuild currentLaws from the current scope
        // context.
        nextSteps.clear();
        nextStepsPanel.removeAll();
        lawIndex = 0;
        noMorePrinted = false;
        //Generate the next steps
        generateNextSteps(focusLine.pathExpn(), focusLine.getDirection());
        int i;
        //Cycles through the next steps and prints 'em
        for (i = 0; i < DISPLAYED_STEPS && i < nextSteps.size(); i++) {
            NextStep step = nextSteps.get(i);


            JPanel nextRow = new JPanel(new MigLayout());
            nextRow.setBackground(Color.WHITE);

            JLabel error = new JLabel();
            error.setOpaque(true);
            error.setBackground(Color.red);
            error.setForeground(Color.yellow);

            nextRow.add(error, "dock west");


            JLabel nextLabel = new JLabel(step.getDirection() + " ");
            nextLabel.setFont(UIBits.defaultFont);
            nextLabel.setBackground(Color.white);
            nextLabel.addMouseListener(this);

            nextRow.add(nextLabel, "dock west");

            // Each part is either text or a Variable. Every occurrence of a Variable gets its own
            // field, and fields of the same variable are grouped in step.instMap.
            if (!step.getInstantiables().isEmpty()) {
                for (Object part : step.getExpn().toBasicParts(step.step.instantiables)) {
                    if (part instanceof String) {
                        JLabel l = new JLabel(part.toString());
                        l.setFont(UIBits.defaultFont);
                        l.setBackground(Color.white);
                        l.addMouseListener(this);
                        nextRow.add(l, "dock west");
                    } else {
                        assert part instanceof Variable;
                        JTextField field = new JTextField(part.toString(), 5);
                        field.setForeground(Color.LIGHT_GRAY);
                        field.addKeyListener(new InstListener());
                        field.addMouseListener(instMouseListener);
                        List<JTextField> list;
                        if (step.instMap.containsKey(part)) {
                            list = step.instMap.get(part);
                        } else {

                            list = new ArrayList<JTextField>();
                            step.instMap.put((Variable) part, list);
                        }
                        // Pressing Enter in a field goes to actionPerformed, which looks up the
                        // row from the field's parent.
                        field.addActionListener(this);
                        list.add(field);
                        nextRow.add(field, "dock west");
                    }
                }
            } else {
                JLabel l = new JLabel(step.getExpn().toString());
                l.setFont(UIBits.defaultFont);
                l.setBackground(Color.white);
                l.addMouseListener(this);

                nextRow.add(l, "dock west");
            }

            //Adds row to bottom pane
            nextStepsPanel.add(nextRow, "wrap");

            step.errorLabel = error;
            // The row is the component that selectStep and InstListener match against, and mouse
            // handlers reach it as the parent of the clicked label.
            step.setComponent(nextRow);


        } //endof loop through nextSteps
        JLabel nextSLabel = new JLabel();
        nextSLabel.setForeground(Color.gray);

        if (nextSteps.size() == 0) {
            nextSLabel.setText("(No laws matched)");
        } else if (nextSteps.size() <= DISPLAYED_STEPS) {
            nextSLabel.setText("No more next steps are available");
            noMorePrinted = true;
        }
        nextStepsPanel.add(nextSLabel, "wrap");
        nextStepsPanel.repaint();
        nextStepsPanel.revalidate();
    }

    public void updateFocus() {
        //Updates focus panel
        focusLine.refresh();
    }

    public void updateContext(boolean newScope) {
        updateContext(null, -1, false, newScope);
    }

    /**
     * back true enters a child: parent is the expression zoomed from and index the child. back
     * false leaves one, and parent is unused. newScope marks crossing a scope's body.
     */
    public void updateContext(Expression parent, int index, boolean back, boolean newScope) {
        if (parent != null) {
            // Works on a copy, so removeTopCorners does not change the caller's expression.
            parent = parent.clone();
            parent.removeTopCorners();
        }

        //Updates the contextPanel to the last expressions
        contextPanel.removeAll();
        JLabel title = new JLabel("<html><u>Context</u></html>");
        title.setFont(UIBits.defaultFont);
        contextPanel.add(title, "wrap");

        if (back) {
            // Entering a scope body starts a new layer: properties that mention the dummy go to
            // the grey list, the rest are copied, and scopeContext moves to the new layer.
            if (newScope) {
                assert parent instanceof Scope;
                Stack<List<Expression>> stack = new Stack<List<Expression>>();
                List<Expression> tempGreyProperties = new ArrayList<Expression>();

                for (List<Expression> property : scopeContext) {
                    List<Expression> tempProps = new ArrayList<Expression>();
                    for (Expression ex : property) {
                        if (!(ex.contains(((Scope) parent).getDummy().id))) {
                            tempProps.add(ex);
                        } else {
                            tempGreyProperties.add(ex);
                        }
                    }
                    stack.push(tempProps);
                }
                allContext.push(stack);
                greyContext.push(tempGreyProperties);
                scopeContext = allContext.peek();
            }
            // Requires parent non-null, so the overload with no parent can only be used with back
            // false.
            scopeContext.push(Expression.removeDuplicates(scopeContext, parent.getContext(index)));
        } else {
            // Leaving a scope drops its layer and its grey list together, keeping greyContext one
            // list per extra layer.
            if (newScope) {
                allContext.pop();
                greyContext.pop();
                scopeContext = allContext.peek();
            } else {
                scopeContext.pop();
            }
        }

        // Listed innermost first, then the greyed properties under them.
        for (int i = scopeContext.size() - 1; i >= 0; i--) {
            List<Expression> property = scopeContext.get(i);
            for (Expression ex : property) {
                JLabel context = new JLabel(ex.toString());
                context.setFont(UIBits.defaultFont);
                contextPanel.add(context, "wrap");
            }
        }
        for (int i = greyContext.size() - 1; i >= 0; i--) {
            List<Expression> property = greyContext.get(i);
            for (Expression ex : property) {
                JLabel context = new JLabel(ex.toString());
                context.setFont(UIBits.defaultFont);
                context.setForeground(Color.lightGray);
                contextPanel.add(context, "wrap");
            }
        }
        contextPanel.revalidate();
        contextPanel.repaint();
    }

    public void updateHistory() {
        // With no history yet, only the focus line itself goes into the proof.
        if (undoStack.empty()) {
            proof.add(focusLine);
        } else {
            OldFocusLineData data = undoStack.peek();
            String text;

            //Cornerize the previous expression
            text = maybeAddCorners(data);
            String dirText = data.getDirection().toString();
            OldProof current = focusLine.getParent();

            OldProofLine line = new OldProofLine(current, dirText, text);
            current.add(line);

            int pathDepth = focusLine.pathDepth();
            // Must run after the focus path has changed: a shorter path moves the focus line up to
            // the enclosing proof, a longer one nests a new sub-proof holding it.
            if (data.getPath().size() != pathDepth) {
                if (data.getPath().size() > pathDepth) {
                    //Zooming out
                    current.remove(focusLine);
                    current.getParent().add(focusLine);
                } else if (data.getPath().size() < pathDepth) {
                    //Zooming in
                    focusLine.getPanel().getParent().remove(focusLine.getPanel());
                    OldProof space = new OldProof(current);
                    current.add(space);
                    space.add(focusLine);
                }
            }
            // The scroll bar clamps the value to its maximum, so this scrolls to the newest line.
            topScroll.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
        }//endif
    }


    public void zoomOut() {
        //Checks if zoomable out
        if (focusLine.canZoomOut()) {
            int pathSize = focusLine.pathDepth();
            //Checks if the operation is a undo or redo
            if (undoStack.empty() || undoStack.peek().getPath().size() >= pathSize) {
                // Pushed before focusLine.zoomOut so updateContext and updateHistory can compare
                // the old path on the stack with the new one.
                undoStack.push(focusLine.cloneData());
                redoStack.clear();
                //Sets expression to above
                focusLine.zoomOut();
                //Updates the context
                updateContext(focusLine.pathExpn() instanceof Scope && ((Scope) focusLine.pathExpn()).getBody() == focusLine.expnAt(undoStack.peek().getPath()));
                //Puts proof line into proof history
                updateHistory();
                //Updates focus window
                updateFocus();
                //Updates next steps window
                updateNextSteps();
            } else {
                //If we're undo-ing a zoom-in
                undo();
            }
        }
    }

    public void zoomIn(int i) {
        int pathSize = focusLine.pathDepth();
        // Zooming back into the child just zoomed out of (deeper saved path ending in i, same
        // subexpression) undoes that zoom-out instead of adding lines.
        if (!undoStack.empty() && (undoStack.peek().getPath().size() > pathSize) && (undoStack.peek().getPath().peek() == i) && undoStack.peek().getExpn().at(undoStack.peek().getPath()).equals(focusLine.pathExpn().getChild(i))) {
            //If I'm re-zooming
            undo();
        } else {
            // The saved path is the one before the push of i, so e is the expression being zoomed
            // from.
            undoStack.push(focusLine.cloneData());
            redoStack.clear();

            Expression e = focusLine.expnAt(undoStack.peek().getPath());
            //If scoped, put up the grey context
            updateContext(focusLine.pathExpn(), i, true, (e instanceof Scope && ((Scope) e).getBody() == e.getChild(i)));

            // Only after updateContext, which needs the parent expression at the old path and the
            // child index.
            focusLine.getPath().push(i);
            //Puts proof line into proof history
            updateHistory();
            //Updates focus window
            updateFocus();
            //Updates next steps window
            updateNextSteps();
        }
    }


    public void undo() {
        int pathSize = focusLine.pathDepth();
        //Checks if undoable and undos
        if (!undoStack.empty()) {
            OldFocusLineData data = undoStack.peek();
            //Throws the data on the redoStack
            redoStack.push(focusLine.cloneData());
            // A negative diff means the saved state is deeper, so the undone action was a zoom-out
            // and the context is entered again. A positive diff means a zoom-in is undone and the
            // context is left.
            int diff = pathSize - data.getPath().size();
            if (diff < 0) {
                //If you've zoomed out
                //Updates context
                Expression parent = focusLine.pathExpn();
                updateContext(parent, data.getPath().peek(), true, parent instanceof Scope && ((Scope) parent).getBody() == focusLine.expnAt(data.getPath()));
            } else if (diff > 0) {
                //If you've zoomed in
                //Updates context
                Expression parent = focusLine.expnAt(data.getPath());
                updateContext(parent instanceof Scope && ((Scope) parent).getBody() == focusLine.pathExpn());
            }
            // The context is worked out before this, while the focus line still shows the state
            // being undone.
            focusLine.setData(data);
            //Removes data from undoStack
            undoStack.pop();
            //Removes the current proof's last line
            OldProof current = focusLine.getParent();
            // Drops the proof line that updateHistory added for the undone action.
            current.removeLast();
            //Updates focus window
            updateFocus();
            //Updates next steps window
            updateNextSteps();
        }//endif
    }

    public void redo() {
        int pathSize = focusLine.pathDepth();
        //Checks if redoable
        if (!redoStack.empty()) {
            OldFocusLineData data = redoStack.peek();
            undoStack.push(focusLine.cloneData());
            // Same sign rule as undo: negative re-enters the child, positive leaves it.
            int diff = pathSize - data.getPath().size();
            if (diff < 0) {
                //If we're zooming back in
                //Updates context
                Expression parent = focusLine.pathExpn();
                updateContext(parent, data.getPath().peek(), true, parent instanceof Scope && ((Scope) parent).getBody() == focusLine.expnAt(data.getPath()));
            } else if (diff > 0) {
                //If we're zooming back out
                //Updates context
                updateContext(focusLine.expnAt(data.getPath()) instanceof Scope && ((Scope) focusLine.expnAt(data.getPath())).body == focusLine.pathExpn());
            }
            focusLine.setData(data);

            redoStack.pop();
            // After setData, so the line for the redone action is added for the restored state.
            updateHistory();

            //Updates focus window
            updateFocus();
            //Updates next steps window
            updateNextSteps();
        }//endif
    }





    /*Shows the proof text in a separate window so it can be copied
     */
    private void copyProofTextUnicodeFormatted() {
        String s = this.proof.toString();

        JTextArea jta = new JTextArea(20, 60);
        jta.setText(s);

        // Selects all the text so it can be copied at once.
        jta.setSelectionStart(0);
        jta.setSelectionEnd(s.length());

        JScrollPane jsp = new JScrollPane(jta);
        jsp.setSize(500, 700);
        JFrame window = new JFrame("Proof text");
        window.add(jsp);
        window.setSize(jsp.getSize());
        window.setVisible(true);

    }


    public void sweep(List<ProofLabel> selection) {
        assert selection != null;
        // An empty selection leaves min at Integer.MAX_VALUE and max at Integer.MIN_VALUE, so they
        // differ and structure is called.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (ProofLabel expn : selection) { //this is the number of the node
            int num = focusLine.getPartNumber(expn);
            if (num > max) max = num;
            if (num < min) min = num;
        }
        // A single part is unstructured; two or more group everything from the lowest to the
        // highest part number.
        if (max == min) {
            focusLine.getExpression().unstructure(focusLine.getPath(), max);
        } else {
            focusLine.getExpression().structure(focusLine.getPath(), max, min);
        }
        updateFocus();
        updateNextSteps();
    }

    /**
     * Append more next steps onto the current UI
     */
    public void moreSteps() {
        //Prints more next steps on screen
        int i;
        //number of components currently in the next steps panel
        int nextDisplayed = nextStepsPanel.getComponentCount();

        //Generates next steps if more than end of nextSteps
        generateNextSteps(focusLine.pathExpn(), focusLine.getDirection());

        //Loops through next steps up to DISPLAYED_STEPS at a time
        for (i = nextDisplayed; i < (DISPLAYED_STEPS + nextDisplayed) && i < nextSteps.size(); i++) {
            NextStep step = nextSteps.get(i);
            JLabel l = new JLabel(step.getDirection() + " " + step.getExpn());
            l.setFont(UIBits.defaultFont);
            l.addMouseListener(this);
            JPanel nextRow = new JPanel(new MigLayout());
            nextRow.setBackground(Color.WHITE);
            nextRow.add(l, "dock west");
            //Add this to GUI
            nextStepsPanel.add(nextRow, "wrap");
            step.setComponent(nextRow);
        }
        // The end notice is added once; noMorePrinted also guards against updateNextSteps having
        // already printed it.
        if (i - nextDisplayed < DISPLAYED_STEPS && !noMorePrinted) {
            JLabel nextStepsCutOffLabel = new JLabel("No more next steps are available");
            nextStepsCutOffLabel.setForeground(Color.gray);
            nextStepsPanel.add(nextStepsCutOffLabel);
            noMorePrinted = true;
        }
        nextStepsPanel.revalidate();
        nextStepsPanel.repaint();
    } //endof moreSteps()

    /**
     * Format the proof string and return a string that applies the corners,
     * allows for unstructure to work effectively.
     */
    public String maybeAddCorners(OldFocusLineData data) {
        Expression e = data.getExpn().at(data.getPath());
        String text = "";
        //If we zoomed in, put corners around the zoomed-in child
        int cornerIndex = -1;
        // Only after a zoom-in: the child index just pushed onto the focus path picks the part to
        // mark.
        if (data.getPath().size() < focusLine.pathDepth()) {
            cornerIndex = focusLine.getPath().peek();
        }


        int i = 0;
        for (Object part : e.toPartsWithCorners()) {
            String ts = part.toString();
            if (!(part instanceof String)) {
                ts = ((Expression) part).toStringWithCorners();
                // i counts only the Expression parts, so child indices follow their order. With
                // parts a, "+", b and child 1, the text is "a+" followed by b wrapped in LCB and
                // RCB.
                if (cornerIndex == i) {
                    ts = LCB + ts + RCB;
                }
                i++;
            }
            text += ts;
        }
        return text;
    }


    /**
     * Applies the selected next step to the focus line
     *
     * @param comp  selected component in the next step panel
     * @param param button of mouse that is pressed
     * @note used for mouse
     */
    public void selectStep(Component comp, int param) {
        //No step selected
        NextStep step = null;
        //Finds selected next step in list
        for (int i = 0; i < nextSteps.size(); i++) {
            // comp is the row panel, matched by identity against the component set on each step.
            if (nextSteps.get(i).getComponent() == comp) {
                step = nextSteps.get(i);
                break;
            }
        }
        assert step != null;
        try {
            if (!step.instMap.isEmpty()) {
                HashMap<Variable, Expression> instantiationMap = new HashMap<Variable, Expression>();
                for (Variable v : step.instMap.keySet()) {
                    // Each variable is read from its first field only; InstListener copies typing
                    // into the other fields of the same variable.
                    instantiationMap.put(v, Main.parse(step.instMap.get(v).get(0).getText(), false).get(0));
                }
                step.setExpn(step.getExpn().instantiate(instantiationMap).clone());
            }
            //Checks if step was created from a Scope
            if (step.getLaw() == null) {
            }

            // Parsing comes first, so a parse error leaves the undo and redo stacks and the focus
            // unchanged.
            undoStack.push(focusLine.cloneData());
            redoStack.clear();
            // The replacement is made on a copy of the focused expression.
            Expression e = focusLine.getExpression().clone().replace(focusLine.getPath(), step.getExpn());
            focusLine.setExpression(e);
            focusLine.setDirection(step.getDirection());

            updateHistory();
            updateFocus();
            updateNextSteps();


        } catch (Exception e) {
            // Any exception in the block, not only a parse failure, shows this text in the row's
            // red label.
            step.errorLabel.setText("Parse Error");
            nextStepsPanel.repaint();
            nextStepsPanel.revalidate();
        }

    } /*one selected step (mouse event) */

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { //Exits window
            System.exit(0);
        } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) { //Undo
            undo();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) { //Redo
            redo();
        } else if (e.getKeyChar() == '+') { //More next steps
            moreSteps();
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            zoomOut();
        } else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            //Shows the selection overlay and clears the part highlights
            getGlassPane().setVisible(true);
            for (ProofLabel label : focusLine.getFocusExpnParts().keySet()) {
                label.setBackground(Color.white);
                label.setToolTipText(null);
            }
        }
    } //endof keyPressed()

    public void mouseClicked(MouseEvent e) {
        // The source is a label or field inside a row, and the row is what selectStep matches.
        selectStep(((Component) e.getSource()).getParent(), e.getButton());
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            getGlassPane().setVisible(false);
            if (getGlassPane() instanceof SelectionPanel) {
                ((SelectionPanel) getGlassPane()).select();
            }
            for (ProofLabel label : focusLine.getFocusExpnParts().keySet()) {
                label.setToolTipText("Zoom In");
            }
        }
    }

    public void keyTyped(KeyEvent e) {
        //UNUSED
    }

    public void mousePressed(MouseEvent e) {
        this.requestFocus();
    }

    public void mouseReleased(MouseEvent e) {
        //UNUSED
    }

    public void mouseEntered(MouseEvent e) {
        ((Component) e.getSource()).getParent().setBackground(UIBits.lightOrange);
    }

    public void mouseExited(MouseEvent e) {
        ((Component) e.getSource()).getParent().setBackground(Color.white);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    private void saveProofSequence() {
        try (ObjectOutput out = new ObjectOutputStream(new FileOutputStream("C:\\Users\\someuser\\Documents\\School\\CSC494\\prooftool-proj\\src\\prooftool\\outfile.txt"))) {
            JOptionPane.showMessageDialog(null, "Working... This might take a while.");
            out.writeObject(proof);
            out.close();
            JOptionPane.showMessageDialog(this, "Done. Saved as C:\\Users\\someuser\\Documents\\School\\CSC494\\prooftool-proj\\src\\prooftool\\outfile.txt");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.toString());
            ex.printStackTrace();
        }
    }

    private void loadProofSequence() {

        JOptionPane.showMessageDialog(this, "Attempting to load");
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream("C:\\Users\\someuser\\Documents\\School\\CSC494\\prooftool-proj\\src\\prooftool\\outfile.txt"))) {
            // The proof is read first, so a failed read leaves the old one in place. The old one
            // is then cleared and swapped for the read one; rebuild and initHistoryPane recreate
            // its panels.
            OldProof loaded = (OldProof) ois.readObject();
            proof.clearAll();
            proof = loaded;
            //rebuilds the loaded proof's components
            proof.rebuild();
            initHistoryPane();
            updateFocus();
            updateNextSteps();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.toString());
            ex.printStackTrace();
        }
        JOptionPane.showMessageDialog(this, "Load complete");

    }

    private void createNewDocument() {
        JOptionPane.showMessageDialog(this, "You tried to make a new document.\nTry again later, when it's been implemented.");

    }

    private void showLawLibrary() {
        library.setVisible(true);
    }

    private void buildToolbar() {
        tools = new JToolBar("Tools");
        tools.setFloatable(false);

        //Icons are read from the images folder in the working directory
        String current = System.getProperty("user.dir");
        String fileseparator = System.getProperty("file.separator");
        String folder = "images";
        current = current + fileseparator + folder + fileseparator;
        String[] iconArray = new String[]{"Save-icon-small.png", "Load-icon-small.png", "Undo-icon-small.png", "Redo-icon-small.png", "Zoom-Out-icon-small.png", "Copy-icon-small.png", "New-icon-small.png", "Law-icon-small.png"};
        final String toolTipTextArray[] = new String[]{"Save proof", "Load proof", "Undo last action", "Redo last undone action", "Zoom out of current context", "Show raw text of proof", "Start a new proof", "Select law files to use"};

        for (int i = 0; i < iconArray.length; i++) {
            try {
                String URLofImage;
                URLofImage = current + fileseparator + iconArray[i];
                File file = new File(URLofImage);
                BufferedImage image = ImageIO.read(file);
                JButton b = new JButton(new ImageIcon(image));
                b.setToolTipText(toolTipTextArray[i]);
                // Each listener keeps its own copy of i, so every button calls its own case in
                // buttonMethodSwitch.
                final int k = i;
                b.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonMethodSwitch(k);
                    }
                });

                b.addMouseListener(returnFocus);
                tools.add(b);
            } catch (Exception ex) {
                // A button whose image fails to load is left out, but the others keep their case
                // numbers because k follows i.
                ex.printStackTrace(); //if you could get a broken, or missing, image
                //file, we would catch it here.

            }
        } //end for loop adding buttons and initialize their actionListeners
    }


    public void actionPerformed(ActionEvent e) {
        // An Enter press in an instantiation field applies its row's step, as a mouse click would.
        selectStep(((Component) (e.getSource())).getParent(), 1);
    }

    OldProof getTopLevelProof() {
        return proof;
    }

    //Mirrors typing into one instantiation field to the other fields of the same variable
    private class InstListener extends KeyAdapter {


        @Override
        public void keyTyped(KeyEvent e) {
            // The source field's text does not yet include the typed character here, so it is
            // appended when mirrored; Backspace copies the text as it is.
            JTextField source = (JTextField) e.getSource();
            Container parent = source.getParent();
            NextStep step = null;
            List<JTextField> fields = new ArrayList<JTextField>();
            for (int i = 0; i < nextSteps.size(); i++) {
                // Rows are matched by identity with the component set in updateNextSteps.
                if (nextSteps.get(i).getComponent() == parent) {
                    step = nextSteps.get(i);
                    break;
                }
            }
            assert step != null;
            for (Variable v : step.instMap.keySet()) {
                // Only the fields grouped with the source under the same variable are updated; if
                // none match, fields stays empty and nothing changes.
                if (step.instMap.get(v).contains(source)) {
                    fields = step.instMap.get(v);
                }
            }

            for (JTextField f : fields) {
                if (f != source) {
                    f.setForeground(Color.black);
                    if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
                        f.setText(source.getText());
                    else
                        f.setText(source.getText() + e.getKeyChar());
                }
            }
        }


    }
}
