package zennerex.guikit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The strip across the top of the frame, above every screen. ScreenResource shows it with
 * showMenu and reports its height with getMenuHeight.
 */
public class ScreenResourceMenu extends JPanel {

	/**
	 * Tall enough for every item in its panels, shown or hidden, with a flow layout's gaps above
	 * and below, so the strip keeps one height whatever its panels ask for.
	 */
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int gaps = 2 * new FlowLayout().getVgap();
		for (Component panel : getComponents()) {
			for (Component item : ((Container) panel).getComponents()) {
				size.height = Math.max(size.height, item.getPreferredSize().height + gaps);
			}
		}
		return size;
	}
}
