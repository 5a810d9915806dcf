package zennerex.gui.screens.ordering.transferitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.tables.LogicalTable;
import ordermate.signals.Signals;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import ordermate.gui.scroll.CustomScrollPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class TransferItemsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("transferitems");
	}

	/** Presses the button with this text on the nav bar or in the main area of the screen now shown. */
	private static void press(String button) throws Exception {
		AbstractScreen shown = ScreenResource.getScreen();
		AbstractButton onNav = PopupAnswerer.button(shown.getNavBar(), button);
		PopupAnswerer.answer(() -> (onNav != null ? onNav : PopupAnswerer.button(shown.getMainArea(), button)).doClick());
	}

	/** Config -> Transfer items -> Select All, OK: the screen to pick the target account. */
	private static SelectAccount transferAll() throws Exception {
		press("Config");
		press("Transfer items");
		press("Select All");
		press("OK");
		return (SelectAccount) ScreenResource.getScreen();
	}

	/**
	 * OR42: Config -> Transfer items -> Select All, OK -> table 5 (free) -> OK on the summary: both
	 * lines of table 4 now belong to table 5's new account and table 4's saved account holds none.
	 */
	@Test
	void allItemsMoveToAFreeTable() throws Exception {
		AccountItems screen = OrderScreen.openTable(4, 1);
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		SelectAccount target = transferAll();
		PopupAnswerer.answer(() -> target.gotTable(PersistenceManager.getByID(5L, LogicalTable.class)));
		press("OK");
		List<String> moved = new ArrayList<String>();
		Object target5 = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT id FROM sales_account WHERE fk_config_table_logical = 5", new Object[0])[0][0];
		for (SalesLineItem line : PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ? ORDER BY id", target5)) {
			moved.add(line.getLabel());
		}
		assertEquals(Arrays.asList("Lager", "Cola"), moved);
		assertTrue(screen.getAccount().isPersistent() && screen.getAccount().getItems().isEmpty());
	}

	/** Config -> Transfer items, another course's tab picked: the items to pick still stand three to a row. */
	@Test
	void itemsToPickKeepTheirThreeColumnsOnAnotherCourse() throws Exception {
		OrderScreen.openTable(3, 1).gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		press("Config");
		press("Transfer items");
		JTabbedPane courses = AdminTestSupport.find(ScreenResource.getScreen().getMainArea(), JTabbedPane.class);
		PopupAnswerer.answer(() -> courses.setSelectedIndex(0));
		assertEquals(3, ((CustomScrollPane) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "itemsScroll")).getColumns());
		press("back");
	}

	/** OR42 between bar tabs: a Cola moved from one tab to another (no covers on a tab); the summary's OK moves it. */
	@Test
	void itemMovesBetweenBarTabs() throws Exception {
		BarTabAccount to = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "To");
		to.save();
		AccountItems screen = OrderScreen.openTab("From");
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		SelectAccount target = transferAll();
		PopupAnswerer.answer(() -> target.gotAccount(to));
		press("OK");
		assertEquals("[Cola]", PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ?", to.getID()).toString());
	}

	/** Transfer from the select account screen -> the bar tabs on table 6 -> Back on the screen to pick their new table, Back again: table 6 is not left locked for other users. */
	@Test
	void backFromMovingBarTabsLeavesTheirTableUnlocked() throws Exception {
		LogicalTable table = PersistenceManager.getByID(6L, LogicalTable.class);
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "On 6");
		tab.linkToLogicalTable(table);
		tab.save();
		TransferItems.getInstance().startTransfer((String) null, Signals.createSignal(), Signals.createSignal(), true);
		PopupAnswerer.answer(() -> TransferItems.getInstance().gotMultiSourceAccounts(Arrays.<Account>asList(tab), null));
		press("back");
		press("back");
		assertFalse(PersistenceManager.getByID(6L, LogicalTable.class).isLocked());
	}
}
