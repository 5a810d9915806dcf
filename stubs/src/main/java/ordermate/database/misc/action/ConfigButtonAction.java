// Stand-in for ordermate.database.misc.action.ConfigButtonAction: a configured action (config_button_action) run from an admin button or when its event fires.
package ordermate.database.misc.action;

import au.com.ordermate.persistence.PersistentObject;

public class ConfigButtonAction extends PersistentObject {
	public static final String TABLE_NAME = "config_button_action";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(ConfigButtonAction.class, "label", String.class);
		/** Resource path of the button's icon, or null. */
		public static final Property<String> ICON = new Property<String>(ConfigButtonAction.class, "icon", String.class);
		/** The event that also fires it, or null for the button only. */
		public static final Property<ActionFireOn> FIRE_ON = new Property<ActionFireOn>(ConfigButtonAction.class, "fireOn", ActionFireOn.class);
		/** What it does, in the action language of the action runner. */
		public static final Property<String> SCRIPT = new Property<String>(ConfigButtonAction.class, "script", String.class);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public ActionFireOn getFireOn() {
		return get(Properties.FIRE_ON);
	}

	public String getScript() {
		return get(Properties.SCRIPT);
	}
}
