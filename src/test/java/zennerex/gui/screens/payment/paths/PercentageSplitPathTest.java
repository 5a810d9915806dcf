/*
 * Drives the payment screens through a two-way percentage split on one shared test terminal. The
 * first test starts payment on an account directly, then checks each share's prompt and the amount
 * left due after each cash payment. The second opens table 1 through the order screen, adds two
 * items and pays both shares in cash, then checks the kitchen docket, the receipt and the stored
 * account. Each share takes the same steps in order: cash, the nav bar OK, then Save, which brings
 * up the next customer's prompt.
 */
package zennerex.gui.screens.payment.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.await;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class PercentageSplitPathTest {

	/**
	 * Runs once before all the tests, so both tests share the started terminal and whatever they
	 * leave on it.
	 */
	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("percentagesplitpath");
	}

	/** Split two ways equally: each customer in turn is asked for and pays half the bill. */
	@Test
	void eachCustomerPaysTheirShare() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		List<String> shown = PopupAnswerer.answer(() -> button("Percentage split bill").doClick(), true, true);
		// Half of 22.50 is 11.25, so payment 1 at 50.0% asks for 11.25.
		assertTrue(shown.get(1).matches("Next customer: \\| Payment 1 \\(50.0%\\) of .*: 11.25"), shown.get(1));
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		await(() -> true);
		// 22.50 less the 11.25 just paid leaves 11.25 due.
		assertEquals(new Price(11.25), account.getDue());

		// Save on the first share brings up the prompt for payment 2.
		shown = PopupAnswerer.answer(() -> button("saveButton").doClick(), true);
		assertTrue(shown.get(0).matches("Next customer: \\| Payment 2 \\(50.0%\\) of .*: 11.25"), shown.get(0));
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		PopupAnswerer.answer(() -> button("saveButton").doClick());
		await(() -> true);
		assertEquals(Payable.PAID, account.getPaidState());
		// One finance transaction per share.
		assertEquals(2, account.getFinanceTransactions().size());
	}

	/** Tables -> 1 -> a Cheeseburger and a Cola, not yet sent -> Pay, split two ways, each share in cash: the last Save sends the order to the kitchen, prints the receipt and closes the table. */
	@Test
	void lastShareSavesAndClosesTheTable() throws Exception {
		AccountItems screen = OrderScreen.openTable(1, 2);
		screen.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		PopupAnswerer.answer(() -> button("payButton").doClick());
		PopupAnswerer.answer(() -> button("Percentage split bill").doClick(), true, true);
		// One pass per share, two in all, each paying half of the 21.00 bill in cash.
		for (int share = 0; share < 2; share++) {
			button("cashButton").doClick();
			PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
			PopupAnswerer.answer(() -> button("saveButton").doClick(), true);
		}
		// The items were never sent, so they reach the kitchen docket only when the last share is
		// saved.
		assertTrue(OrderScreen.kitchenDockets().contains("Table 1\n1 x Cheeseburger\n1 x Cola\n"), OrderScreen.kitchenDockets());
		// A Cola at 4.50 in a 21.00 total puts the Cheeseburger at 16.50, and the paid amount
		// matches the total.
		assertTrue(OrderScreen.receipts().contains("1 x Cola  4.50\nTotal  21.00\nPaid  21.00\n"), OrderScreen.receipts());
		// Exactly one account on table 1 joins to transactions: it is closed and holds one
		// transaction per share.
		assertEquals("[[CLOSED, 2]]", Arrays.deepToString(PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT a.account_state, COUNT(t.id) FROM sales_account a JOIN finance_transaction t ON t.fk_sales_account = a.id WHERE a.fk_config_table_logical = 1 GROUP BY a.id", new Object[0])));
	}
}
