// Stand-in for ordermate.database.finance.debtors.DebtorAccessController, a class of the missing framework.
package ordermate.database.finance.debtors;

public interface DebtorAccessController {
}
