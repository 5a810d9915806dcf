// Stand-in for ordermate.database.finance.debtors.CustomerDebtorInterface: a debtor tied to a customer.
package ordermate.database.finance.debtors;

import ordermate.database.sales.Customer;

public interface CustomerDebtorInterface {

	Customer getCustomer();

	void setCustomer(Customer customer);
}
