// Stand-in for au.com.ordermate.persistence.Displayable: an object shown on a button or in a list.
package au.com.ordermate.persistence;

import java.awt.Color;

public interface Displayable {
	Color PAID_COLOR = new Color(0x66, 0xCC, 0x66);
	Color OVERDUE_COLOR = new Color(0xE0, 0x50, 0x50);
	Color PRINTED_COLOR = new Color(0xF0, 0xC0, 0x40);

	String getLabel();

	/** The resource path of its icon, or null. */
	String getIcon();

	Color getBackgroundColor();

	Color getForegroundColor();
}
