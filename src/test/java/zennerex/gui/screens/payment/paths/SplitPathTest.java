/*
 * Drives the Split bill path, in which each bill pays for the items picked for it, on one shared
 * terminal with a pinpad. Most tests start payment on an account and call firstItemPaidInCash.
 * That helper picks only the first item for bill 1, pays it in cash and waits for the next bill's
 * item picker; the test then pays for or inspects what is left. The checks cover the items and
 * amount still due, the done signal firing once when the split ends, paid items staying paid after
 * a save and reread, and a line of 2 being split into two lines.
 */
package zennerex.gui.screens.payment.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.await;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.awt.Container;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.displayitems.accountitems.ItemToggleRenderer;
import zennerex.gui.displayitems.accountitems.SelectItemsPanel;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.ordering.transferitems.selectitems.SplitSelectItems;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class SplitPathTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("splitpath");
		// Set up before any test, as one test pays a bill by card.
		PayTerminal.pinpad();
	}

	/** Each bill pays for the items picked for it, until no item is left unpaid. */
	@Test
	void eachBillPaysForItsOwnItems() throws Exception {
		Account account = account(1, 8); // a cheeseburger 16.50 and chips 6.00
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		firstItemPaidInCash();

		assertEquals("Select items for bill 2", ScreenResource.getScreen().getNavBar().getCentreLabel().getText());
		SelectItemsPanel items = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
		assertEquals("[Chips]", items.getItems().toString());
		// Bill 1 paid for the 16.50 cheeseburger, so 22.50 - 16.50 = 6.00 is still due.
		assertEquals(new Price(6.00), account.getDue());

		// The chips are the only item left, so bill 2 takes them all and its cash payment settles
		// the account.
		button("selectAll").doClick();
		button("ok").doClick();
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		awaitScreen(AccountPaymentsScreen.class);
		assertEquals(Payable.PAID, account.getPaidState());
		// One cash transaction per bill.
		assertEquals(2, account.getFinanceTransactions().size());
	}

	/** A bill paid by card holds its "Card Payment" line, paid with it: the split ends after the last bill. */
	@Test
	void aBillPaidByCardEndsTheSplit() throws Exception {
		Account account = account(1, 9, 9); // a cheeseburger 16.50 and two colas 4.50
		Signal<?, ?, ?, ?, ?> done = Signals.createSignal();
		// A one-element array, as the inner class may change the contents of a captured variable
		// but not the variable itself.
		int[] ended = new int[1];
		// The signal calls the method named "ended" on this object, which counts each time the
		// payment is reported done.
		done.connect(new Object() {
			void ended() {
				ended[0]++;
			}
		}, "ended");
		Payments.getInstance().startPayment(account, Signals.createSignal(), done, false);
		firstItemPaidInCash();

		button("selectAll").doClick();
		button("ok").doClick();
		button("creditButton").doClick();
		button("Visa").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		await(() -> ended[0] > 0);
		// The last bill ends the split only once; the nav bar text serves as the failure message.
		assertEquals(1, ended[0], ScreenResource.getScreen().getNavBar().getCentreLabel().getText());
		// Paying by card adds a "Card Payment" line to the items, after the three ordered.
		assertEquals("[Cheeseburger, Cola, Cola, Card Payment]", account.getItems().toString());
	}

	/** A bill's items stay paid on the account saved and read again: Split bill offers only the rest. */
	@Test
	void aPaidBillsItemsStayPaidOnceSaved() throws Exception {
		Account account = account(1, 8); // a cheeseburger 16.50 and chips 6.00
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		firstItemPaidInCash();
		// Saved so that the reacquired copy reads bill 1's paid state from storage.
		account.save();

		Payments.getInstance().startPayment(PersistenceManager.reacquire(account), Signals.createSignal(), Signals.createSignal(), false);
		// invokeAndWait runs the click on the Swing event thread and returns once it has run, so
		// the panel read next is the one the click put up.
		SwingUtilities.invokeAndWait(() -> button("Split bill").doClick());
		// Only the chips are offered, because the cheeseburger counts as paid.
		assertEquals("[Chips]", ((SelectItemsPanel) ScreenResource.getScreen().getMainArea()).getItems().toString());
	}

	/** Split bill on a Cola line of 2: its quantity's press splits it 1 / 1 without asking. */
	@Test
	void aLineOfTwoIsSplitInHalfWithoutAsking() throws Exception {
		Account account = account(9);
		// The single cola line is raised to a quantity of 2 before payment starts.
		account.getItems().get(0).setQuantity(SalesQuantity.valueOf(2), LoginManager.getEventContext());
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		SwingUtilities.invokeAndWait(() -> button("Split bill").doClick());
		SelectItemsPanel items = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
		// A renderer built on the panel and set up on the event thread for row 0 gives a row whose
		// quantity button can be pressed.
		ItemToggleRenderer renderer = new ItemToggleRenderer(items);
		Container row = (Container) renderer.createComponent();
		SwingUtilities.invokeAndWait(() -> renderer.setupComponent(row, items.getItems().get(0), 0));
		PopupAnswerer.answer(() -> PopupAnswerer.button(row, "2").doClick());
		// The line of 2 is now two lines of 1 each.
		assertEquals("1 1", account.getItems().get(0).getQuantity() + " " + account.getItems().get(1).getQuantity());
	}

	/** Split bill: the first item picked for bill 1 and paid in cash. */
	private static void firstItemPaidInCash() throws Exception {
		SwingUtilities.invokeAndWait(() -> button("Split bill").doClick());
		SelectItemsPanel items = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
		// Only item 0 is picked for bill 1.
		SwingUtilities.invokeAndWait(() -> items.setSelectedItems(List.of(items.getItems().get(0))));
		button("ok").doClick();
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		// Returns only once the next bill's item picker shows, so callers act on that screen.
		awaitScreen(SplitSelectItems.class);
	}
}
