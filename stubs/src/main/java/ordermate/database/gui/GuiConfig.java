// Stand-in for ordermate.database.gui.GuiConfig: one screen layout setting (config_gui_config): a component key, a property and its value, within a layout set.
package ordermate.database.gui;

import au.com.ordermate.persistence.PersistentObject;

public class GuiConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_gui_config";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(GuiConfig.class, "ID", Long.class, "id");
		public static final Property<GuiConfigSet> GUI_CONFIG_SET = new Property<GuiConfigSet>(GuiConfig.class, "guiConfigSet", GuiConfigSet.class);
		/** The name the component is shown under (GuiConfigManager.CompStrings). */
		public static final Property<String> COMPONENT = new Property<String>(GuiConfig.class, "component", String.class);
		/** COLUMNS, ROWS, VISIBLE, FONT_SIZE, BACKGROUND or FOREGROUND. */
		public static final Property<String> PROPERTY = new Property<String>(GuiConfig.class, "property", String.class, "config_property");
		public static final Property<String> VALUE = new Property<String>(GuiConfig.class, "value", String.class, "config_value");
	}

	public String getComponent() {
		return get(Properties.COMPONENT);
	}

	public String getProperty() {
		return get(Properties.PROPERTY);
	}

	public String getValue() {
		return get(Properties.VALUE);
	}
}
