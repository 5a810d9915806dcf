/*
 * Checks that tapping a table in the tables view opens it only while no other user holds its
 * section locked. The test's got method is connected to the screen's tableSelected signal, so
 * opened holds whatever table the screen hands on. It stays null while TableGroup 1 is locked by
 * the staff user, and becomes table 2 once that lock is released.
 */
package zennerex.gui.screens.selectaccount.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.User;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class TableAccountSelectionTest {

	LogicalTable opened;

	void got(LogicalTable table) {
		opened = table;
	}

	@BeforeAll
	static void database() throws Exception {
		// Terminal row 1 gets the 'Standard' gtl value once for the whole class, before any screen
		// is built.
		TestDatabase.managerLoggedIn("tableaccountselection", "UPDATE config_terminal SET gtl = 'Standard' WHERE id = 1");
	}

	/** Tables tab, graphical view: while another terminal holds the section locked a tapped table stays shut; once it lets go the table opens. */
	@Test
	void aSectionLockedByAnotherTerminalIsSeenAsLocked() throws Exception {
		TableAccountSelection tables = new TableAccountSelection();
		tables.tableSelected.connect(this, "got");
		// The tables screen is displayed first, so gotTable acts on a shown view.
		PopupAnswerer.answer(() -> tables.display());
		TableGroup elsewhere = PersistenceManager.getByID(1L, TableGroup.class);
		elsewhere.lock(User.getUserByPin("1111"));
		PopupAnswerer.answer(() -> tables.gotTable(PersistenceManager.getByID(2L, LogicalTable.class)));
		// Null here means the locked section stopped gotTable from emitting tableSelected.
		assertNull(opened);
		elsewhere.unlock();
		PopupAnswerer.answer(() -> tables.gotTable(PersistenceManager.getByID(2L, LogicalTable.class)));
		// The same tap after unlock emits the table, compared by re-reading id 2.
		assertEquals(PersistenceManager.getByID(2L, LogicalTable.class), opened);
	}
}
