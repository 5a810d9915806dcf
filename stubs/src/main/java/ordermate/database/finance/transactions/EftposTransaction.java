// Stand-in for ordermate.database.finance.transactions.EftposTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class EftposTransaction {
}
