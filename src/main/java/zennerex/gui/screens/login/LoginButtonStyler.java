/*
 * Gives login-screen buttons a flat round look. styleButton installs LoginButtonUI and sets a
 * light grey foreground and the NOPE background, and it turns off the border and content fill.
 * paint fills a disc in the background colour unless that is NOPE, then centres the icon, showing
 * the selected icon when the button is selected and has one. It outlines the circle in the
 * foreground colour when text is non-null and the foreground is not NOPE, then centres the text.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.util.StringUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

import ordermate.gui.ButtonStyler;

/**
 * The style of all buttons on the login screen.
 */
public class LoginButtonStyler implements ButtonStyler
{
	// public constants
	public static final Color NOPE = new Color(1, 1, 1);
	
	// the drawing stroke
	private static final Stroke STROKE = new BasicStroke(1.9f);
	
	// the font
	private Font font = new Font("SansSerif", Font.PLAIN, 20);
	
	/*
	 * (non-Javadoc)
	 * @see ordermate.gui.ButtonStyler#styleButton(javax.swing.AbstractButton)
	 */
	public void styleButton(AbstractButton button)
	{
		ButtonUI ui = new LoginButtonUI();
		button.setUI(ui);
		button.setForeground(new Color(220, 220, 220));
		// NOPE works as a "no fill" marker: paint compares with equals and skips the disc for it.
		button.setBackground(NOPE);
		button.setBorderPainted(false);
		button.setBorder(null);
		button.setContentAreaFilled(false);
		button.setOpaque(false);		
		button.setFont(font);
		button.setRolloverEnabled(true);
	}
	
	class LoginButtonUI extends BasicButtonUI
	{	
		// the padding for small and large
		private static final int PAD = 2;
		/**
		 * The fill starts 2 px in and is 3 px smaller than the outlined circle.
		 */
		private static final int PAD_O = PAD + 1;
		
		// the inset from the button edge
		private static final int INSET = PAD * 3;
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.plaf.basic.BasicButtonUI#paint(java.awt.Graphics, javax.swing.JComponent)
		 */
		public void paint(Graphics graphics, JComponent component)
		{
			AbstractButton b = (AbstractButton)component;
			Graphics2D g2 = (Graphics2D)graphics;
		
			g2.setFont(component.getFont());
			
			// For a 100×80 button, INSET is 6, so size = min(88, 68) = 68, xLoc = 16 and yLoc = 6.
			int size = Math.min(b.getWidth() - INSET * 2, b.getHeight() - INSET * 2);
			int xLoc = (b.getWidth() - size) / 2;
			int yLoc = (b.getHeight() - size) / 2;
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);			

			if (b.getBackground() != null && !NOPE.equals(b.getBackground()))
			{
				g2.setColor(b.getBackground());
				g2.fillOval(xLoc + PAD, yLoc + PAD, size - (PAD_O), size - (PAD_O));
			}
			
			if (b.getIcon() != null)
			{
				if (b.isSelected() && b.getSelectedIcon() != null)				
					b.getSelectedIcon().paintIcon(b, g2, (b.getWidth() - b.getSelectedIcon().getIconWidth()) / 2, (b.getHeight() - b.getSelectedIcon().getIconHeight()) / 2);
				else
					b.getIcon().paintIcon(b, g2, (b.getWidth() - b.getIcon().getIconWidth()) / 2, (b.getHeight() - b.getIcon().getIconHeight()) / 2);
			}
			
			// Even empty text draws the outline; only null text or a NOPE foreground leaves it
			// out.
			if (b.getText() != null && component.getForeground() != null && !NOPE.equals(component.getForeground()))
			{			
				g2.setColor(component.getForeground());		
				g2.setStroke(STROKE);
				g2.drawOval(xLoc, yLoc, size, size);
			}
			
			if (!StringUtils.isEmpty(b.getText()))
			{								
				FontMetrics metrics = g2.getFontMetrics();
				Rectangle2D rec = metrics.getStringBounds(b.getText(), g2);
				// Adding ascent minus descent to the height and halving centres the glyphs
				// vertically; the extra 1 px shifts the text right.
				g2.drawString(b.getText(), 1 + (int)(b.getWidth() - rec.getWidth()) / 2, (b.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
			}
		}		
	}
}
