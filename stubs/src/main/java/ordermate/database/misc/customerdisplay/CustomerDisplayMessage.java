// Stand-in for ordermate.database.misc.customerdisplay.CustomerDisplayMessage: a message for the customer display (config_customer_display_message); "{user}" and "{customer}" are filled in.
package ordermate.database.misc.customerdisplay;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.Customer;
import ordermate.database.users.User;

public class CustomerDisplayMessage extends PersistentObject {
	public static final String TABLE_NAME = "config_customer_display_message";

	public static class Properties {
		/** The display whose custom message list holds it; null for a welcome or farewell message. */
		public static final Property<AbstractCustomerDisplay> DISPLAY = new Property<AbstractCustomerDisplay>(CustomerDisplayMessage.class, "display",
				AbstractCustomerDisplay.class);
		public static final Property<String> MESSAGE = new Property<String>(CustomerDisplayMessage.class, "message", String.class);
	}

	public String getMessage() {
		return get(Properties.MESSAGE);
	}

	/** The message with {user} replaced by the server's first name and {customer} by the customer's name. */
	public String getContextualMessage(User user, Customer customer) {
		String text = getMessage() == null ? "" : getMessage();
		text = text.replace("{user}", user == null ? "" : user.getFirstName());
		return text.replace("{customer}", customer == null ? "" : customer.getLabel());
	}

	public String getLabel() {
		return getMessage();
	}
}
