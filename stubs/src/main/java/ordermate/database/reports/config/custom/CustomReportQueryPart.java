// Stand-in for ordermate.database.reports.config.custom.CustomReportQueryPart, a class of the missing framework.
package ordermate.database.reports.config.custom;

public class CustomReportQueryPart {
}
