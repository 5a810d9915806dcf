// Stand-in for ordermate.database.sales.customer.CustomerDetailHelper: a customer's details as text for the seat panel.
package ordermate.database.sales.customer;

import java.util.Date;

import ordermate.database.sales.Customer;

public class CustomerDetailHelper {
	private final Customer customer;

	public CustomerDetailHelper(Customer customer) {
		this.customer = customer;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public String getName() {
		return customer == null ? "" : customer.getNameAndTitle();
	}

	public String getCategory() {
		return customer == null || customer.getCategory() == null ? "" : text(customer.getCategory().getLabel());
	}

	public String getPoints() {
		return customer == null ? "" : String.valueOf(customer.getLoyaltyPoints());
	}

	public String getCardID() {
		return customer == null ? "" : text(customer.getCardID());
	}

	public String getComment() {
		return customer == null ? "" : text(customer.getComments());
	}

	/** How long they have been a customer, in whole years, months or days. */
	public String getTenure() {
		if (customer == null || customer.getCreationTime() == null) {
			return "";
		}
		long days = (new Date().getTime() - customer.getCreationTime().getTime()) / (24L * 60 * 60 * 1000);
		if (days >= 365) {
			return (days / 365) + " year(s)";
		}
		return days >= 30 ? (days / 30) + " month(s)" : days + " day(s)";
	}
}
