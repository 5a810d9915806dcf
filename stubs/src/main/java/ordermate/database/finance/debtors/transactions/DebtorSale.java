// Stand-in for ordermate.database.finance.debtors.transactions.DebtorSale, a class of the missing framework.
package ordermate.database.finance.debtors.transactions;

public class DebtorSale {
}
