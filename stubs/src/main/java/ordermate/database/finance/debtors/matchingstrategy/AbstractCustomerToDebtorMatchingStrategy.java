// Stand-in for ordermate.database.finance.debtors.matchingstrategy.AbstractCustomerToDebtorMatchingStrategy: picks the debtor for the controller's customer, if any.
package ordermate.database.finance.debtors.matchingstrategy;

import java.util.List;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorAccessController;

public abstract class AbstractCustomerToDebtorMatchingStrategy {
	private DebtorAccessController controller;

	public void setController(DebtorAccessController controller) {
		this.controller = controller;
	}

	public DebtorAccessController getController() {
		return controller;
	}

	/** The debtor to use, or null when the user must choose. */
	public abstract AbstractDebtor matchDebtor(List<AbstractDebtor> debtors);
}
