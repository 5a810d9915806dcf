// Stand-in for ordermate.database.finance.debtors.DebtorPaymentAgent, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorPaymentAgent {
}
