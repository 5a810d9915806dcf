// Stand-in for ordermate.database.finance.debtors.DebtorPaymentRefundAgent, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorPaymentRefundAgent {
}
