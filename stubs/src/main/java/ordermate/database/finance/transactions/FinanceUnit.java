// Stand-in for ordermate.database.finance.transactions.FinanceUnit, a class of the missing framework.
package ordermate.database.finance.transactions;

public class FinanceUnit {
}
