// Stand-in for ordermate.database.finance.transactions.DebitTransaction: a debit card (savings/cheque) payment through EFTPOS, with optional cash out.
package ordermate.database.finance.transactions;

import java.util.List;

import au.com.ordermate.util.Price;

public class DebitTransaction extends EftposTransaction {
	public static final String DISCRIMINATOR_VALUE = "DEBIT";

	DebitTransaction() {
	}

	public DebitTransaction(FinanceTransactionContext context, Price paid, Price tip, Price cashOut, FinanceUnit unit) {
		super(context, unit, paid, tip);
		set(Properties.CASH_OUT, money(cashOut));
		setTendered(paid.add(tip).add(cashOut));
	}

	/** The debit account kinds. */
	public static List<FinanceUnit> getDebitUnitTypes() {
		return FinanceUnit.getActiveDebitUnits();
	}
}
