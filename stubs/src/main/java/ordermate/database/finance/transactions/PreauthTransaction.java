// Stand-in for ordermate.database.finance.transactions.PreauthTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class PreauthTransaction {
}
