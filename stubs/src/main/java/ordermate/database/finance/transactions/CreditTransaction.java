// Stand-in for ordermate.database.finance.transactions.CreditTransaction: a credit card payment (also mail/telephone order) through EFTPOS.
package ordermate.database.finance.transactions;

import java.util.List;

import au.com.ordermate.util.Price;

public class CreditTransaction extends EftposTransaction {
	public static final String DISCRIMINATOR_VALUE = "CREDIT";

	public static class Properties extends EftposTransaction.Properties {
	}

	CreditTransaction() {
	}

	public CreditTransaction(FinanceTransactionContext context, Price paid, Price tip, FinanceUnit unit) {
		super(context, unit, paid, tip);
	}

	/** The credit card kinds. */
	public static List<FinanceUnit> getCreditUnitTypes() {
		return FinanceUnit.getActiveCreditUnits();
	}
}
