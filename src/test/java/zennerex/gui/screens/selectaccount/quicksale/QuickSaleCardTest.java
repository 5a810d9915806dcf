/*
 * Pays quick sales by card, to a customer card's tab, and partly with loyalty points, on a
 * terminal with a pinpad and loyalty turned on. Setup starts the action manager, builds
 * SelectAccount, logs in user 1234 and opens one account on the first quick sale. There is no
 * reset per test, so tests that close the sale wait with PayTerminal.await until the sale has
 * swapped in a new account, which the next test then uses.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.Customer;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.startup.ActionManagerTask;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.guikit.ScreenResource;

class QuickSaleCardTest {

	private static QuickSale sale;

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("quicksalecard");
		PayTerminal.pinpad();
		TestDatabase.sql("UPDATE system_property SET loyalty_enabled = TRUE");
		new ActionManagerTask(false, new ZennerexGuiHandler()).runLocal();
		new SelectAccount();
		LoginManager.getInstance().logout();
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
		sale = QuickSaleController.getInstance().getFirstQuickSale();
		sale.newAccount();
	}

	/** The card button asks which card; the card chosen is charged its own surcharge and recorded. */
	@Test
	void theCardChosenPaysTheSaleWithItsSurcharge() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)); // 4.50
		// The argument is null, and the answer Amex picks that card in the choice popup.
		PopupAnswerer.answer(() -> sale.gotCreditPay(null), "Amex");
		// Payment finishes on its own schedule; the sale opening a fresh account marks it done.
		PayTerminal.await(() -> sale.getCurrentAccount() != account);

		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertEquals(AccountState.CLOSED, saved.getAccountState());
		FinanceTransaction card = saved.getFinanceTransactions().get(0);
		assertEquals("Amex", card.getSubType().getLabel());
		// The 4.50 Cola plus the 0.14 Amex surcharge gives 4.64 paid.
		assertEquals(new Price(4.64), card.getPaid());
	}

	/** SA41: a sale paid to a customer card goes on the card's tab, saved as ordering saves it: the kitchen gets its items. */
	@Test
	void itemsPaidToACustomerCardGoToTheKitchenOnItsTab() throws Exception {
		sale.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		// With this card id set, the docket below labels the tab with the id masked except for its
		// last four digits.
		sale.getCurrentAccount().setCardId("5000000000001111");
		PopupAnswerer.answer(() -> sale.gotPayToCard());
		// The assertion message prints all kitchen dockets, so a failure shows what was actually
		// sent.
		assertTrue(OrderScreen.kitchenDockets().contains("Card ************1111\n1 x Cheeseburger\n"), OrderScreen.kitchenDockets());
	}

	/** A card's own button on the quick sale's nav bar pays the sale by that card. */
	@Test
	void theVisaButtonPaysTheSaleByVisa() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		PopupAnswerer.answer(() -> PopupAnswerer.button(sale.getNavBar(), "Visa").doClick(), true);
		PayTerminal.await(() -> sale.getCurrentAccount() != account);
		assertEquals("Visa", PersistenceManager.getByID(account.getID(), Account.class).getFinanceTransactions().get(0).getSubType().getLabel());
	}

	/** SA44 + OR27: of two Colas sold to Jane, one paid with her points and one in cash, both come off the Cola's stock count of 24. */
	@Test
	void aColaPaidWithPointsComesOffTheStockCount() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		PopupAnswerer.answer(() -> sale.display());
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().customerInput.emit(PersistenceManager.getByID(1L, Customer.class)));
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		PopupAnswerer.button(sale.getNavBar(), "down").doClick();
		PopupAnswerer.answer(() -> PopupAnswerer.button(sale.getNavBar(), "loyalty").doClick());
		PopupAnswerer.answer(() -> PayTerminal.button("addLoyalty").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		PopupAnswerer.answer(() -> PopupAnswerer.button(sale.getNavBar(), "fastCash").doClick());
		PayTerminal.await(() -> sale.getCurrentAccount() != account);
		// Unit 9's count of 24 drops by one for each Cola sold, leaving 22, whether the Cola was
		// paid with points or cash.
		assertEquals(22, ((Number) PersistenceManager.getPersistenceDelegate().executeQuery("SELECT stock_count FROM inventory_item_unit WHERE id = 9", null)[0][0]).intValue());
	}
}
