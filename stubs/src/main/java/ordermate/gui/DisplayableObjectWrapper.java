// Stand-in for ordermate.gui.DisplayableObjectWrapper: shows any object (a sort property, a palette) under a label and icon, and gives it back.
package ordermate.gui;

import java.awt.Color;

import au.com.ordermate.persistence.Displayable;

public class DisplayableObjectWrapper<T> implements Displayable {

	private final T wrapped;
	private final String label;
	private String icon;

	public DisplayableObjectWrapper(T wrapped, String label) {
		this.wrapped = wrapped;
		this.label = label;
	}

	public T getWrappedObject() {
		return wrapped;
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return icon;
	}

	/** The icon's resource path or cached icon name. */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Color getBackgroundColor() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}

	@Override
	public String toString() {
		return label;
	}
}
