// Stand-in for ordermate.database.finance.debtors.CustomerDebtorInterface, a class of the missing framework.
package ordermate.database.finance.debtors;

public class CustomerDebtorInterface {
}
