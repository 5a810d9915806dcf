// Stand-in for ordermate.database.docket.FinanceTransactionDocket, a class of the missing framework.
package ordermate.database.docket;

public class FinanceTransactionDocket {
}
