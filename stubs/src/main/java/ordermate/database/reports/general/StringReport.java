// Stand-in for ordermate.database.reports.general.StringReport, a class of the missing framework.
package ordermate.database.reports.general;

public class StringReport {
}
