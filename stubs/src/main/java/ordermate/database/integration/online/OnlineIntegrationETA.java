// Stand-in for ordermate.database.integration.online.OnlineIntegrationETA: the ready-time setting of online orders, for one account type or for all (no type).
package ordermate.database.integration.online;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.AccountType;

public class OnlineIntegrationETA extends PersistentObject {
	public static final String TABLE_NAME = "config_online_eta";

	public static class Properties {
		/** Null for the setting of every type. */
		public static final Property<AccountType> ACCOUNT_TYPE = new Property<AccountType>(OnlineIntegrationETA.class, "accountType", AccountType.class);
		/** Minutes from now. */
		public static final Property<Integer> CURRENT_ETA = new Property<Integer>(OnlineIntegrationETA.class, "currentETA", int.class, "current_eta");
		public static final Property<EtaMode> ETA_MODE = new Property<EtaMode>(OnlineIntegrationETA.class, "ETAMode", EtaMode.class, "eta_mode");
	}

	public OnlineIntegrationETA() {
	}

	public static List<OnlineIntegrationETA> getAllETAs() {
		return PersistenceManager.getObjectList(OnlineIntegrationETA.class, Query.select(OnlineIntegrationETA.class).orderBy("id", false).toString());
	}

	/** The setting of every type; a new one (use current, 30 minutes) when none is stored. */
	public static OnlineIntegrationETA getGlobalETAConfig() {
		OnlineIntegrationETA eta = PersistenceManager.getObject(OnlineIntegrationETA.class, Query.select(OnlineIntegrationETA.class)
				.isNull(Properties.ACCOUNT_TYPE).toString());
		if (eta == null) {
			eta = new OnlineIntegrationETA();
			eta.setETAMode(EtaMode.USE_CURRENT);
			eta.setCurrentETA(30);
		}
		return eta;
	}

	/** The type's own setting, else the setting of every type. */
	public static OnlineIntegrationETA getETAForAccountType(AccountType type) {
		OnlineIntegrationETA eta = PersistenceManager.getObject(OnlineIntegrationETA.class, Query.select(OnlineIntegrationETA.class)
				.equals(Properties.ACCOUNT_TYPE, type).toString());
		return eta == null ? getGlobalETAConfig() : eta;
	}

	public AccountType getAccountType() {
		return get(Properties.ACCOUNT_TYPE);
	}

	public int getCurrentETA() {
		return get(Properties.CURRENT_ETA);
	}

	public void setCurrentETA(int minutes) {
		set(Properties.CURRENT_ETA, minutes);
	}

	public EtaMode getETAMode() {
		return get(Properties.ETA_MODE);
	}

	public void setETAMode(EtaMode mode) {
		set(Properties.ETA_MODE, mode);
	}

	public String toString() {
		return (getAccountType() == null ? "All online orders" : getAccountType().getCapitilizedLabel()) + ": " + getCurrentETA() + " min";
	}

	public String getLabel() {
		return toString();
	}
}
