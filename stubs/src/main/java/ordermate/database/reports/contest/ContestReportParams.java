// Stand-in for ordermate.database.reports.contest.ContestReportParams, a class of the missing framework.
package ordermate.database.reports.contest;

public class ContestReportParams {
}
