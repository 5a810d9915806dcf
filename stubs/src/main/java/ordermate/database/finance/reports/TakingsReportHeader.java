// Stand-in for ordermate.database.finance.reports.TakingsReportHeader: the heading figures of a takings report.
package ordermate.database.finance.reports;

import ordermate.database.finance.Shift;

public class TakingsReportHeader {
	private final Shift shift;
	private final int numOpenAccounts;
	private final int numOfAccountsOnOtherShifts;

	public TakingsReportHeader(Shift shift, int numOpenAccounts, int numOfAccountsOnOtherShifts) {
		this.shift = shift;
		this.numOpenAccounts = numOpenAccounts;
		this.numOfAccountsOnOtherShifts = numOfAccountsOnOtherShifts;
	}

	public Shift getShift() {
		return shift;
	}

	public int getNumOpenAccounts() {
		return numOpenAccounts;
	}

	public int getNumOfAccountsOnOtherShifts() {
		return numOfAccountsOnOtherShifts;
	}
}
