// Stand-in for ordermate.guicore.GuiConfigRule: one style setting of the screen layout (component key, property, value) applied to the component shown under that key.
package ordermate.guicore;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import ordermate.database.gui.GuiConfig;
import ordermate.gui.scroll.CustomScrollPane;

public class GuiConfigRule {

	private final String key;
	private final String property;
	private final String value;

	public GuiConfigRule(GuiConfig config) {
		key = config.getComponent();
		property = config.getProperty();
		value = config.getValue();
	}

	/** Whether the rule is for the component shown under this key. */
	public boolean matches(String componentKey) {
		return key != null && key.equals(componentKey);
	}

	/** Applies the setting: COLUMNS and ROWS of a paged list, VISIBLE, FONT_SIZE, BACKGROUND and FOREGROUND (#rrggbb). */
	public void apply(JComponent component) {
		if (property == null || value == null) {
			return;
		}
		String name = property.toUpperCase();
		if (name.equals("COLUMNS") && component instanceof CustomScrollPane) {
			((CustomScrollPane) component).setColumns(Integer.parseInt(value.trim()));
		}
		else if (name.equals("ROWS") && component instanceof CustomScrollPane) {
			((CustomScrollPane) component).setRowsPerPage(Integer.parseInt(value.trim()));
		}
		else if (name.equals("VISIBLE")) {
			component.setVisible(Boolean.parseBoolean(value.trim()));
		}
		else if (name.equals("FONT_SIZE")) {
			Font font = component.getFont();
			component.setFont(font.deriveFont(Float.parseFloat(value.trim())));
		}
		else if (name.equals("BACKGROUND")) {
			component.setBackground(Color.decode(value.trim()));
		}
		else if (name.equals("FOREGROUND")) {
			component.setForeground(Color.decode(value.trim()));
		}
	}
}
