// Stand-in for ordermate.database.inventory.triggers.activation.TriggerActivationContext: the terminal, user, time, account and customer that triggers are judged against.
package ordermate.database.inventory.triggers.activation;

import java.util.Date;

import ordermate.database.EventContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;

public class TriggerActivationContext extends EventContext {
	private final Date date;
	private final ItemGroup itemGroup;
	private final Customer customer;

	public TriggerActivationContext(EventContext context) {
		this(context, new Date(), null, null);
	}

	public TriggerActivationContext(EventContext context, Customer customer) {
		this(context, new Date(), null, customer);
	}

	public TriggerActivationContext(EventContext context, ItemGroup itemGroup) {
		this(context, new Date(), itemGroup, null);
	}

	public TriggerActivationContext(EventContext context, Date date, ItemGroup itemGroup) {
		this(context, date, itemGroup, null);
	}

	public TriggerActivationContext(EventContext context, Date date, ItemGroup itemGroup, Customer customer) {
		super(context.getTerminal(), context.getUser());
		this.date = date;
		this.itemGroup = itemGroup;
		this.customer = customer;
	}

	public Date getDate() {
		return date;
	}

	public ItemGroup getItemGroup() {
		return itemGroup;
	}

	public Account getAccount() {
		return itemGroup == null ? null : itemGroup.getAccount();
	}

	public AccountType getAccountType() {
		Account account = getAccount();
		return account == null ? null : account.getAccountType();
	}

	/** The customer given, else the account's. */
	public Customer getCustomer() {
		if (customer != null || getAccount() == null) {
			return customer;
		}
		return getAccount().getCustomer();
	}
}
