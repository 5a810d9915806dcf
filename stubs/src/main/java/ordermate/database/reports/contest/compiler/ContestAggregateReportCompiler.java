// Stand-in for ordermate.database.reports.contest.compiler.ContestAggregateReportCompiler, a class of the missing framework.
package ordermate.database.reports.contest.compiler;

public class ContestAggregateReportCompiler {
}
