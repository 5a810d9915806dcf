package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;
import zennerex.gui.screens.payment.PayTerminal;

class ClosedAccountItemsTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("closedaccountitems");
	}

	/** The account, holding one burger, saved closed and unpaid. */
	private static Account closedUnpaid(Account account) {
		PayTerminal.fill(account, false, 1L);
		sql("UPDATE sales_account SET account_state = 'CLOSED' WHERE id = " + account.getID());
		return PersistenceManager.getByID(account.getID(), Account.class);
	}

	/** Saving a closed account that still has a balance warns once and sends the user to payments once. */
	@Test
	void savingAnUnbalancedClosedAccountWarnsOnce() throws Exception {
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		List<String> shown = PopupAnswerer.answer(() -> {
			screen.startSelectItems(closedUnpaid(new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost())));
			((ClosedAccountNav) screen.getNavBar()).save.emit();
		}, true);
		assertTrue(shown.get(0).startsWith("Non-zero balance:"), shown.toString());
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}

	/** Saving a closed account that the debtor's sale covers in full saves it, with no warning and no payments screen. */
	@Test
	void savingACoveredDebtorSaleSavesIt() throws Exception {
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		Account account = PayTerminal.account(1L);
		PersistenceManager.getByID(101L, CustomerDebtor.class).addSale(account, new FinanceTransactionContext(LoginManager.getEventContext()), "");
		sql("UPDATE sales_account SET account_state = 'CLOSED' WHERE id = " + account.getID());
		Account closed = PersistenceManager.getByID(account.getID(), Account.class);
		List<String> shown = PopupAnswerer.answer(() -> {
			screen.startSelectItems(closed);
			((ClosedAccountNav) screen.getNavBar()).save.emit();
		}, true);
		assertTrue(shown.isEmpty(), shown.toString());
		assertSame(screen, ScreenResource.getScreen());
	}

	/**
	 * Refunding the burger of a closed bar tab, 20% off, asks first; once confirmed the account is saved with nothing to pay
	 * (the discount refunded with it), then payments open.
	 */
	@Test
	void refundedItemIsSavedOnceConfirmed() throws Exception {
		// payments would save a paid account after this many idle seconds; the test is over long before
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 600);
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		Account account = closedUnpaid(new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Zelda"));
		PersistenceManager.getByID(103L, InventoryPriceAdjustment.class).createSalesPriceAdjustment(account.getItemHelper().getSalesItems(), LoginManager.getEventContext());
		account.save();
		assertEquals(new Price(13.20), account.getTotal());
		List<String> shown = PopupAnswerer.answer(() -> {
			screen.startSelectItems(account);
			screen.gotRefund();
			screen.gotItemsToRefund(new HashSet<Object>(screen.sellableFactory.getSellables(account)));
		}, true);
		assertTrue(shown.get(0).startsWith(Internationalization.getLiteralFor("REFUND") + ":"), shown.toString());
		assertEquals(Price.ZERO_DOLLAR, PersistenceManager.getByID(account.getID(), Account.class).getTotal());
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}

	/** OR14 + the refund above on a closed takeaway of a Burger Meal (its Cheeseburger, Chips and Cola) and a Cheeseburger, 38.50: both are given back. */
	@Test
	void refundedComboGivesBackItsPrice() throws Exception {
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 600);
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		Account account = PayTerminal.fill(new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost()), false, 1L, 8L, 9L);
		List<SalesItem> meal = new ArrayList<SalesItem>(account.getItemHelper().getSalesItems());
		account.getItems().removeAll(meal);
		account.addItem(new SalesCombo(PersistenceManager.getByID(1L, InventoryCombo.class), meal, SalesQuantity.ONE, Terminal.getLocalHost(),
				LoginManager.getInstance().getUser()));
		Account closed = closedUnpaid(account);
		assertEquals(new Price(38.50), closed.getTotal());
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(closed);
			screen.gotRefund();
			screen.gotItemsToRefund(new HashSet<Object>(screen.sellableFactory.getSellables(closed)));
		}, true);
		assertEquals(Price.ZERO_DOLLAR, PersistenceManager.getByID(account.getID(), Account.class).getTotal());
	}
}
