// Stand-in for ordermate.database.finance.debtors.DebtorAccessController: decides which debtor a bill may be charged to for the account's customer.
package ordermate.database.finance.debtors;

import java.util.List;

import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

public interface DebtorAccessController {

	boolean allowAccessToDebtor(AbstractDebtor debtor);

	Customer getCustomer();

	void setCustomer(Customer customer);

	/** The debtors to choose from. */
	void setDebtorList(List<AbstractDebtor> debtors);

	/** No debtor is picked by the matching strategy, so the user must choose. */
	boolean debtorMatchingStrategyRequiresSelection();

	AbstractDebtor getMatchingDebtor();

	void notifyCustomerChange();

	Account getAccount();
}
