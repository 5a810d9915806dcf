/*
 * Shows a horizontal strip of small status icons keyed by image path; each icon is created hidden
 * and is then shown or hidden by that path. Two icons are registered at construction, and showIcon
 * registers an unknown path on demand, with an empty tooltip, before showing it.
 */
package zennerex.gui;

import au.com.ordermate.util.image.IconLoader;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.internationalization.Internationalization;

public class NotificationIconPanel extends JPanel {

	/**
	 * The key is the image path; adding the same path again replaces the map entry but leaves the
	 * older label in the panel.
	 */
	Map<String, JLabel> allComponents;

	public NotificationIconPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		allComponents = new HashMap<String, JLabel>();
		initDefaultIcons();
	}

	private void initDefaultIcons() {
		addNotificationIcon("/ordermate/images/clock16.png", Internationalization.getLiteralFor("THE_USER_IS_CURRENTLY_CLOCKED_ON"));
		addNotificationIcon("/zennerex/images/Stock_16.png", Internationalization.getLiteralFor("Stock is being requested from this Stock Area!"));
	}

	public void addNotificationIcon(String imageFilename, String toolTip) {
		JLabel iconLabel = new JLabel(IconLoader.get(imageFilename));
		iconLabel.setToolTipText(toolTip);

		// Labels start hidden until showIcon is called for their path, but the strut added beside
		// each one stays visible.
		iconLabel.setVisible(false);

		allComponents.put(imageFilename, iconLabel);

		// We add to zero so this keeps things visually persistant
		add(Box.createHorizontalStrut(16), 0);
		// The strut is inserted at 0 first and then the label, so each new icon sits at the far
		// left, followed by its 16-pixel gap, ahead of older icons.
		add(iconLabel, 0);
	}

	public JLabel getIconLabel(String imageFilename) {
		return allComponents.get(imageFilename);
	}

	public void showIcon(String imageFilename) {
		if (!allComponents.containsKey(imageFilename)) {
			addNotificationIcon(imageFilename, "");
		}
		getIconLabel(imageFilename).setVisible(true);
	}

	public void hideIcon(String imageFilename) {
		// Hiding an unknown path does nothing, while showIcon creates one.
		if (allComponents.containsKey(imageFilename)) {
			getIconLabel(imageFilename).setVisible(false);
		}
	}

}
