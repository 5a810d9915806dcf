// Stand-in for au.com.ordermate.guicore.NameDecorator: wraps a component under a key that the GUI config style rules address.
package au.com.ordermate.guicore;

import javax.swing.JComponent;

public class NameDecorator extends AbstractComponentDecorator {

	/** In debug mode every decorated area shows its key as a tool tip. */
	private static boolean showToolTip;

	private String key;

	public NameDecorator(JComponent toDecorate, String key) {
		super(toDecorate);
		setKey(key);
	}

	public static void setShowToolTip(boolean show) {
		showToolTip = show;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
		setName(key);
		if (showToolTip) {
			setToolTipText(key);
			getDecorateComponent().setToolTipText(key);
		}
	}
}
