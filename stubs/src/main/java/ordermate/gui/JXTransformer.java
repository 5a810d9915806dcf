// Stand-in for ordermate.gui.JXTransformer: shows a component scaled: laid out at its own size, drawn through the scale, and mouse presses passed back through it.
package ordermate.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JXTransformer extends JPanel {

	private final JComponent view;
	/** Holds the view out of the way of mouse hits; it is drawn through the scale instead. */
	private final CellRendererPane rendererPane = new CellRendererPane();
	private double scaleX = 1;
	private double scaleY = 1;
	private RenderingHints hints = new RenderingHints(null);

	public JXTransformer(JComponent view) {
		super(null);
		this.view = view;
		add(rendererPane);
		rendererPane.add(view);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void scale(double sx, double sy) {
		scaleX = sx;
		scaleY = sy;
		revalidate();
		repaint();
	}

	public void setRenderingHints(Map<RenderingHints.Key, Object> newHints) {
		hints = new RenderingHints(null);
		hints.putAll(newHints);
		repaint();
	}

	@Override
	public void doLayout() {
		view.setBounds(0, 0, view.getPreferredSize().width, view.getPreferredSize().height);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = view.getPreferredSize();
		return new Dimension((int) Math.ceil(d.width * scaleX), (int) Math.ceil(d.height * scaleY));
	}

	@Override
	protected void paintChildren(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.addRenderingHints(hints);
		g2.scale(scaleX, scaleY);
		Dimension d = view.getPreferredSize();
		rendererPane.paintComponent(g2, view, this, 0, 0, d.width, d.height, true);
		g2.dispose();
	}

	/** A press on the scaled picture goes to the component under it at full size. */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		Point p = new Point((int) (e.getX() / scaleX), (int) (e.getY() / scaleY));
		Component target = SwingUtilities.getDeepestComponentAt(view, p.x, p.y);
		if (target == null) {
			return;
		}
		Point local = SwingUtilities.convertPoint(view, p, target);
		target.dispatchEvent(new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiersEx(), local.x, local.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
	}

}
