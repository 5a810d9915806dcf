/*
 * Checks ModifyTable putting table state 2, Ordered, on a table picked from the layout. Table 2,
 * locked by another user, is refused with a popup and keeps no state. doSelection is then run on
 * the event thread, where it waits for a pick. Picking free table 1 saves the state on it, ends
 * the selection and leaves the table unlocked.
 */
package zennerex.gui.tablelayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.users.User;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.tablelayout.tablestate.TableStateModifier;
import zennerex.guikit.ScreenResource;

class ModifyTableTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("modifytable");
	}

	/**
	 * Table state "Ordered", then a table on the layout: the table takes the state and the selection
	 * closes; a table locked by another user is refused and keeps its state.
	 */
	@Test
	void theStateGoesOnTheTableChosenUnlessItIsLocked() throws Exception {
		LogicalTableState ordered = PersistenceManager.getByID(2L, LogicalTableState.class);
		ModifyTable modify = new ModifyTable(new TableStateModifier(ordered, LoginManager.getEventContext()));

		LogicalTable locked = PersistenceManager.getByID(2L, LogicalTable.class);
		// Locking table 2 as the staff user with pin 1111 makes it belong to someone other than
		// the logged-in manager.
		locked.lock(User.getUserByPin("1111"));
		assertEquals(Arrays.asList("Change table state to Ordered: | This table is locked by another user"),
				PopupAnswerer.answer(() -> modify.gotTableSelected(locked), true));
		// A null state read back shows that the refusal wrote nothing.
		assertNull(PersistenceManager.getByID(2L, LogicalTable.class).getTableState());

		// The latch counts down only after doSelection returns on the event thread.
		CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			modify.doSelection();
			closed.countDown();
		});
		// The test waits for the selection dialog, so the pick arrives while doSelection is
		// waiting for it.
		while (!ScreenResource.isDialogShowing()) {
			Thread.sleep(50);
		}
		LogicalTable free = PersistenceManager.getByID(1L, LogicalTable.class);
		SwingUtilities.invokeAndWait(() -> modify.gotTableSelected(free));
		// The latch passing shows that choosing the table ended the selection.
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		LogicalTable saved = PersistenceManager.getByID(1L, LogicalTable.class);
		assertEquals(ordered, saved.getTableState());
		// The saved table is unlocked again once its state is changed.
		assertFalse(saved.isLocked());
	}
}
