package zennerex.gui.screens.login;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * The look of the panels that float on the login screen: a translucent card with rounded corners
 * in the panel's background colour, with a thin lighter edge. The panel itself is left
 * transparent so the login screen's gradient shows around the corners.
 */
public class LoginPanelUI extends BasicPanelUI {

	private static final int ARC = 20;
	private static final int ALPHA = 200;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		c.setOpaque(false);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		paint(g, c);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color background = c.getBackground();
		g2.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), ALPHA));
		g2.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, ARC, ARC);
		g2.setColor(background.brighter());
		g2.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, ARC, ARC);
		g2.dispose();
		super.paint(g, c);
	}
}
