/*
 * Implements rubber-band selection over the proof labels of a focus panel: pressing and dragging
 * the mouse draws a rectangle on this component and highlights every selectable label it touches.
 * The listener stores the anchor rectangle from the press in currentRect, and each drag resizes
 * it. updateDrawableRect turns that into a positive, clipped rectToDraw, which is used both for
 * painting and for hit-testing in the focus panel's coordinates. On release the backgrounds are
 * reset and selectedLabels is handed to whichever UI built the panel. shiftReleased gates drags so
 * that only a press starts a new sweep.
 */
package caltabex.gui.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import caltabex.gui.NewUI;
import caltabex.gui.ProofLabel;
import caltabex.gui.ScreenProofLine;
import caltabex.gui.UIBits;
import caltabex.gui.oldgui.OldFocusLine;
import caltabex.gui.oldgui.ProverUI;

public class SelectionPanel extends JComponent {

    /**
     * Container whose child components are hit-tested; label bounds are read in its coordinate
     * space.
     */
    private final Container focusPanel;

    private final ProverUI gui;
    private final NewUI newgui;
    /**
     * Only labels that are keys of this map can be highlighted or selected; the Integer values are
     * never read here.
     */
    private final HashMap<ProofLabel, Integer> highlightable; //which are selectable
    /**
     * currentRect holds the press point and the signed drag size, so its width and height may be
     * negative; rectToDraw is the same area normalised to positive size and clipped to this
     * component.
     */
    private Rectangle currentRect = null;
    private Rectangle rectToDraw = null;

    public List<ProofLabel> selectedLabels = new ArrayList<ProofLabel>();
    private final static Color defaultColor = UIBits.selectionColor;
    /**
     * False only between a mouse press and the next release or select() call; drags outside that
     * window are ignored.
     */
    private boolean shiftReleased = false;

    public SelectionPanel(NewUI gui, ScreenProofLine line) {
        this(null, gui, line.getLastPanel(), line.getFocusExpnParts());
    }

    public SelectionPanel(ProverUI gui, OldFocusLine line) {
        this(gui, null, line.getPanel(), line.getFocusExpnParts());
    }

    private SelectionPanel(ProverUI gui, NewUI newgui, Container focusPanel, HashMap<ProofLabel, Integer> highlightable) {
        super();
        this.focusPanel = focusPanel;
        this.highlightable = highlightable;
        this.newgui = newgui;
        this.gui = gui;

        // One listener handles both press/release and drag events, and it shares this panel's
        // fields.
        SelectionListener sl = new SelectionListener(this);
        this.addMouseListener(sl);
        this.addMouseMotionListener(sl);

    }

    /**
     * Cancels a sweep from outside: collapses the rectangle to zero size, restores the default
     * background on every ProofLabel, blocks further drags until the next press, and empties the
     * selection without notifying any UI.
     */
    public void select() {
        if (currentRect != null) {
            currentRect.setSize(0,0);
            updateDrawableRect(SelectionPanel.this.getWidth(),
                    SelectionPanel.this.getHeight());
        }
        for (Component c: focusPanel.getComponents()){
            if(c instanceof ProofLabel)
                ((ProofLabel)c).setBackground(defaultColor);
        }
        shiftReleased = true;
        selectedLabels = new ArrayList<ProofLabel>();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Graphics.drawRect covers width+1 by height+1 pixels, so the rectangle below draws
        // width-1 and height-1 to fill exactly rectToDraw.
        super.paintComponent(g);

        //Draw a rectangle on top of the colored squares.
        if (currentRect != null) {
            //draw the rectangle normally
            g.drawRect(rectToDraw.x, rectToDraw.y,
                    rectToDraw.width-1, rectToDraw.height-1);
        }
    }

    //Update rectToDraw after currentRect changes.
    private void updateDrawableRect(int compWidth, int compHeight) {
        // Example: press at x=50 and drag to x=20 gives width -30, which becomes width 30 at x =
        // 50-30+1 = 21.
        int x = currentRect.x;
        int y = currentRect.y;
        int width = currentRect.width;
        int height = currentRect.height;

        //Make the width and height positive, if necessary.
        if (width < 0) {
            width = 0 - width;
            x = x - width + 1;
            // Dragging past the left edge (press at 10, drag to -20) gives x=-19, width 30, and
            // this trims it to x=0, width 11.
            if (x < 0) {
                width += x; 
                x = 0;
            }
        }
        if (height < 0) {
            height = 0 - height;
            y = y - height + 1;
            if (y < 0) {
                height += y; 
                y = 0;
            }
        }

        //The rectangle shouldn't extend past the drawing area.
        if ((x + width) > compWidth) {
            // Clips the right and bottom edges to the component size passed in.
            width = compWidth - x;
        }
        if ((y + height) > compHeight) {
            height = compHeight - y;
        }

        //Update rectToDraw.
        rectToDraw = new Rectangle(x, y, width, height);
    }

    /**
     * Holds no state of its own apart from pane, which is this SelectionPanel and is used as the
     * source space for converting coordinates.
     */
    private class SelectionListener extends MouseInputAdapter {
        private JComponent pane;

        public SelectionListener(JComponent p) {
            pane = p;
        }

        /**
         * Mouse is pressed; if a drag follows, a rectangle will be drawn.
         */
        public void mousePressed(MouseEvent e) {
            shiftReleased = false;
            // Every sweep starts as a 1x1 rectangle at the press point, so a plain click still
            // selects the label under the cursor.
            currentRect = new Rectangle(e.getX(), e.getY(), 1, 1);
            updateDrawableRect(getWidth(), getHeight());
            highlightSelected();
        }

        /**
         * Mouse is dragged; while the sweep is active, resize the rectangle
         * and highlight the labels it covers.
         */
        public void mouseDragged(MouseEvent e) {
            if (!shiftReleased) {
                updateSize(e);
                highlightSelected();
            }
        }

        /**
         * Mouse is released; clears the highlighting and passes the
         * selected labels on to the UI.
         */
        public void mouseReleased(MouseEvent e) {
            // Zero size makes paintComponent draw an empty rectangle, which removes the visible
            // band.
            if (currentRect != null) {
                currentRect.setSize(0, 0);
                updateDrawableRect(getWidth(), getHeight());
            }
            for (Component c: focusPanel.getComponents()){
                if(c instanceof ProofLabel)
                    c.setBackground(defaultColor);
            }
            shiftReleased = true;
            // The NewUI constructor leaves gui null, so its sweeps go to newgui; the selection
            // list itself is not cleared here.
            if (gui != null)
                gui.sweep(selectedLabels);
            else
                newgui.sweep(selectedLabels);


            repaint();
        }

        //Update currentRect to the current drag position.
        private void updateSize(MouseEvent e) {
            int x = currentRect.x;
            int y = currentRect.y;
            int w = e.getX() - x;
            int h = e.getY() - y;
            // A zero width or height is replaced by 1 so that the rectangle never becomes empty
            // and can still intersect a label.
            if (w == 0) w = 1;
            if (h == 0) h = 1;
            currentRect.setSize(w, h);
            updateDrawableRect(getWidth(), getHeight());
            repaint();
        }

        private void highlightSelected() {
            Point topleft = new Point(
                    (int)(rectToDraw.getX()),
                    (int)(rectToDraw.getY())
                    );
            // rectToDraw is in this panel's coordinates, but label bounds are relative to
            // focusPanel, so only the corner is translated and the size is kept.
            Point topleftnew = SwingUtilities.convertPoint(
                    pane, topleft, focusPanel);
            // The selection is rebuilt from scratch on every move, so labels that the band leaves
            // are dropped.
            selectedLabels = new ArrayList<ProofLabel>();
            Rectangle selRect = new Rectangle((int)(topleftnew.getX()),
                    (int)(topleftnew.getY()),
                    (int)(rectToDraw.getWidth()),
                    (int)(rectToDraw.getHeight()));

            Rectangle currentLabel;
            for (Component c: focusPanel.getComponents()){
                currentLabel = new Rectangle(c.getX(), c.getY(), c.getWidth(), c.getHeight());
                // Components that are not selectable keep their current background.
                if (isHighlightable(c)){
                    if (selRect.intersects(currentLabel)){
                        selectedLabels.add((ProofLabel)c);
                        c.setBackground(Color.GREEN);
                    } else {
                        c.setBackground(defaultColor);
                    }
                }
            }
            focusPanel.repaint();
            repaint();
        }
        private boolean isHighlightable(Component c) {
            if (c instanceof ProofLabel)
                return highlightable.containsKey((ProofLabel) c);
            else
                return false;
        }

    }
}
