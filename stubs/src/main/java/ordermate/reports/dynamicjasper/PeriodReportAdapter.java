// Stand-in for ordermate.reports.dynamicjasper.PeriodReportAdapter, a class of the missing framework.
package ordermate.reports.dynamicjasper;

public class PeriodReportAdapter {
}
