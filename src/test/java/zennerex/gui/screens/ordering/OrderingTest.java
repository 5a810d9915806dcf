package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;

import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.stock.StockUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.modifyitem.editcomponent.EditComponent;
import zennerex.guikit.ScreenResource;

class OrderingTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("ordering", "UPDATE config_terminal SET auto_prompt_ta = TRUE WHERE id = 1");
		StockUtilities.initGui(new ZenneRexStockUtilsGui());
	}

	/** OR29: back from paying an order that oversells its count-down; the oversell question is asked once. */
	@Test
	void oversellIsAskedOnceWhenPaymentIsDone() throws Exception {
		AccountItems screen = OrderScreen.openTab("Short");
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0).getUnit().setStockCountQty(SalesQuantity.ZERO, LoginManager.getEventContext());
		List<String> shown = PopupAnswerer.answer(() -> Ordering.getInstance().gotPayDone(), false);
		assertEquals(1, shown.size(), shown.toString());
	}

	/** OR29 on Save: an order that oversells its count-down, No to overselling: the order screen stays on the account with its line. */
	@Test
	void saveRefusedForOversellKeepsTheOrderOnScreen() throws Exception {
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 1 WHERE id = 9");
		AccountItems screen = OrderScreen.openTab("Kept");
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0).getUnit().setStockCountQty(SalesQuantity.ZERO, LoginManager.getEventContext());
		List<String> shown = PopupAnswerer.answer(() -> OrderScreen.save(screen), false, false);
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 24 WHERE id = 9");
		assertEquals(1, shown.size(), shown.toString());
		assertEquals(screen, ScreenResource.getScreen());
		assertEquals(1, screen.getAccount().getItems().size());
	}

	/** OR: a takeaway saved on a terminal that prompts for takeaways asks for the customer's name (ticket data) and keeps it, left empty, on the saved account. */
	@Test
	void aSavedTakeawayKeepsTheCustomerNameAskedFor() throws Exception {
		Ordering.getInstance().startAccountOrdering(new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost()));
		AccountItems screen = (AccountItems) zennerex.guikit.ScreenResource.getScreen();
		screen.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		List<String> shown = PopupAnswerer.answer(() -> OrderScreen.save(screen), true);
		assertEquals("Enter Customer Name", shown.get(0).split(":")[0]);
		assertEquals(List.of("Customer: "), screen.getAccount().getTicketData());
		assertEquals(AccountState.OPEN, PersistenceManager.getByID(screen.getAccount().getID(), TakeawayAccount.class).getAccountState());
	}

	/** OR28 + OR27: 2 of the 3 Colas left, saved on a tab, come off the count; a second tab's second Cola then asks to oversell. */
	@Test
	void savedItemsComeOffTheStockLeftToSell() throws Exception {
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 3 WHERE id = 9");
		InventoryItem cola = PersistenceManager.getByID(5L, InventoryItem.class);
		AccountItems screen = OrderScreen.openTab("Two Colas");
		screen.gotNewItem(cola);
		screen.gotNewItem(cola);
		OrderScreen.save(screen);
		assertEquals(new SalesQuantity("1"), PersistenceManager.getByID(9L, InventoryItemUnit.class).getStockCountQuantity());
		AccountItems next = OrderScreen.openTab("Two More");
		next.gotNewItem(cola);
		assertEquals(1, PopupAnswerer.answer(() -> next.gotNewItem(cola), false).size());
		assertEquals("1", next.getAccount().getItems().get(0).getQuantity().toString());
	}

	/** Modify on the order screen's first line -> Quantity: the keys pressed, then the answers to what it asks; OK. Gives what was shown. */
	private static List<String> modifyQuantity(AccountItems screen, Object... answers) throws Exception {
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		List<String> shown = PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getMainArea(), "qtyButton").doClick(), answers);
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		return shown;
	}

	/**
	 * Colas saved on a new tab (ordered: Modify -> Quantity's keys and answers), opened again -> Modify -> Quantity lowered (the keys),
	 * then paid: what was shown from the lowering on.
	 */
	private static List<String> savedColasLoweredThenPaid(String tab, String lowered, Object... ordered) throws Exception {
		AccountItems screen = OrderScreen.openTab(tab);
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		modifyQuantity(screen, ordered);
		OrderScreen.save(screen);
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(screen.getAccount().getID(), Account.class));
		List<String> shown = modifyQuantity((AccountItems) ScreenResource.getScreen(), lowered, false);
		shown.addAll(PopupAnswerer.answer(() -> Ordering.getInstance().gotPayDone(), false));
		return shown;
	}

	/** OR12 + OR29: the last 3 Colas saved on a tab; opened again -> Modify -> Quantity 1, then paid: nothing asks to oversell, and the 2 given back are left to sell. */
	@Test
	void aSavedLineLoweredThenPaidDoesNotAskToOversell() throws Exception {
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 3 WHERE id = 9");
		try {
			List<String> shown = savedColasLoweredThenPaid("Last Colas", "C,1,OK", "C,3,OK");
			assertEquals(1, shown.size(), shown.toString());
			assertEquals(new SalesQuantity("2"), PersistenceManager.getByID(9L, InventoryItemUnit.class).getStockCountQuantity());
		} finally {
			TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 24 WHERE id = 9");
		}
	}

	/** OR12 + OR29 below zero: 3 Colas saved past the last one (count -2); opened again -> Modify -> Quantity 2, then paid: nothing asks to oversell. */
	@Test
	void aSavedOversoldLineLoweredThenPaidDoesNotAsk() throws Exception {
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 1 WHERE id = 9");
		try {
			List<String> shown = savedColasLoweredThenPaid("Oversold Colas", "C,2,OK", "C,3,OK", true);
			assertEquals(1, shown.size(), shown.toString());
			assertEquals(new SalesQuantity("-1"), PersistenceManager.getByID(9L, InventoryItemUnit.class).getStockCountQuantity());
		} finally {
			TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 24 WHERE id = 9");
		}
	}
}
