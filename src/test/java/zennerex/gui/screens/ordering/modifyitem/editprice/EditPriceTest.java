/*
 * Tests how the Modify screen changes a line's price. The repriced helper orders an item on a new
 * table account and selects its line, which opens Modify. It then opens the price screen and types
 * the keys. When the permanent flag is set, it also ticks the price screen's checkbox. Finally it
 * presses OK on the price screen and then on Modify. The two tests compare the repriced line with
 * a line of the same item ordered afterwards.
 */
package zennerex.gui.screens.ordering.modifyitem.editprice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.modifyitem.editcomponent.EditComponent;
import zennerex.guikit.ScreenResource;

class EditPriceTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("editprice");
	}

	/** Orders the item on a new table account, taps the line, Modify -> price, keys, (permanent,) OK, OK. */
	private static AccountItems repriced(long table, long item, String keys, boolean permanent) throws Exception {
		AccountItems screen = OrderScreen.openTable(table, 1);
		screen.gotNewItem(PersistenceManager.getByID(item, InventoryItem.class));
		screen.sellableSelected.emit(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)), screen.getAccount());
		EditComponent modify = (EditComponent) ScreenResource.getScreen();
		// The click is posted to the event thread, so this thread is free to poll every 50 ms, up
		// to 100 times (about 5 s), until the price screen shows; if it never does, the cast below
		// fails.
		SwingUtilities.invokeLater(() -> ((AbstractButton) PopupAnswerer.named(modify.getMainArea(), "openPrice")).doClick());
		for (int i = 0; i < 100 && !(ScreenResource.getScreen() instanceof EditPrice); i++) {
			Thread.sleep(50);
		}
		EditPrice price = (EditPrice) ScreenResource.getScreen();
		PopupAnswerer.answer(() -> {
			for (String key : keys.split(",")) {
				PopupAnswerer.button(price.getMainArea(), key).doClick();
			}
			if (permanent) {
				// Ticks the first checkbox found in the price screen's main area; the permanent
				// case depends on it.
				check(price.getMainArea()).doClick();
			}
			price.getNavBar().getOkButton().doClick();
		});
		// Polls the same way until Modify is back, so the OK below reaches Modify and not the
		// closing price screen.
		for (int i = 0; i < 100 && ScreenResource.getScreen() != modify; i++) {
			Thread.sleep(50);
		}
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		return screen;
	}

	/**
	 * Depth-first search of the container tree in component order; returns the first JCheckBox
	 * met, or null if there is none.
	 */
	private static JCheckBox check(Container container) {
		for (Component child : container.getComponents()) {
			JCheckBox found = child instanceof JCheckBox ? (JCheckBox) child : child instanceof Container ? check((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** OR19: Modify -> price 8 on a line of Eggs Benedict: that line costs $8.00; the next one ordered still costs $18.00. */
	@Test
	void newPriceIsSetOnThatLineOnly() throws Exception {
		AccountItems screen = repriced(1, 10, "8", false);
		assertEquals("8.00", screen.getAccount().getItems().get(0).getPrice().toString());
		screen.gotNewItem(PersistenceManager.getByID(10L, InventoryItem.class));
		SalesLineItem next = screen.getAccount().getItems().get(1);
		assertEquals("18.00", next.getPrice().toString());
	}

	/** OR19: price 7 made permanent for the price level: the line and every one ordered later costs $7.00. */
	@Test
	void permanentPriceIsSavedOnTheMenu() throws Exception {
		AccountItems screen = repriced(2, 5, "7", true);
		assertEquals("7.00", screen.getAccount().getItems().get(0).getPrice().toString());
		// A line on another table shows whether the new price reached the menu or only the first
		// line.
		AccountItems other = OrderScreen.openTable(3, 1);
		other.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		assertEquals("7.00", other.getAccount().getItems().get(0).getPrice().toString());
	}
}
