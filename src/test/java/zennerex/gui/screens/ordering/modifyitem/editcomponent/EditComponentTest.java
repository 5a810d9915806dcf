package zennerex.gui.screens.ordering.modifyitem.editcomponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.List;

import javax.swing.AbstractButton;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class EditComponentTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("editcomponent", "UPDATE inventory_trigger SET manual_override = FALSE WHERE id = 1");
	}

	/** Order screen -> the menu item (a Lager: 7) ordered on a table -> tap its line: Modify opens on it. */
	private static EditComponent modify(AccountItems screen, long item) {
		screen.gotNewItem(PersistenceManager.getByID(item, InventoryItem.class));
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		return (EditComponent) ScreenResource.getScreen();
	}

	/** Presses the button of the Modify screen showing this text; gives the popups answered. */
	private static List<String> press(EditComponent modify, String button, Object... answers) throws Exception {
		return PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getMainArea(), button).doClick(), answers);
	}

	/** OR17: Modify -> seat on a table for two: seat 2 moves the line there; seat 3 is refused and the line stays. */
	@Test
	void itemMovesOnlyToASeatOfTheTable() throws Exception {
		AccountItems screen = OrderScreen.openTable(1, 2);
		EditComponent modify = modify(screen, 7L);
		SalesLineItem line = screen.getAccount().getItems().get(0);
		press(modify, "Cover 0", "2,OK");
		assertEquals(2, line.getSeat());
		assertEquals("Invalid cover number!: | There is no cover number 3 for this table.", press(modify, "Cover 2", "3,OK", true).get(1));
		assertEquals(2, line.getSeat());
	}

	/** OR12 + OR23: Modify -> Quantity 5, OK; Modify again -> Split, one more unit to the split: lines of 3 and 2. */
	@Test
	void splitMovesTheChosenQuantityToANewLine() throws Exception {
		AccountItems screen = OrderScreen.openTable(2, 1);
		EditComponent modify = modify(screen, 7L);
		press(modify, "Quantity 1", "5,OK");
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "Split").doClick(), "1,OK");
		List<SalesLineItem> lines = screen.getAccount().getItems();
		assertEquals("[3, 2]", "[" + lines.get(0).getQuantity() + ", " + lines.get(1).getQuantity() + "]");
	}

	/** A Cheeseburger of 2 ordered on the table and saved (sent), the table opened again and Modify opened on the line: gives the order screen. */
	private static AccountItems sentLineOfTwoModified(long table) throws Exception {
		AccountItems screen = OrderScreen.openTable(table, 1);
		EditComponent modify = modify(screen, 1L);
		press(modify, "Quantity 1", "2,OK");
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		OrderScreen.save(screen);
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(screen.getAccount().getID(), Account.class));
		AccountItems again = (AccountItems) ScreenResource.getScreen();
		again.sellableSelected.emit(new SalesLineItemWrapper(again.getAccount().getItems().get(0)), again.getAccount());
		return again;
	}

	/** OR23 + OR30 on a sent line of two: Modify -> Split, OK, then Cancel: the table keeps its two Cheeseburgers (33.00), each sent once. */
	@Test
	void splitThenCancelLeavesTheTableItsUnitsSentOnce() throws Exception {
		AccountItems again = sentLineOfTwoModified(3);
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		Long id = again.getAccount().getID();
		PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "Split").doClick(), "1,OK");
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		PopupAnswerer.answer(() -> again.getNavBar().getCancelButton().doClick(), true);
		Account table = PersistenceManager.getByID(id, Account.class);
		assertEquals("33.00", table.getTotal().toString());
		assertFalse(table.hasPrintableItems());
	}

	/** OR23 + OR30 on a sent line of two raised to 5: Modify -> Split 3, OK; Modify the 2 left -> Split 1, OK; then Cancel: the table keeps its two Cheeseburgers, sent, on one line. */
	@Test
	void splitsOfARaisedLineThenCancelLeaveTheTableItsSavedUnits() throws Exception {
		AccountItems again = sentLineOfTwoModified(6);
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		Long id = again.getAccount().getID();
		press(modify, "Quantity 2", "5,OK");
		for (String split : new String[] { "1,2,OK", "OK" }) {
			PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
			again.sellableSelected.emit(new SalesLineItemWrapper(again.getAccount().getItems().get(0)), again.getAccount());
			PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "Split").doClick(), split);
		}
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		PopupAnswerer.answer(() -> again.getNavBar().getCancelButton().doClick(), true);
		Account table = PersistenceManager.getByID(id, Account.class);
		StringBuilder lines = new StringBuilder();
		for (SalesLineItem line : table.getItems()) {
			lines.append(line.getQuantity()).append(' ');
		}
		assertEquals("2 false", lines + "" + table.hasPrintableItems());
	}

	/** OR23 on a saved line of two Cheeseburgers (16.50) after the menu price went up to 17.00: Modify -> Split, OK: both halves keep 16.50 (33.00). */
	@Test
	void splitKeepsThePriceTheLineWasSoldAt() throws Exception {
		AccountItems screen = OrderScreen.openTable(2, 1);
		EditComponent modify = modify(screen, 1L);
		press(modify, "Quantity 1", "2,OK");
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		OrderScreen.save(screen);
		TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 17.00 WHERE id = 1");
		try {
			Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(screen.getAccount().getID(), Account.class));
			AccountItems again = (AccountItems) ScreenResource.getScreen();
			again.sellableSelected.emit(new SalesLineItemWrapper(again.getAccount().getItems().get(0)), again.getAccount());
			PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "Split").doClick(), "1,OK");
			assertEquals("33.00", again.getAccount().getTotal().toString());
		} finally {
			TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 16.50 WHERE id = 1");
		}
	}

	/** Presses the ingredient on the Plus or Minus screen now shown, then its OK: back on Modify. */
	private static void modification(String ingredient) throws Exception {
		AbstractScreen shown = ScreenResource.getScreen();
		PopupAnswerer.answer(() -> {
			PopupAnswerer.button(shown.getMainArea(), ingredient).doClick();
			shown.getNavBar().getOkButton().doClick();
		});
	}

	/** OR18: Modify a Cheeseburger ($16.50) -> Plus -> Bacon ($2.50), OK; Minus -> Pickles, OK: $19.00, with both on it. */
	@Test
	void plusAddsItsPriceAndMinusTakesAnIngredientOff() throws Exception {
		AccountItems screen = OrderScreen.openTable(3, 1);
		EditComponent modify = modify(screen, 1L);
		press(modify, "Plus");
		modification("Bacon");
		press(modify, "Minus");
		modification("Pickles");
		SalesComponent burger = ((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0);
		assertEquals("19.00", screen.getAccount().getTotal().toString());
		assertEquals("Bacon", burger.getCurrentPluses().get(0).getLabel());
		assertEquals("No Pickles", burger.getCurrentMinuses().get(0).getLabel());
	}

	/** OR22: Modify -> Quantity 2, then Refund: the line becomes a refund of 2 ($-18.00); Reverse Refund sells the 2 again. */
	@Test
	void refundTakesTheLineBackAndReverseRefundSellsItAgain() throws Exception {
		AccountItems screen = OrderScreen.openTable(4, 1);
		EditComponent modify = modify(screen, 7L);
		press(modify, "Quantity 1", "2,OK");
		press(modify, "Refund");
		SalesLineItem line = screen.getAccount().getItems().get(0);
		assertEquals("-2 -18.00", line.getQuantity() + " " + screen.getAccount().getTotal());
		press(modify, "Reverse Refund");
		assertEquals("2 18.00", line.getQuantity() + " " + screen.getAccount().getTotal());
	}

	/** OR24, OR3: Modify a Cheeseburger: its options button names its cooking; Stock Control Info lists the patty its recipe uses and, $15.00 without tax less the $1.80 patty, an 88% margin. */
	@Test
	void optionsAndStockControlInfoShowTheRecipeByNameAndItsMargin() throws Exception {
		EditComponent modify = modify(OrderScreen.openTable(5, 1), 1L);
		assertEquals("<html>Options : <br>[Medium]</html>", PopupAnswerer.button(modify.getMainArea(), "optionsButton").getText());
		String shown = PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "StockControl Info").doClick(), true).get(0);
		assertTrue(shown.contains("| 1 each Beef Patty |") && shown.contains("| Gross profit: 13.20 | GP margin : 88.00% |"), shown);
	}

	/** OR26: Modify a Cola -> Stock Count 30, OK: back on Modify, showing 30; Stock Count again, Cancel: back on Modify. */
	@Test
	void stockCountReturnsToModifyShowingTheNewCount() throws Exception {
		AccountItems screen = OrderScreen.openTable(4, 1);
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		AbstractButton stockCount = PopupAnswerer.button(modify.getNavBar(), "StockCount");
		for (String keys : new String[] { "C,3,0,OK", "Cancel" }) {
			PopupAnswerer.answer(() -> stockCount.doClick());
			AbstractScreen count = OrderScreen.shown();
			PopupAnswerer.answer(() -> {
				for (String key : keys.split(",")) {
					PopupAnswerer.button(key.length() == 1 ? count.getMainArea() : count.getNavBar(), key).doClick();
				}
			});
			assertSame(modify, OrderScreen.shown(), keys);
			assertTrue(stockCount.getText().contains("(30)"), stockCount.getText());
		}
	}

	/** Shaved Ham weighed at 2 kg -> Modify: its Quantity (the weight) can't be changed; OK, then Modify a Lager: its Quantity can. */
	@Test
	void quantityIsEnabledAgainAfterAWeighedItem() throws Exception {
		AccountItems screen = OrderScreen.openTable(5, 1);
		PopupAnswerer.answer(() -> screen.gotNewItem(PersistenceManager.getByID(8L, InventoryItem.class)), "2,OK");
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		assertFalse(PopupAnswerer.button(modify.getMainArea(), "qtyButton").isEnabled());
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(1)), screen.getAccount());
		assertTrue(PopupAnswerer.button(modify.getMainArea(), "qtyButton").isEnabled());
	}
}
