// Stand-in for ordermate.database.finance.transactions.DebtorAdjustmentTransaction: a discount (counts as paid) or surcharge (counts as owed) on a debtor's balance.
package ordermate.database.finance.transactions;

import au.com.ordermate.util.Price;

public class DebtorAdjustmentTransaction extends FinanceTransaction {
	public static final String DISCRIMINATOR_VALUE = "DEBTOR_ADJUSTMENT";

	DebtorAdjustmentTransaction() {
	}

	/** The amount in cents, as the debtor is credited or charged. */
	private DebtorAdjustmentTransaction(FinanceTransactionContext context, Price paid) {
		super(context, FinanceUnit.getUnitForUnitType(FinanceUnit.FinanceUnitType.DEBTOR.name()), new Price(paid, 0.01), Price.ZERO_DOLLAR);
	}

	/** Takes the amount off what the debtor owes. */
	public static DebtorAdjustmentTransaction createDebtorDiscountTransaction(FinanceTransactionContext context, Price amount) {
		return new DebtorAdjustmentTransaction(context, amount);
	}

	/** Adds the amount to what the debtor owes. */
	public static DebtorAdjustmentTransaction createDebtorSurchargeTransaction(FinanceTransactionContext context, Price amount) {
		return new DebtorAdjustmentTransaction(context, amount.negate());
	}
}
