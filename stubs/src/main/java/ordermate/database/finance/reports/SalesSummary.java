// Stand-in for ordermate.database.finance.reports.SalesSummary, a class of the missing framework.
package ordermate.database.finance.reports;

public class SalesSummary {
}
