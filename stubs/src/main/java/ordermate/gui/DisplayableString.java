// Stand-in for ordermate.gui.DisplayableString: a plain text shown as a displayable (label, optional icon and colours).
package ordermate.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.Displayable;

public class DisplayableString implements Displayable {

	private final String label;
	private final String icon;
	private Color backgroundColor;
	private final Color foregroundColor;

	public DisplayableString(String label) {
		this(label, null, null, null);
	}

	public DisplayableString(String label, String icon, Color backgroundColor, Color foregroundColor) {
		this.label = label;
		this.icon = icon;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
	}

	/** One displayable per text, in order. */
	public static List<Displayable> getDisplayableList(List<String> texts) {
		List<Displayable> list = new ArrayList<Displayable>();
		for (String text : texts) {
			list.add(new DisplayableString(text));
		}
		return list;
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return icon;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof DisplayableString && label.equals(((DisplayableString) other).label);
	}

	@Override
	public int hashCode() {
		return label.hashCode();
	}

	@Override
	public String toString() {
		return label;
	}
}
