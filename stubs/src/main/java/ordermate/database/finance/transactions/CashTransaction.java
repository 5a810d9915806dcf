// Stand-in for ordermate.database.finance.transactions.CashTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class CashTransaction {
}
