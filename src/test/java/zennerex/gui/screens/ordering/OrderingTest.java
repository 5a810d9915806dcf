package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;

import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.stock.StockUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class OrderingTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("ordering");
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

	/** OR: a takeaway saved on the seeded terminal asks for the customer's name (ticket data) and keeps it, left empty, on the saved account. */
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
}
