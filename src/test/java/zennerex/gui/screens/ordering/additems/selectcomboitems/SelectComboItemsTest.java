package zennerex.gui.screens.ordering.additems.selectcomboitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.sales.SalesCombo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class SelectComboItemsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("selectcomboitems");
	}

	/**
	 * OR9: the Burger Meal button; burger and chips come without asking, the drink is chosen
	 * (Lager adds $2.00), OK; Save sends the meal with its items to the kitchen. Ordering a combo
	 * offers no auto combo from the items already in it (that popup would block here).
	 */
	@Test
	void comboWithItsChosenDrinkIsOrderedAtTheComboPriceAndPrinted() throws Exception {
		AccountItems screen = OrderScreen.openTab("Meal");
		screen.gotNewCombo(PersistenceManager.getByID(1L, InventoryCombo.class));
		SelectComboItems choices = (SelectComboItems) OrderScreen.shown();
		choices.itemSelected.emit(PersistenceManager.getByID(7L, InventoryItem.class), PersistenceManager.getByID(3L, InventoryComboGroup.class));
		choices.clickOk();
		assertEquals("[Burger Meal]", screen.getAccount().getItems().toString());
		assertEquals("24.00", screen.getAccount().getTotal().toString());
		OrderScreen.save(screen);
		String dockets = OrderScreen.kitchenDockets();
		assertTrue(dockets.contains("1 x Burger Meal\n") && dockets.contains("  1 x Cheeseburger\n") && dockets.contains("  1 x Chips\n")
				&& dockets.contains("  1 x Lager\n"), dockets);
	}

	/**
	 * PA27: a Cheeseburger, Chips with Aioli ($0.50) and a Cola, the Burger Meal offered taken: the meal costs its $22.00 and the Aioli,
	 * and saves what the items cost apart ($27.50) less that.
	 */
	@Test
	void comboMadeOfItemsChargesTheirPricedOptions() throws Exception {
		AccountItems screen = OrderScreen.openTab("Aioli");
		screen.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		screen.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
		PopupAnswerer.button(OrderScreen.shown().getMainArea(), "<html>Aioli (0.50)</html>").doClick();
		PopupAnswerer.button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
		assertEquals("[Burger Meal]", screen.getAccount().getItems().toString());
		assertEquals("22.50", screen.getAccount().getTotal().toString());
		assertEquals("5.00", ((SalesCombo) screen.getAccount().getItems().get(0)).getMenuPriceDiff().toString());
	}
}
