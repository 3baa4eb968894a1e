package caltabex.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * This mouse adapter keeps track of when the mouse hovers over a component and gives it a different background color
 *
 */
public class HoverMouseAdapter extends MouseAdapter {
    /** color of this component before the mouse entered the component */
    Color lastBgColor = null;
    /** color of the component when the mouse is over it */
    Color hoverColor;

    /**
     * Create a HoverMouseAdapter that sets the background color of the component to hoverColor when the mouse enters it
     */
    public HoverMouseAdapter(Color hoverColor) {
        this.hoverColor = hoverColor;
    }

    /**
     * Sets the background color of the component to hoverColor
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        if(e.getSource()instanceof JComponent) {
            JComponent comp = (JComponent)e.getSource();
            // Without opacity Swing does not paint the background, so the hover colour would not
            // show.
            comp.setOpaque(true);
            // Only one colour is kept, so an adapter shared by several components relies on each
            // enter being followed by its own exit.
            lastBgColor = comp.getBackground();
            comp.setBackground(hoverColor);
        }
    }

    /**
     * Sets the background color of the component back to what it was when the mouse entered it
     */
    @Override
    public void mouseExited(MouseEvent e) {
        // An exit with no recorded enter leaves the background untouched.
        if(lastBgColor == null) return;
        if(e.getSource()instanceof JComponent) ((JComponent)e.getSource()).setBackground(lastBgColor);
    }
}
