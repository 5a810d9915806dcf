// Stand-in for ordermate.database.searchers.reports.debtor.DebtorOutstandingItemsReportSearcher, a class of the missing framework.
package ordermate.database.searchers.reports.debtor;

public class DebtorOutstandingItemsReportSearcher {
}
