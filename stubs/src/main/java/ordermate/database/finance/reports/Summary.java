// Stand-in for ordermate.database.finance.reports.Summary, a class of the missing framework.
package ordermate.database.finance.reports;

public class Summary {
}
