// Stand-in for au.com.ordermate.gui.adminkit.ComponentColors: the colours shared by the admin kit's components.
package au.com.ordermate.gui.adminkit;

import java.awt.Color;

public class ComponentColors {

	/** Top and bottom of the dark gradient painted behind panels. */
	public static final Color DARK_GRADIENT_START = new Color(64, 64, 64);

	public static final Color DARK_GRADIENT_END = new Color(16, 16, 16);
}
