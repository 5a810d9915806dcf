// Stand-in for ordermate.database.reports.config.patrons.BasePatronsCompiler: the patrons served in a period ("patrons"), per group.
package ordermate.database.reports.config.patrons;

import ordermate.database.sales.Account;

public class BasePatronsCompiler extends AccountReportCompiler {

	protected String[] getSums() {
		return new String[] { "SUM(a." + Account.Properties.NUM_PATRONS.getColumn() + ") AS patrons" };
	}
}
