package zennerex.gui.screens.ordering.additems.selectoptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryOption;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class SelectOptionsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("selectoptions");
	}

	private static void choose(long optionId) {
		((SelectOptions) OrderScreen.shown()).gotOptionSelected(PersistenceManager.getByID(optionId, InventoryOption.class), Boolean.TRUE);
	}

	private static String options(AccountItems screen) {
		StringBuilder text = new StringBuilder();
		for (SalesOption option : ((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0).getCurrentOptions()) {
			text.append(option.getLabel()).append(' ');
		}
		return text.toString().trim();
	}

	/** OR3: a Cheeseburger's cooking (min 1) comes preselected as Medium, so it is ordered without asking. */
	@Test
	void defaultOptionIsTakenWithoutAsking() {
		AccountItems screen = OrderScreen.openTab("Cooked");
		screen.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		assertEquals("Medium", options(screen));
		assertEquals("16.50", screen.getAccount().getTotal().toString());
	}

	/**
	 * Chips on a forced-options terminal: the sauces screen opens; the first sauce (reduced zone 1)
	 * costs its reduced price, the second its full price; both show on its line and go on the kitchen docket.
	 */
	@Test
	void choicesPastTheReducedZoneCostTheFullPrice() throws Exception {
		AccountItems screen = OrderScreen.openTab("Sauced");
		screen.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
		choose(4);
		choose(5);
		assertEquals("Tomato Sauce BBQ Sauce", options(screen));
		assertEquals("6.50", screen.getAccount().getTotal().toString());
		assertTrue(PopupAnswerer.named(screen.getMainArea(), "itemButton: <html>Chips Regular</html>\n<html>[Tomato Sauce, BBQ Sauce]</html>\n") != null);
		OrderScreen.save(screen);
		assertTrue(OrderScreen.kitchenDockets().contains("Sauced\n1 x Chips\n    Tomato Sauce\n    BBQ Sauce\n"), OrderScreen.kitchenDockets());
	}
}
