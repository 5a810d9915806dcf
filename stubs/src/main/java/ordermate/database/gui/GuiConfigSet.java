// Stand-in for ordermate.database.gui.GuiConfigSet: a named screen layout (config_gui_config_set) holding layout settings; terminals use one.
package ordermate.database.gui;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class GuiConfigSet extends PersistentObject {
	public static final String TABLE_NAME = "config_gui_config_set";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(GuiConfigSet.class, "name", String.class);
		public static final Property<TerminalTypes> TERMINAL_TYPE = new Property<TerminalTypes>(GuiConfigSet.class, "terminalType", TerminalTypes.class);
	}

	/** The first layout for that kind of terminal, or a new empty one (saved with whoever links it). */
	public static GuiConfigSet getDefaultSet(TerminalTypes type) {
		GuiConfigSet set = PersistenceManager.getObject(GuiConfigSet.class, "SELECT * FROM " + TABLE_NAME + " WHERE terminal_type = ? ORDER BY id", type.name());
		if (set == null) {
			set = new GuiConfigSet();
			set.set(Properties.NAME, type.name() + " Default");
			set.set(Properties.TERMINAL_TYPE, type);
		}
		return set;
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public List<GuiConfig> getGuiConfigs() {
		return getChildren(GuiConfig.class, GuiConfig.Properties.GUI_CONFIG_SET);
	}
}
