package zennerex.guikit.components;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A toggle button of the nav bar with a drawer: pressed in, its drawer opens above it, over the
 * screen; pressed again, the drawer closes.
 */
public class DrawerToggleButton extends JToggleButton {

	private JComponent drawer;
	private JLayeredPane openIn;

	public DrawerToggleButton(String text, Icon icon) {
		super(text, icon);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isSelected()) {
					openDrawer();
				} else {
					hideDrawer();
				}
			}
		});
		// Taken off the frame with its screen (another screen or tab shown), it closes its drawer.
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (openIn != null && SwingUtilities.getRootPane(DrawerToggleButton.this) == null) {
					closeDrawer();
				}
			}
		});
	}

	public void setDrawer(JComponent newDrawer) {
		hideDrawer();
		drawer = newDrawer;
		drawer.setBorder(BorderFactory.createRaisedBevelBorder());
	}

	public JComponent getDrawer() {
		return drawer;
	}

	/** Closes the drawer and lets the button out. */
	public void closeDrawer() {
		setSelected(false);
		hideDrawer();
	}

	/** Closes the drawer at once, even while the button is not shown. */
	public void closeDrawerSlamShut() {
		JLayeredPane pane = openIn;
		closeDrawer();
		if (pane != null) {
			pane.paintImmediately(pane.getBounds());
		}
	}

	private void openDrawer() {
		JRootPane root = SwingUtilities.getRootPane(this);
		if (drawer == null || root == null) {
			return;
		}
		openIn = root.getLayeredPane();
		Dimension size = drawer.getPreferredSize();
		size.width = Math.min(size.width, openIn.getWidth());
		Point at = SwingUtilities.convertPoint(this, 0, 0, openIn);
		size.height = Math.min(size.height, at.y);
		int x = Math.max(0, Math.min(at.x, openIn.getWidth() - size.width));
		drawer.setBounds(x, at.y - size.height, size.width, size.height);
		openIn.add(drawer, JLayeredPane.POPUP_LAYER);
		drawer.validate();
		openIn.repaint();
	}

	private void hideDrawer() {
		if (drawer != null && openIn != null && drawer.getParent() == openIn) {
			openIn.remove(drawer);
			openIn.repaint();
		}
		openIn = null;
	}
}
