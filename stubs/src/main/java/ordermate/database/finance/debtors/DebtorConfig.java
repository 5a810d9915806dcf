// Stand-in for ordermate.database.finance.debtors.DebtorConfig: the debtor settings (one row).
package ordermate.database.finance.debtors;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class DebtorConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_debtor";

	public static class Properties {
		/** How many days back the paid sales of a debtor are listed. */
		public static final Property<String> DAYS_PAID_SALES_TO_SHOW = new Property<String>(DebtorConfig.class, "daysPaidSalesToShow", String.class);
	}

	public DebtorConfig() {
	}

	/** The stored settings row; a new unsaved row showing 30 days when none is stored. */
	public static DebtorConfig getInstance() {
		DebtorConfig config = PersistenceManager.getObject(DebtorConfig.class, Query.select(DebtorConfig.class).limit(1).toString());
		if (config == null) {
			config = new DebtorConfig();
			config.set(Properties.DAYS_PAID_SALES_TO_SHOW, "30");
		}
		return config;
	}

	public String getDaysPaidSalesToShow() {
		return get(Properties.DAYS_PAID_SALES_TO_SHOW);
	}
}
