// Stand-in for ordermate.database.finance.debtors.matchingstrategy.CustomerToDebtorMatchingStrategyFactory: the strategy named by the system property.
package ordermate.database.finance.debtors.matchingstrategy;

import java.util.List;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.CustomerDebtorInterface;

/** "CUSTOMER": the one debtor of the list tied to the customer; anything else (or none): the user always chooses. */
public class CustomerToDebtorMatchingStrategyFactory {
	public static final String CUSTOMER = "CUSTOMER";

	public static AbstractCustomerToDebtorMatchingStrategy getStrategy(String name) {
		if (CUSTOMER.equals(name)) {
			return new AbstractCustomerToDebtorMatchingStrategy() {
				public AbstractDebtor matchDebtor(List<AbstractDebtor> debtors) {
					AbstractDebtor match = null;
					if (getController().getCustomer() == null || debtors == null) {
						return null;
					}
					for (AbstractDebtor debtor : debtors) {
						if (debtor instanceof CustomerDebtorInterface && getController().getCustomer().equals(((CustomerDebtorInterface) debtor).getCustomer())) {
							if (match != null) {
								return null;
							}
							match = debtor;
						}
					}
					return match;
				}
			};
		}
		return new AbstractCustomerToDebtorMatchingStrategy() {
			public AbstractDebtor matchDebtor(List<AbstractDebtor> debtors) {
				return null;
			}
		};
	}
}
