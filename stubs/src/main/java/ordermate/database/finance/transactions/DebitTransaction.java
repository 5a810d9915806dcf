// Stand-in for ordermate.database.finance.transactions.DebitTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class DebitTransaction {
}
