package zennerex.guikit.dialogs;

import java.util.Set;

import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;

/**
 * Shows the comments kept on an account's customer, to the user serving them: on request, or
 * once by itself when an account with a commented customer comes up.
 */
public class AccountComments {

	private final Account account;
	/** The account and customer whose comments were last shown by themselves. */
	private Account shownAccount;
	private Customer shownCustomer;

	public AccountComments(Account account) {
		this.account = account;
	}

	/** Shows the comments of this account's customer, or that there are none. */
	public void displayAccountComments(User user) {
		Customer customer = account != null && account.hasCustomer() ? account.getCustomer() : null;
		String comments = commentsOf(customer);
		Dialogs.displayOkDialog(comments != null ? comments : Internationalization.getLiteralFor("NO_COMMENTS"), title(customer, user));
	}

	/**
	 * Shows the comments of the account's customer, when there are some and a user is logged in,
	 * the first time that customer comes up on that account.
	 */
	public void autoDisplayAccountComments(Account newAccount, User user) {
		Customer customer = newAccount != null && newAccount.hasCustomer() ? newAccount.getCustomer() : null;
		if (user == null || newAccount == null || (newAccount.equals(shownAccount) && customer != null && customer.equals(shownCustomer))) {
			return;
		}
		String comments = commentsOf(customer);
		if (comments != null) {
			shownAccount = newAccount;
			shownCustomer = customer;
			Dialogs.displayOkDialog(comments, title(customer, user));
		}
	}

	/** Shows, in one window, the comments of each of the customers that has some. */
	public static void displayMultiCustomerComment(Set<Customer> customers, User user) {
		StringBuilder text = new StringBuilder();
		for (Customer customer : customers) {
			String comments = commentsOf(customer);
			if (comments != null) {
				text.append("<b>").append(customer.getName()).append("</b>: ").append(comments).append("<br>");
			}
		}
		if (text.length() > 0) {
			Dialogs.displayOkDialog("<html>" + text + "</html>", title(null, user));
		}
	}

	private static String commentsOf(Customer customer) {
		if (customer == null || customer.getComments() == null || customer.getComments().trim().length() == 0) {
			return null;
		}
		return customer.getComments();
	}

	private static String title(Customer customer, User user) {
		String title = Internationalization.getLiteralFor("CUSTOMER_COMMENTS");
		if (customer != null) {
			title += " - " + customer.getName();
		}
		return user == null ? title : title + " (" + user.getLabel() + ")";
	}
}
