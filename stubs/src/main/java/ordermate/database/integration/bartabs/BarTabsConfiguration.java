// Stand-in for ordermate.database.integration.bartabs.BarTabsConfiguration: a partner vendor whose bar tabs come into the terminal.
package ordermate.database.integration.bartabs;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class BarTabsConfiguration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_bartabs";

	public static class Properties {
		public static final Property<String> VENDOR_ID = new Property<String>(BarTabsConfiguration.class, "vendorId", String.class);
		public static final Property<String> NAME = new Property<String>(BarTabsConfiguration.class, "name", String.class);
		public static final Property<String> ICON = new Property<String>(BarTabsConfiguration.class, "icon", String.class);
		public static final Property<String> PAY_BUTTON_TXT = new Property<String>(BarTabsConfiguration.class, "payButtonTxt", String.class);
		public static final Property<Boolean> ALLOWS_PAY_OFF = new Property<Boolean>(BarTabsConfiguration.class, "allowsPayOff", boolean.class);
	}

	public BarTabsConfiguration() {
	}

	/** The vendor's configuration, or null. */
	public static BarTabsConfiguration getBarTabConfigForVendorId(String vendorId) {
		return PersistenceManager.getObject(BarTabsConfiguration.class, Query.select(BarTabsConfiguration.class)
				.equals(Properties.VENDOR_ID, vendorId).toString());
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public String getPayButtonTxt() {
		return get(Properties.PAY_BUTTON_TXT);
	}

	public boolean isAllowsPayOff() {
		return get(Properties.ALLOWS_PAY_OFF);
	}
}
