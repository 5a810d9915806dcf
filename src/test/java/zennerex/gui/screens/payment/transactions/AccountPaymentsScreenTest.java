package zennerex.gui.screens.payment.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;
import static zennerex.gui.screens.payment.PayTerminal.type;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.displayitems.accountitems.SelectItemsPanel;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class AccountPaymentsScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("accountpayments");
	}

	/** Web is offered when the site has a web payment unit, as cash, credit and debit are with theirs. */
	@Test
	void webIsOfferedWithAWebUnit() {
		Payments.getInstance().startPayment(account(5), Signals.createSignal(), Signals.createSignal(), false);
		assertTrue(button("webButton").isEnabled());
	}

	/** Cash tendered over the bill pays it and records the change; the paid bill is saved when the countdown is accepted. */
	@Test
	void cashTenderedOverTheBillPaysItWithChange() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("cashButton").doClick();
		type("50");
		List<String> shown = PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true, true);
		PayTerminal.await(() -> true);
		assertEquals("Please give $27.50 in change:", shown.get(0));
		assertTrue(shown.get(1).startsWith("Save: | The account will be automatically saved"));

		CashTransaction cash = (CashTransaction) account.getFinanceTransactions().get(0);
		assertEquals(new Price(50.00), cash.getTendered());
		assertEquals(new Price(27.50), cash.getChange());
		assertEquals(Payable.PAID, account.getPaidState());
	}

	/** PA26, the seed's delay and count down of 5 s made 3: Stay on the paid bill's auto-save warning leaves it idle for the delay before the warning shows again. */
	@Test
	void stayOnTheAutoSaveWaitsTheWholeDelayAgain() throws Exception {
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 3);
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_COUNT_DOWN, 3);
		Payments.getInstance().startPayment(account(1), Signals.createSignal(), Signals.createSignal(), false); // 16.50
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), false); // Stay
		Thread.sleep(1500);
		boolean warnedAgain = ScreenResource.isDialogShowing();
		List<String> shown = PopupAnswerer.answer(() -> { }, true); // the next warning: Save
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 5);
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_COUNT_DOWN, 5);
		assertFalse(warnedAgain);
		assertTrue(shown.get(0).startsWith("Save: | The account will be automatically saved"), shown.toString());
	}

	/** An item discount comes off the items picked only. */
	@Test
	void anItemDiscountTakesThePresetOffTheItemsPicked() throws Exception {
		Account account = account(1, 8); // a cheeseburger 16.50 and chips 6.00
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		SwingUtilities.invokeAndWait(() -> button("Item discount").doClick());
		SelectItemsPanel items = itemsPanel(ScreenResource.getScreen().getMainArea());
		SwingUtilities.invokeAndWait(() -> items.setSelectedItems(List.of(items.getItems().get(0))));
		button("ok").doClick();
		button("Staff 20% Off").doClick();

		assertEquals(new Price(19.20), account.getTotal());
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}

	/** Make Combos forms the meal the bill holds the parts of, at the meal's price; 10% account discount takes 10% of that. */
	@Test
	void makeCombosFormsTheMealAtItsPrice() throws Exception {
		Account account = account(1, 8, 9); // cheeseburger, chips and cola: 27.00
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("Create combos").doClick(), "Select all,OK");
		PayTerminal.await(() -> true);
		assertEquals(new Price(22.00), account.getTotal());
		button("Account discount").doClick();
		button("10% Discount").doClick();
		assertEquals(new Price(19.80), account.getTotal());
	}

	/** Make Combos on a bill with two colas on one line: the meal takes one, the other stays; the meal's own items make no second one. */
	@Test
	void makeCombosLeavesSpareItemsOnTheBill() throws Exception {
		Account account = account(1, 8, 9); // cheeseburger, chips and cola
		account.getItems().get(2).setQuantity(new SalesQuantity("2"), LoginManager.getEventContext());
		account.save();
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("Create combos").doClick(), "Select all,OK");
		PayTerminal.await(() -> true);
		assertEquals(new Price(26.50), account.getTotal());
		assertFalse(((PaymentsNav) ScreenResource.getScreen().getNavBar()).getCreateComboButton().isVisible());
	}

	/** A customer's card swiped on the payment screen puts the customer on the bill and names them in the nav bar. */
	@Test
	void aSwipedCustomerIsPutOnTheBill() throws Exception {
		Account account = account(1, 8);
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		Customer customer = PersistenceManager.getByID(2L, Customer.class);
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().customerInput.emit(customer));

		assertEquals(customer, account.getCustomer());
		assertTrue(ScreenResource.getScreen().getNavBar().getCentreLabel().getText().contains("Customer: <br>" + customer.getName()));
	}

	/** Print on the payment screen prints the bill on the receipt printer. */
	@Test
	void printPrintsTheBill() throws Exception {
		File printer = new File(Config.getStringValue("printer.output.folder"), "Receipt Printer");
		int before = printer.isDirectory() ? printer.list().length : 0;
		Payments.getInstance().startPayment(account(1, 8), Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("print").doClick());

		File[] printed = printer.listFiles();
		Arrays.sort(printed);
		assertEquals(before + 1, printed.length);
		assertTrue(new String(Files.readAllBytes(printed[printed.length - 1].toPath()), "UTF-8").contains("22.50"));
	}

	@Test
	void accountDiscountTakesThePresetOffTheBill() {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("Account discount").doClick();
		button("10% Discount").doClick();

		assertEquals(20.25, account.getTotal().doubleValue(), 0.001);
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}

	/** A saved 10.00 cash payment deleted, then the whole bill paid in cash: the bill is stored as paid once (22.50). */
	@Test
	void aDeletedSavedPaymentIsNoLongerStored() throws Exception {
		Account account = account(1, 8); // 22.50
		account.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext(),
				Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser())), new Price(10.00), new Price(10.00), Price.ZERO_DOLLAR));
		account.save();
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("deleteTransaction").doClick());
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.await(() -> true);
		ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext()); // as the order screen does once payment is done
		assertEquals(22.5, ((Number) PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT SUM(paid) FROM finance_transaction WHERE fk_sales_account = ?", new Object[] { account.getID() })[0][0]).doubleValue(), 0.001);
	}

	private static SelectItemsPanel itemsPanel(Container in) {
		for (Component c : in.getComponents()) {
			SelectItemsPanel found = c instanceof SelectItemsPanel ? (SelectItemsPanel) c : c instanceof Container ? itemsPanel((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
