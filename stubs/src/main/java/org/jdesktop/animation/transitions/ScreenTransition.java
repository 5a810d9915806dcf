// Stand-in for org.jdesktop.animation.transitions.ScreenTransition (the animated transitions library, not served): swaps a container's content, fading from the old screen to the new one over the animator's duration.
package org.jdesktop.animation.transitions;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class ScreenTransition {

	private final JComponent container;

	private final TransitionTarget target;

	private final Animator animator;

	private final Fade fade = new Fade();

	public ScreenTransition(JComponent container, TransitionTarget target, Animator animator) {
		this.container = container;
		this.target = target;
		this.animator = animator;
		animator.addTarget(fade);
	}

	/**
	 * Has the target set up the next screen, then covers the container with a picture of the old
	 * screen that fades into a picture of the new one. Off the event thread it is queued onto it.
	 * A container that is not showing changes at once.
	 */
	public void start() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					start();
				}
			});
			return;
		}
		if (animator.isRunning()) {
			animator.stop();
		}
		JRootPane root = container.getRootPane();
		if (root == null || !container.isShowing() || container.getWidth() <= 0 || container.getHeight() <= 0) {
			target.setupNextScreen();
			container.revalidate();
			container.repaint();
			return;
		}
		BufferedImage before = picture();
		target.setupNextScreen();
		container.validate();
		BufferedImage after = picture();
		fade.cover(root.getLayeredPane(), before, after);
		animator.start();
	}

	private BufferedImage picture() {
		BufferedImage image = new BufferedImage(container.getWidth(), container.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		container.paint(g);
		g.dispose();
		return image;
	}

	/** Lies over the container in the window's top layer while the animator runs. */
	private class Fade extends JComponent implements TimingTarget {

		private BufferedImage before;

		private BufferedImage after;

		private float fraction;

		void cover(JLayeredPane layers, BufferedImage before, BufferedImage after) {
			this.before = before;
			this.after = after;
			fraction = 0f;
			Rectangle bounds = SwingUtilities.convertRectangle(container.getParent(), container.getBounds(), layers);
			setBounds(bounds);
			layers.add(this, JLayeredPane.DRAG_LAYER);
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.drawImage(before, 0, 0, null);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fraction));
			g2.drawImage(after, 0, 0, null);
			g2.dispose();
		}

		public void timingEvent(float newFraction) {
			fraction = newFraction;
			repaint();
		}

		public void begin() {
		}

		public void end() {
			if (getParent() != null) {
				Rectangle bounds = getBounds();
				JComponent layers = (JComponent) getParent();
				layers.remove(this);
				layers.repaint(bounds);
			}
			before = null;
			after = null;
		}

		public void repeat() {
		}
	}
}
