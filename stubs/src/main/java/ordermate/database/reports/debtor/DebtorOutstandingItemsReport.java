// Stand-in for ordermate.database.reports.debtor.DebtorOutstandingItemsReport, a class of the missing framework.
package ordermate.database.reports.debtor;

public class DebtorOutstandingItemsReport {
}
