// Stand-in for ordermate.database.reports.config.patrons.BasePPACompiler: takings per patron in a period, per group: "total_ex" (the accounts' totals), "total_discounts", "total_surcharges" and "user".
package ordermate.database.reports.config.patrons;

import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.reports.TakingsSql;
import ordermate.database.sales.Account;
import ordermate.database.users.User;

public class BasePPACompiler extends AccountReportCompiler {

	protected String[] getSums() {
		return new String[] { "COALESCE(SUM(a." + Account.Properties.SAVED_TOTAL.getColumn() + "), 0) AS total_ex",
				"COALESCE(SUM(adj.discounts), 0) AS total_discounts",
				"COALESCE(SUM(adj.surcharges), 0) AS total_surcharges" };
	}

	protected String getJoins() {
		return TakingsSql.adjustmentsJoin("a");
	}

	/** The group's user name when rows are grouped by user. */
	protected void addValues(Object key, Map<String, Object> values) {
		User user = key instanceof Number ? PersistenceManager.getByID(((Number) key).longValue(), User.class) : null;
		values.put("user", user == null ? String.valueOf(key) : user.getName());
	}
}
