// Stand-in for ordermate.database.gui.configmanager.GuiConfigManager: the component keys and properties of screen layout settings, and reading a setting from a layout set.
package ordermate.database.gui.configmanager;

import ordermate.database.gui.GuiConfig;
import ordermate.database.gui.GuiConfigSet;

public class GuiConfigManager {
	/** The keys components are shown under. */
	public enum CompStrings {
		DEBTORS, DEBTOR_TRANSACTIONS, ITEM_OPTIONS, SELECT_BAR_TAB
	}

	public enum PropStrings {
		COLUMNS, ROWS
	}

	/** The setting as a whole number; 0 when the set has none (or no set is given). */
	public static int getIntegerProperty(GuiConfigSet set, CompStrings component, PropStrings property) {
		if (set != null && set.isPersistent()) {
			for (GuiConfig config : set.getGuiConfigs()) {
				if (component.toString().equals(config.getComponent()) && property.toString().equals(config.getProperty())) {
					try {
						return Integer.parseInt(config.getValue().trim());
					} catch (RuntimeException e) {
						return 0;
					}
				}
			}
		}
		return 0;
	}
}
