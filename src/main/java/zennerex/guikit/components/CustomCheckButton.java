/*
 * Draws a toggle button as a check box using two icons of the same class: the unticked one is the
 * button's normal icon and the ticked one its selected icon, so Swing swaps them as the selection
 * changes.
 */
package zennerex.guikit.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.BasicStroke;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A large, touch friendly check box: a toggle button showing an empty box, or a ticked one when
 * selected.
 */
public class CustomCheckButton extends JToggleButton {

	/**
	 * Sets both icons' width and height, and the tick's points are worked out from it.
	 */
	private static final int BOX_SIZE = 32;

	public CustomCheckButton() {
		this(false);
	}

	public CustomCheckButton(boolean selected) {
		super(new CheckIcon(false), selected);
		setSelectedIcon(new CheckIcon(true));
		setFocusPainted(false);
	}

	/** The box, ticked or not. */
	private static class CheckIcon implements Icon {
		private final boolean ticked;

		CheckIcon(boolean ticked) {
			this.ticked = ticked;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Paints on a copy, disposed at the end, so the antialiasing and thick stroke do not
			// carry over into the button's own painting.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.WHITE);
			// Uses BOX_SIZE - 1 because drawRect covers one pixel more than its width, so the
			// outline spans x to x + 31 and stays inside the 32-pixel icon.
			g2.fillRect(x, y, BOX_SIZE - 1, BOX_SIZE - 1);
			g2.setColor(c.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
			g2.drawRect(x, y, BOX_SIZE - 1, BOX_SIZE - 1);
			if (ticked) {
				g2.setColor(c.isEnabled() ? new Color(0, 140, 0) : Color.LIGHT_GRAY);
				g2.setStroke(new BasicStroke(4));
				// At 32 pixels the tick runs from (x+6, y+16) down to (x+14, y+24), then up to
				// (x+26, y+6).
				g2.drawLine(x + 6, y + BOX_SIZE / 2, x + BOX_SIZE / 2 - 2, y + BOX_SIZE - 8);
				g2.drawLine(x + BOX_SIZE / 2 - 2, y + BOX_SIZE - 8, x + BOX_SIZE - 6, y + 6);
			}
			g2.dispose();
		}

		public int getIconWidth() {
			return BOX_SIZE;
		}

		public int getIconHeight() {
			return BOX_SIZE;
		}
	}
}
