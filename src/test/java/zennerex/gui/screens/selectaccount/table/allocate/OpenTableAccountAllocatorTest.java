package zennerex.gui.screens.selectaccount.table.allocate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class OpenTableAccountAllocatorTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("opentableallocator");
	}

	@Test
	void anOpenAccountInUseByAnotherUserIsNotMergedInto() throws Exception {
		User staff = User.getUserByPin("1111");
		LogicalTable table = PersistenceManager.getByID(6L, LogicalTable.class);
		TableAccount open = new TableAccount(staff, table, 2, Terminal.getLocalHost());
		open.lock(staff);
		open.save();
		table.setAccount(open);
		TableAccount unallocated = new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost());

		assertEquals(Arrays.asList("Unable to Lock Table: | The table could not be locked for transfer, in use by " + staff),
				PopupAnswerer.answer(() -> assertNull(new OpenTableAccountAllocator().transferTable(table, unallocated)), true));
	}

	/** SA9: an unallocated order allocated to a free table becomes that table's account. */
	@Test
	void anOrderAllocatedToAFreeTableIsItsAccount() {
		TableAccount unallocated = new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost());
		unallocated.save();
		LogicalTable table = PersistenceManager.getByID(5L, LogicalTable.class);
		LogicalTableAllocatorFactory.getAllocatorFor(unallocated, table).allocateAccountToTable(table, unallocated);
		assertEquals(unallocated, PersistenceManager.getByID(5L, LogicalTable.class).getAccount());
	}
}
