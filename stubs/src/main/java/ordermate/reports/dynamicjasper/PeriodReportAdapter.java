// Stand-in for ordermate.reports.dynamicjasper.PeriodReportAdapter: the period a report covers (its first and last instant); DAILY is today, worked out when the report asks.
package ordermate.reports.dynamicjasper;

import java.util.Date;

import au.com.ordermate.util.DateTimeUtils;

public abstract class PeriodReportAdapter {
	public static final PeriodReportAdapter DAILY = new PeriodReportAdapter() {
		public Date getStartDate() {
			return DateTimeUtils.getStartOfDay(new Date());
		}

		public Date getEndDate() {
			return DateTimeUtils.getEndOfDay(new Date());
		}
	};

	public abstract Date getStartDate();

	public abstract Date getEndDate();
}
