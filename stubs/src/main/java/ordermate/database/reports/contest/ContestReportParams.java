// Stand-in for ordermate.database.reports.contest.ContestReportParams: which contest a contest report covers, and over which period.
package ordermate.database.reports.contest;

import ordermate.database.contest.Contest;
import ordermate.reports.dynamicjasper.ArbitraryPeriodReportAdapter;
import ordermate.reports.dynamicjasper.PeriodReportAdapter;

public class ContestReportParams {
	private Contest contest;
	private PeriodReportAdapter period;

	public ContestReportParams(Contest contest) {
		this.contest = contest;
	}

	public Contest getContest() {
		return contest;
	}

	public void setContest(Contest contest) {
		this.contest = contest;
	}

	public PeriodReportAdapter getPeriod() {
		return period;
	}

	public void setPeriod(ArbitraryPeriodReportAdapter period) {
		this.period = period;
	}
}
