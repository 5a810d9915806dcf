// Stand-in for ordermate.database.finance.debtors.DebtorsSummary, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorsSummary {
}
