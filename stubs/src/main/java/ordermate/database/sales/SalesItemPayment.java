// Part of the ordermate.database.sales stand-in: a payment of a split bill that paid for a line (sales_item_payment), read and saved with the line.
package ordermate.database.sales;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.transactions.FinanceTransaction;

public class SalesItemPayment extends PersistentObject {
	public static final String TABLE_NAME = "sales_item_payment";

	public static class Properties {
		public static final Property<SalesLineItem> SALES_ITEM = new Property<SalesLineItem>(SalesItemPayment.class, "salesItem", SalesLineItem.class);
		public static final Property<FinanceTransaction> FINANCE_TRANSACTION = new Property<FinanceTransaction>(SalesItemPayment.class,
				"financeTransaction", FinanceTransaction.class);
	}

	protected SalesItemPayment() {
	}

	/** The line paid by the payment (added to the line's payments). */
	SalesItemPayment(SalesLineItem item, FinanceTransaction transaction) {
		set(Properties.SALES_ITEM, item);
		set(Properties.FINANCE_TRANSACTION, transaction);
		item.getSplitPayments().add(this);
	}

	public FinanceTransaction getFinanceTransaction() {
		return get(Properties.FINANCE_TRANSACTION);
	}
}
