// Stand-in for ordermate.database.finance.transactions.CreditTransactionHelper, a class of the missing framework.
package ordermate.database.finance.transactions;

public class CreditTransactionHelper {
}
