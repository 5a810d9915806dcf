// Stand-in for ordermate.database.finance.reconciliation.entries.PettyCashEntry: money taken from (a purchase) or put into a cash drawer outside a sale.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.users.User;

public class PettyCashEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "PETTY_CASH";

	public static class Properties extends AbstractReconciliationEntry.Properties {
		public static final Property<String> DESCRIPTION = new Property<String>(PettyCashEntry.class, "description", String.class);
		public static final Property<User> USER = new Property<User>(PettyCashEntry.class, "user", User.class);
		/** Money taken out to buy something (else money put in). */
		public static final Property<Boolean> PURCHASE = new Property<Boolean>(PettyCashEntry.class, "purchase", boolean.class);
	}

	public PettyCashEntry() {
		super(RecEntryType.PETTY_CASH);
		setPurchase(true);
	}

	public String getDescription() {
		return get(Properties.DESCRIPTION);
	}

	public void setDescription(String description) {
		set(Properties.DESCRIPTION, description);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public void setUser(User user) {
		set(Properties.USER, user);
	}

	public boolean isPurchase() {
		return get(Properties.PURCHASE);
	}

	public void setPurchase(boolean purchase) {
		set(Properties.PURCHASE, purchase);
	}

	public String getLabel() {
		return getDescription() + " " + getValue();
	}
}
