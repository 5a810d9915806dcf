// Stand-in for ordermate.database.finance.DebtorTransactionGroupAdapter, a class of the missing framework.
package ordermate.database.finance;

public class DebtorTransactionGroupAdapter {
}
