/*
 * Drives the Select Account screen's table tab by emitting its table signals directly, and records
 * what the screen hands out through two receivers: got for a single account, and gotTabs for a
 * list of bar tabs with the one chosen. One screen is built for the whole class on a
 * manager-logged-in test database, so all tests share it and its state. Each test works on its own
 * table (1 to 4), so locks and accounts left by one test do not meet another.
 */
package zennerex.gui.screens.selectaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.selectaccount.table.TableAccountSelectionNav;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class SelectAccountTest {

	private static SelectAccount select;
	Account opened;
	List<?> tabs;

	void got(Account account) {
		opened = account;
	}

	/**
	 * Receives accountsSelected: the full list of accounts plus the one to open, which the bar tab
	 * test compares against the first unlocked tab.
	 */
	void gotTabs(List<?> accounts, Account selected) {
		tabs = accounts;
		opened = selected;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("selectaccount");
		select = new SelectAccount();
	}

	/**
	 * Runs before each test because JUnit builds a new instance for each test method and opened
	 * and tabs are instance fields. The receivers are named by string, so these names must match
	 * the methods got and gotTabs.
	 */
	@BeforeEach
	void listen() {
		select.accountSelected.connect(this, "got");
		select.accountsSelected.connect(this, "gotTabs");
	}

	private static LogicalTable table(long id) {
		return PersistenceManager.getByID(id, LogicalTable.class);
	}

	@Test
	void tappingAFreeTableOpensANewTableAccountWithTheDefaultCovers() {
		LogicalTable table = table(1);
		select.tables.tableSelected.emit(table);
		assertTrue(opened instanceof TableAccount);
		// Table 1 starts with no account, so the 2 covers checked here are the default the screen
		// fills in, not a count the test set.
		assertEquals(2, opened.getNumPatrons());
		assertEquals(table, ((TableAccount) opened).getTable());
		assertEquals(LoginManager.getInstance().getUser(), opened.getCreatedBy());
		assertTrue(table.isLocked());
	}

	/** SA7, OR1: a free table, a Cola, Save; the table is no longer locked and tapping it again opens the saved account. */
	@Test
	void savedTableAccountIsOnItsTableAndTheTableIsFreed() {
		select.tables.tableSelected.emit(table(4));
		Ordering.getInstance().startAccountOrdering(opened);
		AccountItems screen = (AccountItems) ScreenResource.getScreen();
		// Item 5 at 4.50 is the Cola whose total the reopened account is checked against below.
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		OrderScreen.save(screen);
		Account saved = opened;
		assertFalse(table(4).isLocked());
		select.tables.tableSelected.emit(table(4));
		assertEquals(saved, opened);
		assertEquals("4.50", opened.getTotal().toString());
	}

	@Test
	void tappingAnOccupiedTableOpensItsAccountAndFillsInMissingCovers() {
		LogicalTable table = table(2);
		// The account is created with 0 covers, so the later check for 2 shows the screen filled
		// in the missing count when opening it.
		TableAccount existing = new TableAccount(LoginManager.getInstance().getUser(), table, 0, Terminal.getLocalHost());
		existing.save();
		table.setAccount(existing);
		table.save();
		select.tables.tableSelected.emit(table(2));
		assertEquals(existing, opened);
		assertEquals(2, opened.getNumPatrons());
		assertTrue(opened.isLocked());
	}

	@Test
	void tappingATableWithBarTabsOpensAllItsTabsWithTheFirstUnlockedOneSelected() {
		LogicalTable table = table(3);
		BarTabAccount first = tab("Ann", table);
		BarTabAccount second = tab("Bob", table);
		// Locking Ann's tab from user 1111 makes Bob's the first unlocked one. The screen must
		// then select Bob's tab while still listing both tabs in creation order.
		first.lock(User.getUserByPin("1111"));
		select.tables.tableSelected.emit(table(3));
		assertEquals(Arrays.asList(first, second), tabs);
		assertEquals(second, opened);
		assertTrue(opened.isLocked());
	}

	/** A drawer opened on a tab (Previous Sales) closes when another tab is shown. */
	@Test
	void anOpenDrawerClosesWhenAnotherTabIsShown() throws Exception {
		PopupAnswerer.answer(() -> select.tables.display());
		DrawerToggleButton previous = (DrawerToggleButton) PopupAnswerer.named(select.tables.getNavBar(), "previousSales");
		PopupAnswerer.answer(() -> previous.doClick());
		assertNotNull(previous.getDrawer().getParent());
		// The last sub-state is taken as another tab to show; displaying it must detach the
		// drawer, so the drawer's parent becomes null.
		PopupAnswerer.answer(() -> select.getSubStates().get(select.getSubStates().size() - 1).display());
		assertNull(previous.getDrawer().getParent());
	}

	@Test
	void unallocatedOrderOnAButtonListTerminalOpensATableAccountWithNoTable() {
		((TableAccountSelectionNav) select.tables.getNavBar()).getCreateNew().doClick();
		assertTrue(opened instanceof TableAccount);
		assertNull(((TableAccount) opened).getTable());
	}

	@Test
	void aTabWithNoTableOrderedWithoutTableOpensOnItsOwn() {
		BarTabAccount tab = tab("Cat", null);
		select.tables.gotUnallocatedAccount(tab);
		// The Order Without Table button is found by its label on whichever screen is current
		// after the unallocated tab is offered.
		PopupAnswerer.button(((AbstractScreen) ScreenResource.getScreen()).getNavBar(), "Order Without Table").doClick();
		assertEquals(Arrays.asList(tab), tabs);
		assertEquals(tab, opened);
	}

	/**
	 * Creates and saves a bar tab for the logged-in user on this terminal. It is linked to the
	 * table only when one is given; null leaves it with no table.
	 */
	private static BarTabAccount tab(String name, LogicalTable table) {
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name);
		if (table != null) {
			tab.linkToLogicalTable(table);
		}
		tab.save();
		return tab;
	}
}
