package caltabex.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import caltabex.backend.Direction;
import caltabex.backend.ExpnDirection;
import caltabex.tool.Main;
import caltabex.util.ExpressionUtils;

/**
 * An input row with a direction field, an expression field and an optional copy button. Enter adds
 * the typed line under the predecessor.
 */
class ExpressionInputBox extends JPanel implements KeyListener {

    /**
     * Shared by all boxes. setGui must run before any box is built, because the constructor writes
     * gui.directEntry, so the newest box becomes the current one.
     */
    private static NewUI gui;
    private JTextComponent textField, directionField;
    private ScreenProofLine2 predecessor;
    private JButton copyButton;
    private int MinimumTextBoxWidth = 10;
    private String directEntryText = "";
    private Direction directEntryDir = ExpressionUtils.eqDir;

 /* Creates a text area component. This will be referred to to do the
    actual input. */

    private JTextComponent makeExpnArea(int width) {
        RSyntaxTextArea text = new RSyntaxTextArea(1, width);
        text.setEditable(true);
        text.setLineWrap(true);
        text.setAntiAliasingEnabled(true);
        text.setFont(UIBits.defaultFont);
        text.setHighlightCurrentLine(false);
        text.setTabSize(3);
        text.setBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        return text;
    }

    private JTextComponent makeDirectionArea(int width) {
        RSyntaxTextArea text = new RSyntaxTextArea(1, 3);
        text.setEditable(true);
        text.setLineWrap(true);
        text.setAntiAliasingEnabled(true);
        text.setFont(UIBits.defaultFont);
        text.setHighlightCurrentLine(false);
        text.setBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        return text;
    }

    /* Constructs the input box with a direction field, an expression field
    and, unless emptyLine is set, a button that copies the predecessor line. */

    ExpressionInputBox(ScreenProofLine2 predecessor, Color background, boolean emptyLine) {
        super(new MigLayout("ins 2 0 5 0"));
        gui.directEntry = this;

        setBackground(background);
        // When emptyLine is false, predecessor must be non-null. Its text and direction are kept for
        // the copy button; otherwise the copy text stays empty and the direction stays at equality.
        if (!emptyLine) {
            directEntryText = predecessor.getExpn().toString();
            directEntryDir = predecessor.getDirection();
        }

        this.predecessor = predecessor;

        textField = makeExpnArea(25);
        directionField = makeExpnArea(3);
        copyButton = UIBits.createButton("Copy-last-icon-small-0.png", "Copy Last");
        textField.addKeyListener(this);
        directionField.addKeyListener(this);
        copyButton.addActionListener(copyListener);
        // The trailing "!" fixes these widths in MigLayout whatever the column counts given to the
        // areas.
        add(directionField, "width 35!");
        add(textField, "width " + UIBits.prooflineLength + "!");
        if (!emptyLine)
            add(copyButton);
    }

    /* Adds a new line built from the fields when fired. */

    private ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            addNewLine();
        }
    };

    private void addNewLine() {
        String text = textField.getText();
        String direction = directionField.getText();
        // The direction text is passed unchecked, so an empty field gives an empty direction.
        gui.addNewLine(predecessor, text, new ExpnDirection(direction));
    }

    public static void setGui(NewUI gui) {
        ExpressionInputBox.gui = gui;
    }

    public boolean isPrintableChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // False for control characters, an undefined key char, characters outside any Unicode
        // block, and the Specials block.
        return (!Character.isISOControl(c)) &&
                c != KeyEvent.CHAR_UNDEFINED &&
                block != null &&
                block != Character.UnicodeBlock.SPECIALS;
    }

    public void keyPressed(KeyEvent e) {
        // Consumed so the area inserts no newline. Shift+Enter is left alone and inserts one.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()) {
            e.consume();
            addNewLine();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    public void setCaret() {
        textField.setCaretPosition(0);
    }

    private ActionListener copyListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            textField.setText(directEntryText);
            directionField.setText(directEntryDir.toString());
        }
    };

    @Override
    public void keyTyped(KeyEvent e) {
        // This method replaces ascii chars followed by space with their unicode equivalents.
        if (e.getSource() instanceof JTextComponent) {

            JTextComponent sourceComp = (JTextComponent) e.getSource();
            char typedChar = e.getKeyChar();

            // Conversion runs only when a space is typed, and it converts the whole text, not just
            // the last word.
            if (typedChar == KeyEvent.VK_SPACE) {
                String source = sourceComp.getText();
                String dest = Main.toUnicode(source); // Converting the source from ascii to unicode

                // Read before the space is inserted, so this is where the space would go.
                int offset = sourceComp.getCaretPosition(); // Current caret position in the source before update
                String previousSource = source.substring(0, offset);
                String previousDest = Main.toUnicode(previousSource);

                if (!dest.equals(source)) {
                    sourceComp.setText(dest);
                    // The caret moves back by how much the text before it shrank: if the 10
                    // characters before the caret convert to 7, delta is 3 and the caret goes from
                    // 10 to 7.
                    int delta = previousSource.length() - previousDest.length();
                    sourceComp.setCaretPosition(offset - delta);
                    // Consuming the event drops the typed space once the text has changed;
                    // otherwise the space is inserted as usual.
                    e.consume();
                }
            }
        }
    }
}
