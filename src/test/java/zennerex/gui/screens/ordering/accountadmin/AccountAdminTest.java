package zennerex.gui.screens.ordering.accountadmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertSame;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryRemovable;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TableAccount;
import ordermate.maps.docket.SalesAccountDocketMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.additems.search.InventoryItemSearchPanel;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class AccountAdminTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("accountadmin", "UPDATE inventory_trigger SET manual_override = FALSE WHERE id = 1");
	}

	/** Presses the button with this text on the nav bar or in the main area of the screen now shown; gives the popups answered. */
	private static List<String> press(String button, Object... answers) throws Exception {
		AbstractScreen shown = ScreenResource.getScreen();
		AbstractButton onNav = PopupAnswerer.button(shown.getNavBar(), button);
		return PopupAnswerer.answer(() -> (onNav != null ? onNav : PopupAnswerer.button(shown.getMainArea(), button)).doClick(), answers);
	}

	/** Order screen of a table for one with a Lager -> Config: the account admin screen. */
	private static AccountItems admin(long table) throws Exception {
		AccountItems screen = OrderScreen.openTable(table, 1);
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		press("Config");
		return screen;
	}

	/** OR44: Number of covers, 3 on the keypad: the table's account is for three. */
	@Test
	void coversAreSetFromTheKeypad() throws Exception {
		AccountItems screen = admin(6);
		assertEquals(Arrays.asList("Number of covers: : | Number of covers: | 1"), press("Number of covers", "3,OK"));
		assertEquals(3, ((TableAccount) screen.getAccount()).getNumPatrons());
	}

	/** OR35: Hold items -> Select All, OK -> 15 minutes, OK: the unsaved Lager is held for 15 minutes. */
	@Test
	void chosenItemsAreHeldForTheMinutesEntered() throws Exception {
		AccountItems screen = admin(5);
		press("Hold items");
		press("Select All");
		press("OK");
		press("1");
		press("5");
		press("OK");
		assertEquals(Integer.valueOf(15), screen.getAccount().getItems().get(0).getHoldTime());
	}

	/**
	 * OR18 + OR35, then Print order: a Cheeseburger plus Bacon, minus Pickles goes at once, its pluses and minuses under it; a Lager held for 10
	 * minutes goes on a prep docket of its own, held for them.
	 */
	@Test
	void heldItemsGoOnADocketOfTheirOwnAndModificationsAreListed() throws Exception {
		AccountItems screen = OrderScreen.openTable(2, 1);
		screen.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		SalesComponent burger = ((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0);
		burger.addPlus(PersistenceManager.getByID(1L, InventoryAdd.class));
		burger.addMinus(AbstractSalesRemove.create(burger, PersistenceManager.getByID(1L, InventoryRemovable.class)));
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		press("Config");
		press("Hold items");
		press("<html>Lager Pint 9.00</html>");
		press("OK");
		press("1");
		press("0");
		press("OK");
		press("Print order");
		assertTrue(OrderScreen.kitchenDockets().contains("Table 2\n1 x Cheeseburger\n    + Bacon\n    - No Pickles\n"), OrderScreen.kitchenDockets());
		List<SalesAccountDocket> held = PersistenceManager.getObjectList(SalesAccountDocket.class, "SELECT * FROM system_docket WHERE hold_time = ?", 600000L);
		assertEquals("Table 2\n*** HOLD 10 MINUTES ***\n1 x Lager\n", held.get(0).getDocketText());
	}

	/** OR21: Discount items -> Select All, OK -> the item-level "Staff 20% Off": the $9.00 Lager costs $7.20. */
	@Test
	void itemDiscountChosenAfterTheItemsLowersTheirPrice() throws Exception {
		AccountItems screen = admin(4);
		press("Discount items");
		press("Select All");
		press("OK");
		press("Staff 20% Off");
		assertEquals("7.20", screen.getAccount().getItems().get(0).getPrice().toString());
		assertEquals("7.20", screen.getAccount().getTotal().toString());
	}

	/** OR22: Refund items -> Select All, OK: the Lager is refunded (-1, -$9.00) without the "wasted?" question, which the licence refuses. */
	@Test
	void refundedItemsAreNegatedWithoutTheWasteQuestion() throws Exception {
		AccountItems screen = admin(3);
		press("Refund items");
		press("Select All");
		press("OK"); // a "wasted?" question would block here and fail the press
		assertEquals("-1", screen.getAccount().getItems().get(0).getQuantity().toString());
		assertEquals("-9.00", screen.getAccount().getTotal().toString());
	}

	/** OR1 then Config -> Reprint prep dockets: the docket saved with the Lager is listed; chosen, Reprint, Yes: the kitchen prints it again. */
	@Test
	void prepDocketOfTheSavedOrderIsReprinted() throws Exception {
		AccountItems screen = OrderScreen.openTable(1, 1);
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		OrderScreen.save(screen);
		Ordering.getInstance().startAccountOrdering(PersistenceManager.reacquire(screen.getAccount()));
		press("Config");
		press("Reprint prep dockets");
		press(SalesAccountDocketMap.getDocketsForAccount(screen.getAccount()).get(0).getLabel());
		press("Reprint", true);
		assertTrue(OrderScreen.kitchenDockets().contains("*** REPRINT ***\nTable 1\n1 x Lager"), OrderScreen.kitchenDockets());
	}

	/** OR?: Find item -> a Lager chosen from the search: it is ordered and the search opens again for the next item. */
	@Test
	void anItemFoundIsOrderedAndTheSearchOpensAgain() throws Exception {
		AccountItems screen = admin(2);
		AbstractButton find = PopupAnswerer.button(ScreenResource.getScreen().getMainArea(), "Find item");
		SwingUtilities.invokeLater(() -> find.doClick());
		InventoryItemSearchPanel search = searchShown(null);
		Window first = SwingUtilities.getWindowAncestor(search);
		SwingUtilities.invokeLater(() -> search.objectSelected.emit(PersistenceManager.getByID(7L, InventoryItem.class)));
		assertSame(search, searchShown(first));
		assertEquals(2, screen.getAccount().getItems().size());
		SwingUtilities.invokeAndWait(() -> search.back.emit());
	}

	/** The item search showing in a window other than the one given, waited for (up to 5 s). */
	private static InventoryItemSearchPanel searchShown(Object other) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				InventoryItemSearchPanel search = window != other && window.isShowing() ? AdminTestSupport.find(window, InventoryItemSearchPanel.class) : null;
				if (search != null) {
					return search;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}
}
