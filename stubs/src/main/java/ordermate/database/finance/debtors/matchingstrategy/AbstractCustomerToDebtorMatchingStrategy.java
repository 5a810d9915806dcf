// Stand-in for ordermate.database.finance.debtors.matchingstrategy.AbstractCustomerToDebtorMatchingStrategy, a class of the missing framework.
package ordermate.database.finance.debtors.matchingstrategy;

public class AbstractCustomerToDebtorMatchingStrategy {
}
