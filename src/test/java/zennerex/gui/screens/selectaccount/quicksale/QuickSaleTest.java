/*
 * Rings items onto the first quick sale and pays for or leaves them through its handlers. The
 * cases are cash with change, rounded quick pay, too little cash, a sale moved to another
 * terminal, the quantity keypad, Tab/Debtor, and gift voucher redeem. The sale is shared by the
 * class, and newAccount before each test gives it a fresh account. Setup also stores a 20.00
 * voucher with code 8888, active for a year, for the redeem test, which runs last by its Order.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.VoucherTransaction;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.guikit.startup.LaFSetupTask;

/**
 * OrderAnnotation gives unannotated tests JUnit's default order value, which is below
 * Integer.MAX_VALUE, so the redeem test runs after all of them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuickSaleTest {

	private static QuickSale sale;

	@BeforeAll
	static void database() throws Exception {
		// The voucher and its transaction share id 901; the transaction is authorised, confirmed
		// and active, expiring one year from now.
		TestDatabase.managerLoggedIn("quicksale",
				"INSERT INTO finance_gift_voucher (id, unique_id, cached_value, creation_time) VALUES (901, '8888', 20, CURRENT_TIMESTAMP)",
				"INSERT INTO finance_gift_voucher_txn (id, fk_finance_gift_voucher, amount, creation_date, expiry_date, authorised, confirmed, system_state)"
						+ " VALUES (901, 901, 20, CURRENT_TIMESTAMP, DATEADD('YEAR', 1, CURRENT_TIMESTAMP), TRUE, TRUE, 'ACTIVE')");
		new SelectAccount();
		// The manager is logged out and user 1234 logged in, so the quick sale runs for that user.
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
		// Item 5 at 4.50 with the default rounding gives 4.50 due.
		Price due = account.getDue(Price.DEFAULT_ROUND_AMOUNT);
		assertEquals(new Price(4.5), due);
		sale.gotAddCash(new Price(50.0));
		// 50.00 tendered less 4.50 due leaves 45.50 change, shown in a single popup that is
		// answered true.
		assertEquals(Arrays.asList("Please give $45.50 in change:"), PopupAnswerer.answer(() -> sale.gotQuickPay(), true));

		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertEquals(AccountState.CLOSED, saved.getAccountState());
		CashTransaction cash = (CashTransaction) saved.getFinanceTransactions().get(0);
		assertEquals(due, cash.getPaid());
		assertEquals(new Price(50.0), cash.getTendered());
		assertNotSame(account, sale.getCurrentAccount());
	}

	/** Quick pay with nothing tendered on a sale of 4.22 takes 4.20 in cash: the payment keeps its rounding and the sale closes. */
	@Test
	void quickPayOnASaleNotOfFiveCentsTakesTheRoundedCashAndCloses() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		// Price level 9 sets item 5 to 4.22; the finally block puts 4.50 back so other tests still
		// see the usual price.
		TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 4.22 WHERE id = 9");
		try {
			sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			PopupAnswerer.answer(() -> sale.gotQuickPay(), true);
		} finally {
			TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 4.50 WHERE id = 9");
		}
		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertEquals(AccountState.CLOSED, saved.getAccountState());
		CashTransaction cash = (CashTransaction) saved.getFinanceTransactions().get(0);
		// 4.22 rounds down to the nearest five cents, 4.20, and the 0.02 difference is kept on the
		// payment as a rounding amount of -0.02.
		assertEquals("4.20 -0.02", cash.getPaid() + " " + cash.getRoundingAmt());
	}

	/** An item rung up on the quick sale on show is listed in the sale at once. */
	@Test
	void anItemRungUpIsListedAtOnce() throws Exception {
		PopupAnswerer.answer(() -> sale.display());
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		assertEquals(1, ((CustomScrollPane) PopupAnswerer.named(sale.getMainArea(), "quicksaleItems")).getModel().getSize());
	}

	@Test
	void quickPayWithTooLittleCashLeavesTheSaleOpen() {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		sale.gotAddCash(new Price(2.0));
		// 2.00 is less than the 4.50 due, so quick pay neither closes the account nor replaces it,
		// and no popup needs answering.
		sale.gotQuickPay();
		assertSame(account, sale.getCurrentAccount());
		assertEquals(AccountState.OPEN, account.getAccountState());
	}

	@Test
	void aSaleMovedToAnotherTerminalIsReportedAndReplacedOnReturn() throws Exception {
		TakeawayAccount account = sale.getCurrentAccount();
		sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		// Marking the sale moved makes setUp report the concurrent login and start a new account.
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
			// The keypad shows 1; typing 2 replaces it rather than making 12, so the item is
			// ordered with quantity 2.
			PopupAnswerer.button(menu, "keypad_2").doClick();
			sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		});
		assertEquals(SalesQuantity.valueOf(2), account.getItems().get(0).getQuantity());
	}

	/** With bar tabs and debtors both on, Tab/Debtor offers the choice of tab type and starts no bar tab payment. */
	@Test
	void tabOrDebtorWithBothTypesOnStartsNoBarTabPayment() throws Exception {
		PopupAnswerer.answer(() -> {
			sale.display();
			sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			PopupAnswerer.button(sale.getNavBar(), "tabDebtor").doClick();
		});
		// The quick sale still displaying shows that no bar tab payment screen took its place.
		assertTrue(sale.isDisplaying());
	}

	/**
	 * Redeem under the program's look-and-feel: a gift voucher worth more than the sale pays it, the
	 * sale closes with the voucher's payment on it and a new one starts. Last, as it leaves the
	 * screens under that look-and-feel.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void aRedeemedVoucherPaysAndClosesTheSale() throws Exception {
		// Puts the program's look-and-feel in place and does not undo it, which is why this test
		// runs last.
		new LaFSetupTask().runLocal();
		TakeawayAccount account = sale.getCurrentAccount();
		List<String> shown = PopupAnswerer.answer(() -> {
			sale.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			sale.gotVoucherPay();
		}, "8,8,8,8,OK");
		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertEquals(AccountState.CLOSED, saved.getAccountState(), shown.toString());
		VoucherTransaction voucher = (VoucherTransaction) saved.getFinanceTransactions().get(0);
		// The voucher is worth 20.00 but pays only the 4.50 due.
		assertEquals(new Price(4.5), voucher.getPaid());
		assertEquals(saved, voucher.getAccount());
		assertNotSame(account, sale.getCurrentAccount());
	}
}
