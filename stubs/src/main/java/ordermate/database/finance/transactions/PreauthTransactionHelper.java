// Stand-in for ordermate.database.finance.transactions.PreauthTransactionHelper, a class of the missing framework.
package ordermate.database.finance.transactions;

public class PreauthTransactionHelper {
}
