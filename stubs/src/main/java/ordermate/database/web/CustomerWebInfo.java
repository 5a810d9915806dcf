// Stand-in for ordermate.database.web.CustomerWebInfo: a customer's login to the customer web portal: the default password made from the customer's number, and the docket telling it.
package ordermate.database.web;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Customer;

public class CustomerWebInfo {
	private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";
	private static final int PASSWORD_LENGTH = 8;

	/** The customer's default password: always the same for the same customer number. */
	public static String generateDefaultCustomerPassword(Long customerId) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(("customer:" + customerId).getBytes(StandardCharsets.UTF_8));
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < PASSWORD_LENGTH; i++) {
				password.append(PASSWORD_CHARS.charAt((hash[i] & 0xff) % PASSWORD_CHARS.length()));
			}
			return password.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the customer's login with the default password. */
	public static void printPasswordDocketText(Customer customer) {
		printPasswordDocketText(customer, generateDefaultCustomerPassword(customer.getID()));
	}

	/** Prints the customer's login details on this terminal's receipt printer. */
	public static void printPasswordDocketText(Customer customer, String password) {
		String text = "Name: " + customer.getLabel() + "\nCustomer number: " + customer.getID() + "\nPassword: " + password
				+ "\n\nPlease change your password when you first log in.\n";
		for (VirtualPrinter printer : Terminal.getLocalHost().getAvailableReceiptPrinters()) {
			printer.printDocket("Customer Portal Login", text);
		}
	}
}
