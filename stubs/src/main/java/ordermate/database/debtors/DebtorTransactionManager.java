// Stand-in for ordermate.database.debtors.DebtorTransactionManager, a class of the missing framework.
package ordermate.database.debtors;

public class DebtorTransactionManager {
}
