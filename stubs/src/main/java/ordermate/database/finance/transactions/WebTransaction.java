// Stand-in for ordermate.database.finance.transactions.WebTransaction: a payment made online (web payment service, PayPal), referenced by the service.
package ordermate.database.finance.transactions;

import au.com.ordermate.util.Price;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;

public class WebTransaction extends EftposTransaction {
	public static final String DISCRIMINATOR_VALUE = "WEB";

	WebTransaction() {
	}

	public WebTransaction(FinanceTransactionContext context, Price paid, Price tip, FinanceUnit unit) {
		super(context, unit, paid, tip);
	}

	public WebTransaction(User user, Terminal terminal, Price paid, Price tip, CashDrawer drawer, FinanceUnit unit, Shift shift) {
		super(user, terminal, unit, paid, tip, drawer, shift);
	}

}
