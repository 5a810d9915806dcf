// Stand-in for ordermate.gui.OrderMateThemeI: the look the screens share (base font and colours); Helper holds the theme in use.
package ordermate.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.AbstractButton;

public interface OrderMateThemeI {

	/** The font every themed size is derived from. */
	Font getBaseFont();

	Color getTextColour();

	Color getBackgroundColour();

	/** The background of a button that is toggled on. */
	Color getToggledColour();

	class Helper {

		private static OrderMateThemeI theme;

		public static void setTheme(OrderMateThemeI newTheme) {
			theme = newTheme;
		}

		public static OrderMateThemeI getTheme() {
			return theme;
		}

		public static void setButtonColour(AbstractButton button, Color foreground, Color background) {
			button.setForeground(foreground);
			button.setBackground(background);
		}
	}
}
