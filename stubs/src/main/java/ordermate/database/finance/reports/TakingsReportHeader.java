// Stand-in for ordermate.database.finance.reports.TakingsReportHeader, a class of the missing framework.
package ordermate.database.finance.reports;

public class TakingsReportHeader {
}
