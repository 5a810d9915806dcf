package zennerex.gui.screens.ordering.accountitems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;

import javax.swing.AbstractButton;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.sales.BarTabAccount;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;

class AccountItemsNavTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("accountitemsnav", "UPDATE inventory_trigger SET manual_override = FALSE WHERE id = 1");
	}

	/** The nav bar's Rename Tab, its keyboard answered with these keys. */
	private static void rename(AccountItems screen, Object answer) throws Exception {
		PopupAnswerer.answer(() -> ((AbstractButton) PopupAnswerer.named(screen.getNavBar(), "renameTab")).doClick(), answer);
	}

	/** OR52: Rename Tab on a bar tab -> "Bob", OK: the tab is renamed; a cancelled rename keeps the name. */
	@Test
	void renameTabSetsTheTypedName() throws Exception {
		AccountItems screen = OrderScreen.openTab("Jim");
		rename(screen, "Clear,key_b,key_o,key_b,OK");
		assertEquals("Bob", ((BarTabAccount) screen.getAccount()).getTabName());
		rename(screen, "Clear,key_x,Cancel");
		assertEquals("Bob", ((BarTabAccount) screen.getAccount()).getTabName());
	}

	/** The PRICES drawer's level: the account is repriced and the changed items shown in a popup, closed with OK. */
	private static void level(AccountItems screen, long level) throws Exception {
		AccountItemsNav nav = (AccountItemsNav) screen.getNavBar();
		PopupAnswerer.answer(() -> nav.usePriceLevel.emit(PersistenceManager.getByID(level, PriceLevel.class)), true);
	}

	/** OR20: PRICES -> Happy Hour reprices a Lager to $6.50 and shows the changed items; PRICES -> Normal back to $9.00. */
	@Test
	void chosenPriceLevelRepricesTheItems() throws Exception {
		AccountItems screen = OrderScreen.openTab("Levels");
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		level(screen, 2);
		assertEquals("6.50", screen.getAccount().getItems().get(0).getPrice().toString());
		level(screen, 1);
		assertEquals("9.00", screen.getAccount().getItems().get(0).getPrice().toString());
	}

	/**
	 * OR20: PRICES -> Cheapest Active Price while Happy Hour is off leaves a Lager at $9.00, not Happy Hour's $6.50,
	 * and takes a Lager put on Happy Hour back to $9.00.
	 */
	@Test
	void cheapestActivePriceSkipsALevelThatIsOff() throws Exception {
		AccountItems screen = OrderScreen.openTab("Cheapest");
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		AccountItemsNav nav = (AccountItemsNav) screen.getNavBar();
		PopupAnswerer.answer(() -> nav.useCheapestPriceLevels.emit(), true);
		assertEquals("9.00", screen.getAccount().getItems().get(0).getPrice().toString());
		level(screen, 2);
		PopupAnswerer.answer(() -> nav.useCheapestPriceLevels.emit(), true);
		assertEquals("9.00", screen.getAccount().getItems().get(0).getPrice().toString());
	}
}
