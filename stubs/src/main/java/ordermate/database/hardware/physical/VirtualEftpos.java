// Stand-in for ordermate.database.hardware.physical.VirtualEftpos: an integrated EFTPOS unit attached to a cash drawer (config_eftpos_virtual).
package ordermate.database.hardware.physical;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.hardware.eftpos.EftposType;

public class VirtualEftpos extends PersistentObject {
	public static final String TABLE_NAME = "config_eftpos_virtual";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(VirtualEftpos.class, "label", String.class);
		public static final Property<EftposType> EFTPOS_TYPE = new Property<EftposType>(VirtualEftpos.class, "eftposType", EftposType.class);
		public static final Property<CashDrawer> CASH_DRAWER = new Property<CashDrawer>(VirtualEftpos.class, "cashDrawer", CashDrawer.class);
		public static final Property<String> IP_ADDRESS = new Property<String>(VirtualEftpos.class, "ipAddress", String.class);
		public static final Property<String> MERCHANT_ID = new Property<String>(VirtualEftpos.class, "merchantId", String.class);
		public static final Property<String> TERMINAL_ID = new Property<String>(VirtualEftpos.class, "terminalId", String.class);
		public static final Property<String> PAIR_USERNAME = new Property<String>(VirtualEftpos.class, "pairUsername", String.class);
		public static final Property<String> PAIR_PASSWORD = new Property<String>(VirtualEftpos.class, "pairPassword", String.class);
		public static final Property<Boolean> AUTO_SURCHARGE = new Property<Boolean>(VirtualEftpos.class, "autoSurcharge", boolean.class);
		/** Talks to its bank online (pre-authorisations need it). */
		public static final Property<Boolean> ONLINE = new Property<Boolean>(VirtualEftpos.class, "online", boolean.class);
		/** Uses the provider's test service. */
		public static final Property<Boolean> TESTING = new Property<Boolean>(VirtualEftpos.class, "testing", boolean.class);
		/** The secret agreed with the unit when it was paired. */
		public static final Property<String> PAIRING_KEYS = new Property<String>(VirtualEftpos.class, "pairingKeys", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(VirtualEftpos.class, "systemState", String.class);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String toString() {
		return getLabel();
	}

	public EftposType getEftposType() {
		return get(Properties.EFTPOS_TYPE);
	}

	public CashDrawer getCashDrawer() {
		return get(Properties.CASH_DRAWER);
	}

	public String getIpAddress() {
		return get(Properties.IP_ADDRESS);
	}

	public String getMerchantId() {
		return get(Properties.MERCHANT_ID);
	}

	public String getTerminalId() {
		return get(Properties.TERMINAL_ID);
	}

	public String getPairUsername() {
		return get(Properties.PAIR_USERNAME);
	}

	public String getPairPassword() {
		return get(Properties.PAIR_PASSWORD);
	}

	public boolean isAutoSurcharge() {
		return get(Properties.AUTO_SURCHARGE);
	}

	public boolean isOnline() {
		return get(Properties.ONLINE);
	}

	public boolean isTesting() {
		return get(Properties.TESTING);
	}

	public void setPairingKeys(String keys) {
		set(Properties.PAIRING_KEYS, keys);
	}
}
