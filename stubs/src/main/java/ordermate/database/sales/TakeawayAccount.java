// Stand-in for ordermate.database.sales.TakeawayAccount: a takeaway or quick-sale account (acc_class TAKEAWAY).
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class TakeawayAccount extends AbstractTakeawayAccount {
	public static final String DISCRIMINATOR_VALUE = "TAKEAWAY";
	public static final AccountType TYPE = AccountType.takeawayType;

	public static class Properties extends AbstractTakeawayAccount.Properties {
		public static final Property<Boolean> QUICK_SALE_ORIGINATED = new Property<Boolean>(TakeawayAccount.class, "quickSaleOriginated", boolean.class);
		public static final Property<Boolean> REQUIRES_EAT_IN_TICKET = new Property<Boolean>(TakeawayAccount.class, "requiresEatInTicket", boolean.class);
	}

	/** A takeaway account, until a row read from the database says otherwise (the default is not marked as a change). */
	public TakeawayAccount() {
		values.put(Account.Properties.ACCOUNT_TYPE, TYPE);
	}

	public TakeawayAccount(User user, Terminal terminal) {
		this(user, terminal, TYPE);
	}

	public TakeawayAccount(User user, Terminal terminal, AccountType type) {
		super(user, terminal, type == null ? TYPE : type);
	}

	public boolean isQuickSaleOriginated() {
		return get(Properties.QUICK_SALE_ORIGINATED);
	}

	public void setQuickSaleOriginated(boolean value) {
		set(Properties.QUICK_SALE_ORIGINATED, value);
	}

	public void setRequiresEatInTicket(boolean value) {
		set(Properties.REQUIRES_EAT_IN_TICKET, value);
	}

	/** A quick sale asks for a name; an eat-in one for a stand number when set so. */
	public boolean requiresTicketDataName(Terminal terminal) {
		return getAccountType() == AccountType.takeawayType;
	}

	public boolean requiresTicketDataStandNum(Terminal terminal) {
		return getAccountType() == AccountType.quickSaleDineInType && get(Properties.REQUIRES_EAT_IN_TICKET);
	}

	public boolean requiresTicketDataEatIn(Terminal terminal) {
		return get(Properties.REQUIRES_EAT_IN_TICKET);
	}

	/** Fills in what the customer's last takeaway account held: its ticket data. */
	public void autoFillLastAccountForCustomer(EventContext context) {
		if (!hasCustomer() || hasTicketData()) {
			return;
		}
		List<TakeawayAccount> previous = PersistenceManager.getObjectList(TakeawayAccount.class, Query.select(TakeawayAccount.class)
				.equals(Account.Properties.CUSTOMER, getCustomer()).orderBy(Account.Properties.CREATION_DATE_TIME, true).limit(1).toString());
		if (!previous.isEmpty() && !previous.get(0).equals(this)) {
			for (String line : previous.get(0).getTicketData()) {
				addToTicketData(line);
			}
		}
	}

	public boolean isSaveEmptyAllowed() {
		return false;
	}
}
