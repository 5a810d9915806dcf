// Stand-in for ordermate.database.reports.general.NumberReport, a class of the missing framework.
package ordermate.database.reports.general;

public class NumberReport {
}
