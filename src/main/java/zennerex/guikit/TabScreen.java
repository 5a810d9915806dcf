package zennerex.guikit;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A screen shown as one tab of a CompositeScreen. Displaying it selects its tab and shows the
 * composite; it counts as displaying while its tab is the selected one of a displayed composite.
 */
public abstract class TabScreen extends AbstractScreen {

	private CompositeScreen owner;

	void setOwner(CompositeScreen owner) {
		this.owner = owner;
	}

	/** The name on this screen's tab; the screen's name while it has no tab. */
	public String getTabName() {
		return owner == null ? getName() : owner.getTabName(this);
	}

	public void display() {
		if (owner == null) {
			super.display();
			return;
		}
		boolean shown = isDisplaying();
		if (owner.getCurrentState() != this) {
			owner.setCurrentState(this);
		}
		if (!owner.isDisplaying() || shown) {
			owner.display();
		}
	}

	public boolean isDisplaying() {
		if (owner == null) {
			return super.isDisplaying();
		}
		return owner.isDisplaying() && owner.getCurrentState() == this;
	}

	/** Where the main area's top left corner sits in the frame's root pane. */
	public Point getLocationRelativeToRootPane() {
		JComponent main = getMainArea();
		return SwingUtilities.convertPoint(main, 0, 0, main.getRootPane());
	}

	public Dimension getSize() {
		return getMainArea().getSize();
	}
}
