// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentContext: a customer to put on an account, or on one seat of it.
package ordermate.database.sales.customer.assignment;

import ordermate.database.EventContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

public class CustomerAssignmentContext {
	private final Customer customer;
	private final Account account;
	private final int seat;
	private final EventContext eventContext;

	/** The seat is the seat tab's index; a negative one means the account itself. */
	public CustomerAssignmentContext(Customer customer, Account account, int seat, EventContext eventContext) {
		this.customer = customer;
		this.account = account;
		this.seat = seat;
		this.eventContext = eventContext;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Account getAccount() {
		return account;
	}

	public int getSeat() {
		return seat;
	}

	public EventContext getEventContext() {
		return eventContext;
	}
}
