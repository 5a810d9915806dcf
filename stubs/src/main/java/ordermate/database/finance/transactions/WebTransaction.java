// Stand-in for ordermate.database.finance.transactions.WebTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class WebTransaction {
}
