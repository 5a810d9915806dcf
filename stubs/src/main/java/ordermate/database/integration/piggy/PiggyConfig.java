// Stand-in for ordermate.database.integration.piggy.PiggyConfig: the settings of the hotel property-management integration.
package ordermate.database.integration.piggy;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.debtors.group.DebtorGroup;

public class PiggyConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_piggy";

	public static class Properties {
		public static final Property<Boolean> ENABLED = new Property<Boolean>(PiggyConfig.class, "enabled", boolean.class);
		public static final Property<String> URL = new Property<String>(PiggyConfig.class, "url", String.class);
		/** The group new room-account debtors go in. */
		public static final Property<DebtorGroup> DEBTOR_GROUP = new Property<DebtorGroup>(PiggyConfig.class, "debtorGroup", DebtorGroup.class);
	}

	public PiggyConfig() {
	}

	/** The stored settings, or new disabled ones when none are stored. */
	public static PiggyConfig getConfig() {
		PiggyConfig config = PersistenceManager.getObject(PiggyConfig.class, Query.select(PiggyConfig.class).limit(1).toString());
		return config == null ? new PiggyConfig() : config;
	}

	public boolean isEnabled() {
		return get(Properties.ENABLED);
	}

	public DebtorGroup getDebtorGroup() {
		return get(Properties.DEBTOR_GROUP);
	}
}
