// Stand-in for ordermate.database.finance.TransactionSummary, a class of the missing framework.
package ordermate.database.finance;

public class TransactionSummary {
}
