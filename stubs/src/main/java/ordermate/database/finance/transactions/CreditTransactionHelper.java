// Stand-in for ordermate.database.finance.transactions.CreditTransactionHelper: keeps the "Card Payment" marker item on a group paid by credit card.
package ordermate.database.finance.transactions;

import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.unorderable.UnorderableSalesItemFactory;

public class CreditTransactionHelper {
	public CreditTransactionHelper() {
	}

	/** The group's marker item, or null. */
	public SalesItem getUnorderableItem(ItemGroup group) {
		for (SalesItem item : group.getItemHelper().getSalesItems()) {
			if (UnorderableSalesItemFactory.LABEL.equals(item.getNotes())) {
				return item;
			}
		}
		return null;
	}

	/** A credit card payment on a group that has no marker yet. */
	public boolean shouldCreateUnorderableItem(ItemGroup group, FinanceUnit unit) {
		return unit != null && FinanceUnit.CREDIT_TYPE.name().equals(unit.getType()) && getUnorderableItem(group) == null;
	}

	/** A marker left on a group no longer paid by any credit card. */
	public boolean shouldRemoveUnorderableItem(ItemGroup group) {
		if (getUnorderableItem(group) == null) {
			return false;
		}
		for (FinanceTransaction txn : group.getFinanceTransactions()) {
			if (txn.isActive() && txn instanceof CreditTransaction) {
				return false;
			}
		}
		return true;
	}
}
