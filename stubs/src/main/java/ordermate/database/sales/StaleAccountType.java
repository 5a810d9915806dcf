// Stand-in for ordermate.database.sales.StaleAccountType: the kinds of open accounts left behind, each with its query.
package ordermate.database.sales;

public enum StaleAccountType {
	PREVIOUS_DAYS("Open From Previous Days",
			"SELECT sales_account.* FROM sales_account JOIN finance_trading_day fday ON fday.id = sales_account.fk_finance_trading_day"
					+ " WHERE sales_account.account_state = 'OPEN' AND fday.day < CURRENT_DATE ORDER BY sales_account.creation_time"),
	LOCKED("Locked Accounts",
			"SELECT * FROM sales_account WHERE account_state = 'OPEN' AND lock_terminal IS NOT NULL ORDER BY creation_time"),
	OPEN_OVER_12_HOURS("Open Over 12 Hours",
			"SELECT * FROM sales_account WHERE account_state = 'OPEN' AND creation_time < DATE_SUB(NOW(), INTERVAL 12 HOUR) ORDER BY creation_time");

	private final String label;
	private final String function;

	private StaleAccountType(String label, String function) {
		this.label = label;
		this.function = function;
	}

	/** The SQL that selects the accounts of this kind. */
	public String getFunction() {
		return function;
	}

	public String toString() {
		return label;
	}
}
