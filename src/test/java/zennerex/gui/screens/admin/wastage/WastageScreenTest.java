package zennerex.gui.screens.admin.wastage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.named;
import static zennerex.gui.screens.admin.AdminTestSupport.find;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.awt.Container;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.misc.SystemProperty;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.usage.StockWastage;
import ordermate.gui.button.CustomButton;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.displayitems.stockitems.StockItemSearchPanel;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class WastageScreenTest {

	@BeforeAll
	static void managerWithStockControl() throws Exception {
		TestDatabase.managerLoggedIn("wastagescreen");
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.STOCK_CONTROL_ENABLED, true);
		// the frame shown as the program shows it, so the screens are laid out
		PopupAnswerer.answer(() -> {
			ScreenResource.getTarget().setSize(1024, 768);
			ScreenResource.getTarget().setVisible(true);
		});
	}

	/** Admin > Stock > Waste > Waste Stock Items: its stock item search. */
	private static StockItemSearchPanel stockSearch() {
		Admin admin = new Admin();
		admin.startAdmin();
		press(admin, Internationalization.getLiteralFor("WASTE"));
		AbstractScreen screen = ScreenResource.getScreen();
		((WastageTabbedPanel) screen.getMainArea()).setSelectedIndex(1);
		return find(screen.getMainArea(), StockItemSearchPanel.class);
	}

	/** There 3 beef patties picked. */
	private static void pickThreePatties() throws Exception {
		PopupAnswerer.answer(() -> stockSearch().gotStockItem(PersistenceManager.getByID(4L, StockItem.class)), "3,OK");
	}

	/** There "Mi" typed: milk (4 L held, bought in 2 L bottles) shows its total as 2 bottles. */
	@Test
	void theSearchTotalsStockInPurchaseQuantities() throws Exception {
		CustomButton[] milk = new CustomButton[1];
		PopupAnswerer.answer(() -> {
			StockItemSearchPanel search = stockSearch();
			search.gotKeystroke("Mi");
			milk[0] = find(search, CustomButton.class);
		});
		assertTrue(milk[0].getText().contains("Milk") && milk[0].getText().contains("Total: 2</span>"), milk[0].getText());
	}

	/** Then Waste with a note: the wastage is saved. */
	@Test
	void stockItemsPickedAreWasted() throws Exception {
		pickThreePatties();
		PopupAnswerer.answer(() -> ((WastageNavBar) ScreenResource.getScreen().getNavBar()).waste.emit(), true);
		Object[][] wasted = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT fk_stock_item, quantity_used FROM stock_wastage", null);
		assertEquals(1, wasted.length);
		assertEquals(4L, ((Number) wasted[0][0]).longValue());
		assertEquals(3.0, ((Number) wasted[0][1]).doubleValue());
	}

	/** Then the line pressed to change its quantity, and the keypad cancelled: the line keeps its 3. */
	@Test
	void cancelledQuantityEditKeepsTheLine() throws Exception {
		pickThreePatties();
		CustomButton line = find((Container) named(ScreenResource.getScreen().getMainArea(), "itemPanel"), CustomButton.class);
		PopupAnswerer.answer(() -> line.doClick(), false);
		assertEquals(3.0, ((StockWastage) line.getData()).getQuantityUsed().getRawValue());
	}
}
