// Stand-in for ordermate.gui.themes.OrderMateTheme: the program's theme, and the static helpers that give fonts and dress buttons, tabs and scroll panes for a touch screen.
package ordermate.gui.themes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import ordermate.gui.OrderMateThemeI;

public class OrderMateTheme implements OrderMateThemeI {

	public static final Color ORDERMATE_RED = new Color(0xB0, 0x1E, 0x23);

	private static final Color TOGGLED = new Color(0x4A, 0x90, 0xD9);
	private static final int SCROLL_BAR_WIDTH = 40;

	/** The look and feel's label font (sized by the terminal's font setting), taken as 12 points. */
	public Font getBaseFont() {
		Font font = UIManager.getFont("Label.font");
		return font != null ? font : new Font("SansSerif", Font.PLAIN, 12);
	}

	public Color getTextColour() {
		Color colour = UIManager.getColor("Label.foreground");
		return colour != null ? colour : Color.BLACK;
	}

	public Color getBackgroundColour() {
		Color colour = UIManager.getColor("Panel.background");
		return colour != null ? colour : Color.WHITE;
	}

	public Color getToggledColour() {
		return TOGGLED;
	}

	private static OrderMateThemeI theme() {
		if (OrderMateThemeI.Helper.getTheme() == null) {
			OrderMateThemeI.Helper.setTheme(new OrderMateTheme());
		}
		return OrderMateThemeI.Helper.getTheme();
	}

	/** The base font at a size given for a 12-point base. */
	private static Font sized(float size) {
		Font base = theme().getBaseFont();
		return base.deriveFont(size * base.getSize2D() / 12f);
	}

	public static Font getSmallerFont() {
		return sized(10f);
	}

	public static Font getSmallFont() {
		return sized(12f);
	}

	public static Font getMediumFont() {
		return sized(14f);
	}

	public static Font getLargeFont() {
		return sized(18f);
	}

	public static Font getVeryLargeFont() {
		return sized(24f);
	}

	public static Color getDefaultTextColor() {
		return theme().getTextColour();
	}

	public static Color getDefaultBackgroundColor() {
		return theme().getBackgroundColour();
	}

	public static TitledBorder makeTitledBorder(String title) {
		TitledBorder border = BorderFactory.createTitledBorder(title);
		border.setTitleFont(getMediumFont());
		return border;
	}

	/** A large, unfocusable button for fingers. */
	public static void setupTouchScreenButton(AbstractButton button) {
		button.setFont(getLargeFont());
		button.setFocusable(false);
		button.setMargin(new Insets(2, 2, 2, 2));
	}

	/** A navigation bar button: icon above its text. */
	public static void setupNavBarButton(AbstractButton button) {
		button.setFont(getSmallFont());
		button.setFocusable(false);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(new Insets(0, 2, 0, 2));
	}

	/** Marks a button as on (the toggled background). */
	public static void setupToggledButton(AbstractButton button) {
		setupTouchScreenButton(button);
		button.setBackground(theme().getToggledColour());
	}

	/** Marks a button as off (the look and feel's background). */
	public static void setupUntoggledButton(AbstractButton button) {
		setupTouchScreenButton(button);
		button.setBackground(null);
	}

	/** A button with no fill or border, showing only its icon and text. */
	public static void setupTransparentButton(AbstractButton button) {
		button.setFocusable(false);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setOpaque(false);
	}

	public static void setupTabbedPane(JTabbedPane tabs) {
		setupTabbedPane(tabs, true);
	}

	/** Large tab titles; wrap lays the tabs out in rows, otherwise they scroll in one row. */
	public static void setupTabbedPane(JTabbedPane tabs, boolean wrap) {
		tabs.setFont(getLargeFont());
		tabs.setFocusable(false);
		tabs.setTabLayoutPolicy(wrap ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/** Wide scroll bars that a finger can drag. */
	public static void setupScrollPane(JScrollPane pane) {
		pane.getVerticalScrollBar().setPreferredSize(new Dimension(SCROLL_BAR_WIDTH, 0));
		pane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, SCROLL_BAR_WIDTH));
		pane.getVerticalScrollBar().setUnitIncrement(SCROLL_BAR_WIDTH);
	}

	/** Colours one tab; null gives it back the default colour. */
	public static void setTabColour(JTabbedPane tabs, int index, Color colour) {
		if (index >= 0 && index < tabs.getTabCount()) {
			tabs.setBackgroundAt(index, colour);
		}
	}
}
