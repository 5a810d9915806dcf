// Stand-in for ordermate.services.finance.debtors.StatusDebtorSalesFilter, a class of the missing framework.
package ordermate.services.finance.debtors;

public class StatusDebtorSalesFilter {
}
