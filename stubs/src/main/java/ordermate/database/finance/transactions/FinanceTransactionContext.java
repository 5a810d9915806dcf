// Stand-in for ordermate.database.finance.transactions.FinanceTransactionContext: who takes a payment, where, and into which cash drawer.
package ordermate.database.finance.transactions;

import ordermate.database.EventContext;
import ordermate.database.hardware.physical.CashDrawer;

public class FinanceTransactionContext extends EventContext {
	private final CashDrawer cashDrawer;

	/** Into the drawer assigned to the user at the terminal. */
	public FinanceTransactionContext(EventContext context) {
		this(context, context.getTerminal().getAssignedCashDrawer(context.getUser()));
	}

	public FinanceTransactionContext(EventContext context, CashDrawer cashDrawer) {
		super(context.getTerminal(), context.getUser());
		this.cashDrawer = cashDrawer;
	}

	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}
}
