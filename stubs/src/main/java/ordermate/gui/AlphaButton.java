// Stand-in for ordermate.gui.AlphaButton: a button drawn with a given opacity, so that it can fade in (the timing framework animates "alpha").
package ordermate.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

public class AlphaButton extends JButton {

	private float alpha = 1f;

	public float getAlpha() {
		return alpha;
	}

	/** 0 is invisible, 1 opaque. */
	public void setAlpha(float alpha) {
		this.alpha = Math.max(0f, Math.min(1f, alpha));
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		super.paint(g2);
		g2.dispose();
	}
}
