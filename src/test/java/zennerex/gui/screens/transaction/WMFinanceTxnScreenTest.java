/*
 * Checks that the Admin transactions screen lists today's payments. A bar tab is saved with two
 * cash payments and one credit payment tied to an EFTPOS unit. The screen is then opened through
 * Admin's Transactions button. Its rows are counted from the scroll pane's model, and its labels
 * are searched recursively through the Swing component tree.
 */
package zennerex.gui.screens.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.CreditTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.sales.BarTabAccount;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.ScreenResource;

class WMFinanceTxnScreenTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("financetxn");
	}

	/**
	 * Looks up the CustomScrollPane under the main area through AdminTestSupport.find and returns
	 * its renderer model's objects, which are the listed rows.
	 */
	private static List<?> listed(WMFinanceTxnScreen screen) {
		return ((RendererScrollPaneModel<?>) AdminTestSupport.find(screen.getMainArea(), CustomScrollPane.class).getModel()).getObjects();
	}

	/** Whether a label under the container shows the text. */
	private static boolean shows(Container container, String text) {
		for (Component child : container.getComponents()) {
			// String.valueOf turns a null label text into "null", so contains cannot throw. &&
			// binds tighter than ||, so a matching label and a match in nested children are
			// separate alternatives.
			if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).contains(text) || child instanceof Container && shows((Container) child, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two cash payments and a card payment on Pinpad 1 today -> Admin > Daily tasks > Transactions: all are listed, the card one
	 * naming its EFTPOS unit, and again after Clear search.
	 */
	@Test
	void todaysPaymentsAreListedOnOpeningAndAfterClearSearch() throws Exception {
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Paid");
		// The loop runs for 5 and 10, adding two cash payments that are each tendered in full with
		// no change.
		for (int paid = 5; paid <= 10; paid += 5) {
			tab.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), new Price(paid), new Price(paid), Price.ZERO_DOLLAR));
		}
		// A 20.00 card payment booked on finance unit 102.
		CreditTransaction card = new CreditTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), new Price(20), Price.ZERO_DOLLAR,
				PersistenceManager.getByID(102L, FinanceUnit.class));
		// Virtual EFTPOS 101 is the unit whose name, Pinpad 1, the list must show.
		card.setVirtualEftpos(PersistenceManager.getByID(101L, VirtualEftpos.class));
		tab.addFinanceTransaction(card);
		tab.save();
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "Transactions");
		});
		WMFinanceTxnScreen screen = (WMFinanceTxnScreen) ScreenResource.getScreen();
		// Three rows: the two cash payments and the card payment.
		assertEquals(3, listed(screen).size());
		assertTrue(shows(screen.getMainArea(), "Pinpad 1"));
		// Clear search must bring back all three rows, not an empty or filtered list.
		PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Clear search").doClick());
		assertEquals(3, listed(screen).size());
	}
}
