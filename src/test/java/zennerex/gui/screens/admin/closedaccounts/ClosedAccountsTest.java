/*
 * Exercises the closed-accounts admin screens on takeaway accounts made by PayTerminal.account and
 * closed by setting account_state to CLOSED in SQL. One test finds a closed account's button by
 * the object the button carries, then opens it. Another opens View takings and emits the reports
 * screen's back signal, as the idle timer does. A third starts a refund of all items on a paid
 * closed account and declines it. Each test asserts on which screen ScreenResource reports as
 * current afterwards.
 */
package zennerex.gui.screens.admin.closedaccounts;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.awt.Component;
import java.awt.Container;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.gui.button.CustomButton;
import ordermate.internationalization.Internationalization;
import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.closedaccounts.closedoptions.ClosedOptions;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItemSignals;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItems;
import zennerex.gui.screens.admin.reports.ZennerexReports;
import zennerex.guikit.ScreenResource;
import zennerex.gui.screens.payment.PayTerminal;

class ClosedAccountsTest {

	/**
	 * Loaded again after the SQL update so that it reads as closed; buttonFor matches it against
	 * each button's data with equals.
	 */
	private static Account closed;

	@BeforeAll
	static void managerAndAClosedTakeaway() throws Exception {
		TestDatabase.managerLoggedIn("closedaccounts");
		Account account = PayTerminal.account(1L);
		sql("UPDATE sales_account SET account_state = 'CLOSED' WHERE id = " + account.getID());
		closed = PersistenceManager.getByID(account.getID(), Account.class);
	}

	/** The button under the container that stands for the object. */
	private static CustomButton buttonFor(Container container, Object data) {
		// Depth first, in component order: returns the first match, or null when none is found
		// under the container.
		for (Component child : container.getComponents()) {
			// data is the receiver of equals, so buttons with null data are just skipped, but data
			// itself must not be null.
			if (child instanceof CustomButton && data.equals(((CustomButton) child).getData())) {
				return (CustomButton) child;
			}
			CustomButton inner = child instanceof Container ? buttonFor((Container) child, data) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** Admin > Daily Tasks > Closed accounts > Takeaway: this shift's closed takeaway is listed, and opens when pressed. */
	@Test
	void closedAccountOfTheShiftIsListedAndOpens() throws Exception {
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("CLOSED_ACCOUNTS"));
			// The takeaway button's text is HTML made of the account type's label and the ACCOUNTS
			// literal split by a line break, so the lookup has to rebuild it exactly.
			PopupAnswerer.button(ScreenResource.getScreen().getMainArea(),
					"<HTML>" + AccountType.takeawayType.getLabel() + "<BR>" + Internationalization.getLiteralFor("ACCOUNTS") + "</HTML>").doClick();
			CustomButton listed = buttonFor(ScreenResource.getScreen().getMainArea(), closed);
			// Checked before the click, so a missing listing fails here with a message instead of
			// on a null click.
			assertNotNull(listed, "the closed takeaway is listed");
			listed.doClick();
		});
		// Opening the listed account makes ClosedAccountItems the current screen; on failure the
		// message shows which screen was current instead.
		assertTrue(ScreenResource.getScreen() instanceof ClosedAccountItems, String.valueOf(ScreenResource.getScreen()));
	}

	/** Closed accounts > View takings, then the idle time-out's Back: the takings close, back to the closed accounts' options. */
	@Test
	void idleTakingsCloseBackToTheClosedAccountOptions() throws Exception {
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("CLOSED_ACCOUNTS"));
			// viewTakings is searched for on the nav bar, not in the main area.
			PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), "viewTakings").doClick();
		});
		// what the idle timer emits when its count down runs out
		PopupAnswerer.answer(() -> ((ZennerexReports) ScreenResource.getScreen()).back.emit());
		// Back from the takings returns to ClosedOptions, one step up, and not to the admin menu.
		assertTrue(ScreenResource.getScreen() instanceof ClosedOptions, String.valueOf(ScreenResource.getScreen()));
	}

	/** A closed takeaway paid 21.00 for a Cheeseburger and a Cola, both refunded, "No" at the confirmation: back on the account as stored, Back enabled. */
	@Test
	void declinedRefundLeavesTheAccountAsStored() throws Exception {
		// Items 1 and 9 make the 21.00 bill, which a single cash transaction of 21.00 pays in
		// full.
		Account account = PayTerminal.account(1L, 9L);
		account.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext(),
				Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser())), new Price(21.00), new Price(21.00), Price.ZERO_DOLLAR));
		account.save();
		// The account is closed by SQL after the save, so the screen is started on a copy loaded
		// again by id.
		sql("UPDATE sales_account SET account_state = 'CLOSED' WHERE id = " + account.getID());
		// The screen is built straight from new signals, without going through Admin.
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(PersistenceManager.getByID(account.getID(), Account.class));
			PopupAnswerer.button(screen.getNavBar(), "Refund").doClick();
			PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), "selectAll").doClick();
			ScreenResource.getScreen().getNavBar().getOkButton().doClick();
		}, false);
		assertTrue(screen.getNavBar().getBackButton().isEnabled());
		// A Refund button still on the nav bar shows that the items were not marked as refunded.
		assertTrue(PopupAnswerer.button(screen.getNavBar(), "Refund") != null, "both items can be refunded again");
	}
}
