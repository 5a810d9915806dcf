// Part of the ordermate.services stand-in: the record that an account's order was collected (redeemed) by scanning its barcode (workflow_account_redemption).
package ordermate.services.sales;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;

import ordermate.database.sales.Account;

public class AccountRedemption extends PersistentObject {
	public static final String TABLE_NAME = "workflow_account_redemption";

	public static class Properties {
		public static final Property<Account> ACCOUNT = new Property<Account>(AccountRedemption.class, "account", Account.class);
		public static final Property<String> TERMINAL_NAME = new Property<String>(AccountRedemption.class, "terminalName", String.class);
		public static final Property<Date> REDEEMED_TIME = new Property<Date>(AccountRedemption.class, "redeemedTime", Date.class);
	}

	AccountRedemption() {
	}

	AccountRedemption(Account account, String terminalName) {
		set(Properties.ACCOUNT, account);
		set(Properties.TERMINAL_NAME, terminalName);
		set(Properties.REDEEMED_TIME, new Date());
	}
}
