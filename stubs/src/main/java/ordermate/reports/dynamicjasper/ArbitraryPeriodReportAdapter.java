// Stand-in for ordermate.reports.dynamicjasper.ArbitraryPeriodReportAdapter, a class of the missing framework.
package ordermate.reports.dynamicjasper;

public class ArbitraryPeriodReportAdapter {
}
