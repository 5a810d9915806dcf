package zennerex.gui.screens.selectaccount.quicksale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Container;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.selectaccount.SelectAccount;

class QuickSaleTest {

	private static QuickSale sale;

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("quicksale");
		new SelectAccount();
		LoginManager.getInstance().logout();
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
		sale = QuickSaleController.getInstance().getFirstQuickSale();
	}

	@BeforeEach
	void newSale() {
		sale.newAccount();
	}

	@Test
	void anItemPaidInCashClosesTheSaleWithItsChangeAndStartsANewOne() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		Price due = account.getDue(Price.DEFAULT_ROUND_AMOUNT);
		assertEquals(new Price(4.5), due);
		sale.gotAddCash(new Price(50.0));
		assertEquals(Arrays.asList("Please give $45.50 in change:"), PopupAnswerer.answer(() -> sale.gotQuickPay(), true));

		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertEquals(AccountState.CLOSED, saved.getAccountState());
		CashTransaction cash = (CashTransaction) saved.getFinanceTransactions().get(0);
		assertEquals(due, cash.getPaid());
		assertEquals(new Price(50.0), cash.getTendered());
		assertNotSame(account, sale.getCurrentAccount());
	}

	@Test
	void quickPayWithTooLittleCashLeavesTheSaleOpen() {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		sale.gotAddCash(new Price(2.0));
		sale.gotQuickPay();
		assertSame(account, sale.getCurrentAccount());
		assertEquals(AccountState.OPEN, account.getAccountState());
	}

	@Test
	void aSaleMovedToAnotherTerminalIsReportedAndReplacedOnReturn() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		sale.setMoved(true);
		assertEquals(Arrays.asList(LoginManager.getInstance().getUser() + " concurrent log in: | Account has moved to another terminal"),
				PopupAnswerer.answer(() -> sale.setUp(), true));
		assertNotSame(account, sale.getCurrentAccount());
	}

	/** The quantity keypad shows 1 for each menu group; the first key typed replaces it: 2, then an item, orders two. */
	@Test
	void theFirstKeyTypedOnTheQuantityKeypadReplacesTheOneShown() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		PopupAnswerer.answer(() -> {
			sale.display();
			Container menu = (Container) PopupAnswerer.named(sale.getMainArea(), "menuGroupTab");
			PopupAnswerer.button(menu, "keypad_2").doClick();
			sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		});
		assertEquals(SalesQuantity.valueOf(2), account.getItems().get(0).getQuantity());
	}
}
