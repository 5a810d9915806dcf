// Stand-in for ordermate.database.finance.transactions.CashTransaction: a cash payment; what is tendered beyond the payment and tip is change.
package ordermate.database.finance.transactions;

import au.com.ordermate.util.Price;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;

public class CashTransaction extends FinanceTransaction {
	public static final String DISCRIMINATOR_VALUE = "CASH";

	CashTransaction() {
	}

	public CashTransaction(User user, Terminal terminal, Price tendered, Price paid, Price tip, CashDrawer drawer, Shift shift) {
		super(user, terminal, getCashFinanceUnit(), paid, tip, drawer, shift);
		setTendered(tendered);
		payInCash(paid);
	}

	public CashTransaction(FinanceTransactionContext context, Price tendered, Price paid, Price tip) {
		super(context, getCashFinanceUnit(), paid, tip);
		setTendered(tendered);
		payInCash(paid);
	}

	/** Cash pays the amount rounded to five cents; the payment keeps what the rounding added (as Quick Sale sets it). */
	private void payInCash(Price paid) {
		Price cash = new Price(paid, Price.DEFAULT_ROUND_AMOUNT);
		setPaid(cash);
		setRoundingAmt(cash.getAppliedRoundingAmt());
	}

	/** The cash payment method. */
	public static FinanceUnit getCashFinanceUnit() {
		return FinanceUnit.getDefaultUnitFor(FinanceUnit.CASH_TYPE);
	}

	public boolean needsOpenCashdrawer() {
		return true;
	}
}
