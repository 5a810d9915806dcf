// Stand-in for ordermate.database.finance.CustomerPerSeatItemGroup: the items of a table's seats that belong to one customer, as a group of their own.
package ordermate.database.finance;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.Customer;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.TableAccount;

public class CustomerPerSeatItemGroup extends SplitItemGroup {
	private final Customer customer;
	private final int[] seats;

	public CustomerPerSeatItemGroup(TableAccount account, Customer customer, int[] seats) {
		super(account, new ArrayList<Sellable>());
		this.customer = customer;
		this.seats = seats;
	}

	/** The account's items at the seats, as they are now. */
	public List<SalesLineItem> getItems() {
		List<SalesLineItem> items = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : getAccount().getItems()) {
			for (int seat : seats) {
				if (item.getSeat() == seat) {
					items.add(item);
				}
			}
		}
		return items;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getLabel() {
		return getAccount().getLabel() + " - " + customer.getLabel();
	}
}
