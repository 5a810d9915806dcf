// Stand-in for ordermate.database.finance.debtors.transactions.DebtorPayment, a class of the missing framework.
package ordermate.database.finance.debtors.transactions;

public class DebtorPayment {
}
