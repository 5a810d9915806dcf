/*
 * Drives the customer display from the operator side and reads back what it shows by walking its
 * frame's Swing tree for labels with exact text. The class setup moves the seed's display 1 onto
 * terminal 1 and starts it once, so every test shares that one active display and whatever it last
 * showed. Each test changes the operator's account on the event thread through show, then polls
 * with assertShown, because the display updates after the change rather than within it.
 */
package zennerex.gui.customerdisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.Payable;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.signals.Signals;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;
import zennerex.gui.ZennerexAccountGui;
import zennerex.startup.CustomerDisplayStartupTask;

/** The order display of the seed, moved onto this terminal. */
class ZenneRexCustomerDisplayTest {

	@BeforeAll
	static void displayOnThisTerminal() throws Exception {
		TestDatabase.managerLoggedIn("customerdisplay", "UPDATE config_customer_display SET fk_config_terminal = 1 WHERE id = 1");
		new CustomerDisplayStartupTask().runLocal();
		assertTrue(ZenneRexCustomerDisplay.isActive());
	}

	/**
	 * Saves a phone account for seeded customer 1 before it is shown; the welcome, goodbye and
	 * custom-message texts asserted below all name that customer.
	 */
	private static Account janesOrder() {
		Account account = new PhoneAccount(LoginManager.getEventContext());
		account.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		account.save();
		return account;
	}

	/** ST15: the account being rung up is shown with the customer and a welcome; closing it says goodbye, then standby. */
	@Test
	void theAccountIsShownWelcomedAndFarewelled() throws Exception {
		Account account = janesOrder();
		show(account);
		assertShown(account.getLabel());
		assertShown("Jane");
		assertShown("Welcome Ms Jane Citizen, served by " + LoginManager.getInstance().getUser().getFirstName());
		// A null account stands for closing the current one: the display gives its farewell and
		// then falls back to the standby message.
		show(null);
		assertShown("Goodbye Ms Jane Citizen");
		assertShown("Please wait to be served");
	}

	/** ST19: the operator picks one of the display's messages and it is typed on the strip; cancel sends nothing. */
	@Test
	void aPickedCustomMessageIsTypedOut() throws Exception {
		Account account = janesOrder();
		show(account);
		assertShown(account.getLabel());
		// Answering false cancels the message picker; the first popup's text is the picker's
		// prompt.
		assertTrue(PopupAnswerer.answer(() -> ZenneRexCustomerDisplay.getInstance().sendMessage(), false).get(0)
				.startsWith("Please select a message to display:"));
		// Gives a message sent despite the cancel half a second to appear, so the zero count that
		// follows means something.
		Thread.sleep(500);
		assertEquals(0, labelsWith("Nearly ready"));
		PopupAnswerer.answer(() -> ZenneRexCustomerDisplay.getInstance().sendMessage(), "Nearly ready Ms Jane Citizen");
		assertShown("Nearly ready Ms Jane Citizen");
	}

	/** ST15 with a card: Pay -> Credit -> Visa -> OK pays the account, back on its payments, and the display shows it with its "Card Payment" line. */
	@Test
	void aCardPaymentPaysTheAccountAndIsShown() throws Exception {
		Account account = PayTerminal.account(1, 8); // a cheeseburger and chips, 22.50
		show(account);
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PayTerminal.button("creditButton").doClick();
		PayTerminal.button("Visa").doClick();
		// The OK press raises a popup, which is answered true so that the card payment goes
		// through.
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		assertShown("Card Payment");
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
		assertEquals(Payable.PAID, account.getPaidState());
	}

	private static void show(final Account shown) throws Exception {
		// invokeAndWait runs accountChanged on the event thread and returns only after it has run,
		// so any polling that follows starts after the change.
		SwingUtilities.invokeAndWait(() -> ZennerexAccountGui.getInstance().accountChanged(shown));
	}

	private static void assertShown(String text) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 seconds; the failure message is the text that
		// never showed.
		for (int i = 0; i < 300 && labelsWith(text) == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(labelsWith(text) > 0, text);
	}

	private static int labelsWith(String text) {
		return count(ZenneRexCustomerDisplay.getInstance().getFrame(), text);
	}

	/**
	 * Recurses into every container, labels included, so each matching label anywhere in the frame
	 * counts once; String.valueOf turns a null label text into "null", so equals is never called
	 * on null.
	 */
	private static int count(Container c, String text) {
		int n = 0;
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).equals(text)) {
				n++;
			}
			if (child instanceof Container) {
				n += count((Container) child, text);
			}
		}
		return n;
	}
}
