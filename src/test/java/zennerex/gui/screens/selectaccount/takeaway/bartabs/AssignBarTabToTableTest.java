/*
 * Checks moving a saved bar tab onto a table. doMoveBarTabToTable picks the tab, then gotTable
 * with a chosen table either links the tab to that table and saves it, or shows a popup naming the
 * lock holder and leaves the tab with no table. The tests use tables 4 and 5, so they never share
 * a table.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class AssignBarTabToTableTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("assignbartab");
	}

	/**
	 * Each tab is saved at once, so it has an id to be read back after the move.
	 */
	private static BarTabAccount tab(String name) {
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name);
		tab.save();
		return tab;
	}

	private static LogicalTable table(long id) {
		return PersistenceManager.getByID(id, LogicalTable.class);
	}

	@Test
	void aTabPutOnAFreeTableIsLinkedAndSaved() {
		BarTabAccount tab = tab("Ann");
		AssignBarTabToTable assign = new AssignBarTabToTable();
		assign.doMoveBarTabToTable(tab);
		assign.gotTable(table(4));
		BarTabAccount saved = (BarTabAccount) PersistenceManager.getByID(tab.getID(), Account.class);
		assertEquals(table(4), saved.getLogicalTable());
		// The table is free again afterwards, so the assignment leaves no lock of its own behind.
		assertFalse(table(4).isLocked());
	}

	@Test
	void aTableLockedByAnotherUserIsRefusedWithTheLockHolderNamed() throws Exception {
		BarTabAccount tab = tab("Bob");
		LogicalTable table = table(5);
		User staff = User.getUserByPin("1111");
		table.lock(staff);
		AssignBarTabToTable assign = new AssignBarTabToTable();
		assign.doMoveBarTabToTable(tab);
		// The popup answered with true names the staff user holding table 5.
		assertEquals(Arrays.asList("Account Locked: | This table is locked by " + staff), PopupAnswerer.answer(() -> assign.gotTable(table), true));
		// Reading the tab back shows no table link was saved after the refusal.
		assertNull(((BarTabAccount) PersistenceManager.getByID(tab.getID(), Account.class)).getLogicalTable());
	}
}
