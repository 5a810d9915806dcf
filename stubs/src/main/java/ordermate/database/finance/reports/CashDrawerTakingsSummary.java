// Stand-in for ordermate.database.finance.reports.CashDrawerTakingsSummary, a class of the missing framework.
package ordermate.database.finance.reports;

public class CashDrawerTakingsSummary {
}
