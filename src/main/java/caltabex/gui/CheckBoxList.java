/*
 * A JList whose model entries are JCheckBox objects, drawn by the inner renderer and toggled by
 * mouse presses, with a small demo frame in main. Both constructors call init, which installs the
 * renderer and the press listener. The listener flips the checked state of the box stored in the
 * model and repaints. The renderer then paints that same box, with black text when checked and
 * light grey when unchecked. Every model entry must be a JCheckBox, because both the listener and
 * the renderer cast entries to that type.
 */
package caltabex.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class CheckBoxList extends JList {

    protected static Border noFocusBorder =
            new EmptyBorder(1, 1, 1, 1);

    /**
     * Applied to every checkbox the renderer paints. It overrides whatever font the entry had.
     */
    public final static Font defaultFont =
            new Font("DejaVu Sans", Font.PLAIN, 18);

    public static final Border whiteBorder =
            BorderFactory.createLineBorder(Color.white);

    public void init() {
        setCellRenderer(new CellRenderer());

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // JList returns -1 here only for an empty list. A press below the last row yields
                // the nearest index, so it toggles the last box.
                int index = locationToIndex(e.getPoint());

                if (index != -1) {
                    JCheckBox checkbox =
                            (JCheckBox) getModel().getElementAt(index);
                    // The model's own checkbox is flipped, so the new state persists and is what
                    // the renderer reads on the repaint that follows.
                    checkbox.setSelected(
                            !checkbox.isSelected());
                    repaint();
                }
            }
        });

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public CheckBoxList(ListModel model) {
        super(model);
        init();
    }

    public CheckBoxList() {
        init();
    }

    /**
     * Returns the model's checkbox itself rather than one shared component, so each call restyles
     * that entry. List selection sets its background, and its checked state sets its text colour.
     */
    protected class CellRenderer implements ListCellRenderer {
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkbox = (JCheckBox) value;
            checkbox.setOpaque(true);
            checkbox.setBackground(isSelected ?
                    getSelectionBackground() : getBackground());
            checkbox.setEnabled(isEnabled());
            checkbox.setFont(defaultFont);
            checkbox.setFocusPainted(false);
            checkbox.setForeground(checkbox.isSelected() ?
                    Color.black : Color.lightGray);
            checkbox.setBorder(BorderFactory.createEmptyBorder());
            checkbox.setBorder(whiteBorder);
            checkbox.setSelected(((JCheckBox) value).isSelected());
            return checkbox;
        }
    }

    public static void main(String[] args) {
        // model is what will go inside the list
        javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
        JFrame frame = new JFrame("Law Library");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        CheckBoxList list = new CheckBoxList(model);

        // The first entry starts checked and the other three unchecked, so the demo shows both
        // text colours.
        JCheckBox box = new JCheckBox("A Great Law List");
        box.setSelected(true);
        model.addElement(box);

        model.addElement(new JCheckBox("A Great Law List"));
        model.addElement(new JCheckBox("A Great Law List"));
        model.addElement(new JCheckBox("A Great Law List"));

        JScrollPane scrollPane = new JScrollPane(list);

        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception f) {
        }

        JPanel contentPanel = new JPanel(new MigLayout());

        JCheckBox checkBox = new JCheckBox();
        // "split 2" shares the first cell between this checkbox and the label added next.
        contentPanel.add(checkBox, "split 2");

        JLabel label = new JLabel("Law Lists", SwingConstants.CENTER);
        label.setBackground(Color.red);
        label.setOpaque(true);

        contentPanel.add(label, "growx, align right");
        contentPanel.add(scrollPane, "newline");
        contentPanel.add(new JButton("Add"), "alignx right, split 2, newline");
        contentPanel.add(new JButton("Remove"));

        frame.getContentPane().add(contentPanel);

        // One visible row per entry, four here, so the packed frame shows every box without
        // scrolling.
        list.setVisibleRowCount(list.getModel().getSize());
        frame.pack();
        frame.setVisible(true);
    }
}
