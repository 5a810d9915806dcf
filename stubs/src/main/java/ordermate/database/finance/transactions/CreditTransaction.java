// Stand-in for ordermate.database.finance.transactions.CreditTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class CreditTransaction {
}
