// Stand-in for ordermate.services.hardware.physical.eftpos.CashDrawerManager: opens the cash drawers of a terminal that the user may use, for a payment, a no-sale or a delivery settlement.
package ordermate.services.hardware.physical.eftpos;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.User;

public class CashDrawerManager {
	private static final CashDrawerManager INSTANCE = new CashDrawerManager();

	public static CashDrawerManager getInstance() {
		return INSTANCE;
	}

	private void openAll(User user, Terminal terminal, String reason) {
		for (CashDrawer drawer : terminal.getAvailableCashDrawers(user)) {
			drawer.open(user, reason);
		}
	}

	public void openAllCashDrawersPayment(User user, FinanceTransaction transaction, Terminal terminal) {
		openAll(user, terminal, "payment " + transaction.getLabel());
	}

	/** Each drawer opened without a sale is recorded in the terminal event log, where the takings count the no sales. */
	public void openAllCashDrawersNoSale(User user, Terminal terminal) {
		for (CashDrawer drawer : terminal.getAvailableCashDrawers(user)) {
			drawer.open(user, "no sale");
			TerminalEventLog.logNoSale(user, terminal, drawer);
		}
	}

	public void openAllCashDrawersSettleDelivery(User user, Terminal terminal) {
		openAll(user, terminal, "delivery settlement");
	}
}
