/*
 * A highlight painter that, instead of filling the highlighted range, draws short L-shaped corner
 * marks along its top or bottom edge in the painter's colour. The painter stores the start and end
 * offsets of its range. It draws the left corner only on the fragment that begins at start and the
 * right corner only on the fragment that ends at end, so a highlight wrapping over several lines
 * is bracketed at its two ends. The static highlight method installs one such highlight after
 * removing every earlier one drawn by this class.
 */
package caltabex.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class CornerPainter extends DefaultHighlighter.DefaultHighlightPainter {
	
	/**
	 * Longest arm of a corner mark in pixels. It shrinks to width-1 or height-1 for smaller areas.
	 */
	int size = 5;
	boolean top;
	int start;
	int end;

	/**
	 * Leaves start and end at 0, so corners appear only where a fragment's offset equals 0.
	 */
	public CornerPainter(Color color, boolean top) {
		super(color);
        this.top = top;
	}
	
	public CornerPainter(Color color, boolean top, int start, int end) {
		super(color);
		this.top = top;
		this.start = start;
		this.end = end;
	}

	@Override
	public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c, View view) {

		Rectangle savedAlloc = getDrawingArea(offs0, offs1, bounds, view);

		// No area means the offsets could not be mapped, so nothing is drawn.
		if (savedAlloc == null) {
			return null;
		}

		Color col = getColor();
		// A null painter colour falls back to the component's selection colour.
		g.setColor(col == null ? c.getSelectionColor() : col);

		if (top)
			drawTopCorners(g, savedAlloc, offs0, offs1);
		else drawBottomCorners(g, savedAlloc, offs0, offs1);

		return savedAlloc;
	}

	private void drawTopCorners(Graphics g, Rectangle alloc, int offs0, int offs1) {
		// Example: a fragment 3 pixels wide gives w = min(2, 5) = 2, keeping both arms inside the
		// box.
		int w = Math.min(alloc.width - 1, size);

		int h = Math.min(alloc.height - 1, size);

		// offs0 and offs1 are those of the fragment being painted, so only the fragment that opens
		// the range gets the left corner.
		if (offs0 == start) {
			g.drawLine(alloc.x, alloc.y, alloc.x, alloc.y + h);
			g.drawLine(alloc.x, alloc.y, alloc.x + w, alloc.y);
		}

		if (offs1 == end) {
			g.drawLine(alloc.x + alloc.width - 1, alloc.y, alloc.x
					+ alloc.width - 1, alloc.y + h);
			g.drawLine(alloc.x + alloc.width - 1, alloc.y, alloc.x
					+ alloc.width - 1 - w, alloc.y);
		}
	}
	
	private void drawBottomCorners(Graphics g, Rectangle alloc, int offs0, int offs1) {
		int w = Math.min(alloc.width - 1, size);

		int h = Math.min(alloc.height - 1, size);

		// Bottom marks start on the last pixel row, alloc.y + height - 1, and their vertical arms
		// run upward by h.
		if (offs0 == start) {
			g.drawLine(alloc.x, alloc.y + alloc.height - 1,
					alloc.x, alloc.y + alloc.height - 1 - h);
			g.drawLine(alloc.x, alloc.y + alloc.height - 1,
					alloc.x + w, alloc.y + alloc.height - 1);
		}

		if (offs1 == end) {
			g.drawLine(alloc.x + alloc.width - 1, alloc.y + alloc.height - 1, 
					alloc.x + alloc.width - 1, alloc.y + alloc.height - 1 - h);
			g.drawLine(alloc.x + alloc.width - 1, alloc.y + alloc.height - 1,
					alloc.x + alloc.width - 1 - w, alloc.y + alloc.height - 1);
		}
	}
	
	
	/**
	 * Removes the highlights painted by any CornerPainter.
	 * 
	 * @param textComponent the component whose highlights are removed
	 */

	public static void removeHighlights(JTextComponent textComponent) {
		// Only highlights whose painter is a CornerPainter are removed; highlights drawn by other
		// painters stay.
		Highlighter hl = textComponent.getHighlighter();
		Highlighter.Highlight[] hilites = hl.getHighlights();

		for (int i = 0; i < hilites.length; i++) {
			if (hilites[i].getPainter() instanceof CornerPainter) {
				hl.removeHighlight(hilites[i]);
			}
		}
	}

	/**
	 * Helper method transforms the model space coordinate into the view space
	 * coordinate and returning the instance of Rectangle with the calculated
	 * coordinates.
	 * 
	 * @param offs0 start offset in the model
	 * @param offs1 end offset in the model
	 * @param bounds area allocated to the view
	 * @param view the view being painted
	 * @return the area to draw in, or null if the offsets are invalid
	 */

	private Rectangle getDrawingArea(int offs0, int offs1, Shape bounds,
			View view) {
        // When the fragment spans the whole view, the view's bounds are the area. Otherwise
        // modelToView maps the range, with Forward bias at the start and Backward bias at the end,
        // so the area is limited to those characters.
        if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset())
            return (bounds instanceof Rectangle) ? (Rectangle) bounds : bounds
                    .getBounds();
        else {
            try {
                Shape shape = view.modelToView(offs0, Position.Bias.Forward,
                        offs1, Position.Bias.Backward, bounds);
                return (shape instanceof Rectangle) ? (Rectangle) shape
                        : shape.getBounds();
            } catch (BadLocationException e) {
                return null;
            }
        }
    }

    public static void highlight(JTextComponent textComp, int startIndex,
			int endIndex, CornerPainter painter) {
        // Clearing first leaves this new highlight as the only CornerPainter highlight. If the
        // offsets are invalid, the stack trace is printed and none remains.
        removeHighlights(textComp);
        Highlighter hilite = textComp.getHighlighter();
        try {
            hilite.addHighlight(startIndex, endIndex, painter);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
