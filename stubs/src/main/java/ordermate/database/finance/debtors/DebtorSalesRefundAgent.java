// Stand-in for ordermate.database.finance.debtors.DebtorSalesRefundAgent, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorSalesRefundAgent {
}
