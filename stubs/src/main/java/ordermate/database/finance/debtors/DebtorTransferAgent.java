// Stand-in for ordermate.database.finance.debtors.DebtorTransferAgent, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorTransferAgent {
}
