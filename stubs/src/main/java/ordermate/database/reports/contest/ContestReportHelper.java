// Stand-in for ordermate.database.reports.contest.ContestReportHelper, a class of the missing framework.
package ordermate.database.reports.contest;

public class ContestReportHelper {
}
