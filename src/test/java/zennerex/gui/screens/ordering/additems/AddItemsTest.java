package zennerex.gui.screens.ordering.additems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.additems.addSeatQty.AddSeatQuantities;
import zennerex.gui.screens.ordering.additems.selectcomboitems.SelectComboItems;

class AddItemsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("additems", "UPDATE system_property SET seats_mode = 'FineDining'", "UPDATE config_terminal SET seat_nums = TRUE",
				"UPDATE inventory_combo_group SET fk_config_course = 1 WHERE id = 3");
	}

	/** OR10: the Cola's barcode scanned on the order screen (not taken for a gift voucher's) adds one Cola at its price; an unknown barcode adds nothing. */
	@Test
	void scannedBarcodeOrdersItsItem() throws Exception {
		AccountItems screen = OrderScreen.openTab("Scan");
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().barcodeInput.emit("9300000000018"));
		assertEquals(0, screen.getAccount().getItems().size());
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().gotInput("F9300000000017"));
		List<SalesLineItem> lines = screen.getAccount().getItems();
		assertEquals("1 x Cola 4.50", lines.get(0).getQuantity() + " x " + lines.get(0).getLabel() + " " + lines.get(0).getPrice());
	}

	/** OR10: a PLU scanned with its price in the barcode (price barcode mode) orders one at that price. */
	@Test
	void priceInTheBarcodeIsCharged() throws Exception {
		AccountItems screen = OrderScreen.openTab("Plu");
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().barcodedItemScanned.emit("9300000000017", 3d));
		SalesLineItem line = screen.getAccount().getItems().get(0);
		assertEquals("1 x 3.00", line.getQuantity() + " x " + line.getPrice());
	}

	/** OR8 + OR10: a Cola scanned at $3.00 on a table for two, split one each to seats 1 and 2: two lines of one at $3.00. */
	@Test
	void pricedBarcodeSplitAcrossSeatsKeepsItsPrice() throws Exception {
		AccountItems screen = OrderScreen.openTable(4, 2);
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().barcodedItemScanned.emit("9300000000017", 3d));
		Map<Integer, Integer> seats = new TreeMap<Integer, Integer>();
		seats.put(1, 1);
		seats.put(2, 1);
		PopupAnswerer.answer(() -> ((AddSeatQuantities) OrderScreen.shown()).qtys.emit(seats));
		List<SalesLineItem> lines = screen.getAccount().getItems();
		assertEquals("[1 x 3.00 seat 1, 1 x 3.00 seat 2]", "[" + lines.get(0).getQuantity() + " x " + lines.get(0).getPrice() + " seat " + lines.get(0).getSeat()
				+ ", " + lines.get(1).getQuantity() + " x " + lines.get(1).getPrice() + " seat " + lines.get(1).getSeat() + "]");
	}

	/**
	 * OR9 + OR34 with the Burger Meal's Drink group in the Entree: on table 5 the meal ordered in the Main, its Cola chosen, the Entree held, saved:
	 * the Cola is stored in the Entree and waits, the rest goes in the Main; the Entree released and saved: it is called away with the Cola.
	 */
	@Test
	void comboItemOfAGroupWithACourseKeepsIt() throws Exception {
		AccountItems screen = OrderScreen.openTable(5, 1);
		PopupAnswerer.answer(() -> {
			screen.gotNewCombo(PersistenceManager.getByID(1L, InventoryCombo.class));
			SelectComboItems choices = (SelectComboItems) OrderScreen.shown();
			choices.itemSelected.emit(PersistenceManager.getByID(5L, InventoryItem.class), PersistenceManager.getByID(3L, InventoryComboGroup.class));
			choices.clickOk();
		});
		for (int i = 0; i < 2; i++) {
			AccountItems course = i == 0 ? screen : reopened(screen);
			OrderScreen.combosChecked();
			PopupAnswerer.answer(() -> ((JTabbedPane) PopupAnswerer.named(course.getMainArea(), "courseTabs")).setSelectedIndex(0));
			PopupAnswerer.answer(() -> {
				((AbstractButton) PopupAnswerer.named(course.getMainArea(), "holdCourseButton")).doClick();
				PopupAnswerer.button(course.getNavBar(), "Save").doClick();
			});
			if (i == 0) {
				assertTrue(OrderScreen.kitchenDockets().contains("Table 5\n1 x Burger Meal\n  1 x Cheeseburger\n  1 x Chips\n")
						&& !OrderScreen.kitchenDockets().contains("Cola"), OrderScreen.kitchenDockets());
			}
		}
		List<String> courses = new ArrayList<String>();
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery("SELECT i.course FROM sales_item i JOIN sales_item c ON c.id = i.fk_parent_combo"
				+ " WHERE c.fk_sales_account = ? ORDER BY i.id", new Object[] { screen.getAccount().getID() })) {
			courses.add(String.valueOf(row[0]));
		}
		assertEquals("[1, 1, 0]", courses.toString());
		assertTrue(OrderScreen.kitchenDockets().contains("Table 5\nCall away course 0\n") && OrderScreen.kitchenDockets().contains("Table 5\n1 x Burger Meal\n  1 x Cola\n"),
				OrderScreen.kitchenDockets());
	}

	private static AccountItems reopened(AccountItems screen) throws Exception {
		PopupAnswerer.answer(() -> Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(screen.getAccount().getID(), Account.class)));
		return (AccountItems) OrderScreen.shown();
	}
}
