// Stand-in for ordermate.reports.dynamicjasper.ArbitraryPeriodReportAdapter: a report period between two given instants.
package ordermate.reports.dynamicjasper;

import java.util.Date;

public class ArbitraryPeriodReportAdapter extends PeriodReportAdapter {
	private final Date start;
	private final Date end;

	public ArbitraryPeriodReportAdapter(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStartDate() {
		return start;
	}

	public Date getEndDate() {
		return end;
	}
}
