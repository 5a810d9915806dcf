// Stand-in for au.com.ordermate.util.GuiUtils: Swing helpers.
package au.com.ordermate.util;

import java.awt.Color;

public class GuiUtils {
	/** "#RRGGBB" for HTML. */
	public static String colorAsHex(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
}
