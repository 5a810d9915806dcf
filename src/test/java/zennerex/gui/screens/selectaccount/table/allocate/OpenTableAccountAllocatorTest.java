/*
 * Exercises moving an unallocated TableAccount onto a LogicalTable, through
 * OpenTableAccountAllocator.transferTable and through the allocator that
 * LogicalTableAllocatorFactory picks. All tests share one database, set up once with the manager
 * logged in. Each test uses its own table id, from 3 to 6, so an account opened by one test does
 * not occupy another's table. The cases are: a table whose account is locked by another user, a
 * free table, and occupied tables where the order's items and payments move off it and the emptied
 * order is closed.
 */
package zennerex.gui.screens.selectaccount.table.allocate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.guikit.ScreenResource;

class OpenTableAccountAllocatorTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("opentableallocator");
	}

	/**
	 * The table's open account is locked by the staff user with pin 1111, so transferTable returns
	 * null and shows one popup naming that user. PopupAnswerer answers it with true and returns
	 * its text for the comparison.
	 */
	@Test
	void anOpenAccountInUseByAnotherUserIsNotMergedInto() throws Exception {
		User staff = User.getUserByPin("1111");
		LogicalTable table = PersistenceManager.getByID(6L, LogicalTable.class);
		TableAccount open = new TableAccount(staff, table, 2, Terminal.getLocalHost());
		open.lock(staff);
		open.save();
		// setAccount makes the locked account the current one on the same table object later
		// passed to transferTable.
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
		// The factory chooses an allocator from the account and table pair. The table is read back
		// through PersistenceManager, so the assertion checks the stored link and not only the
		// local object.
		LogicalTableAllocatorFactory.getAllocatorFor(unallocated, table).allocateAccountToTable(table, unallocated);
		assertEquals(unallocated, PersistenceManager.getByID(5L, LogicalTable.class).getAccount());
	}

	/** SA10: an unallocated order with a Cola and no payments, allocated onto an occupied table: the Cola joins its account and the emptied order is closed. */
	@Test
	void anOrderMergedOntoAnOccupiedTableIsClosed() throws Exception {
		LogicalTable table = PersistenceManager.getByID(4L, LogicalTable.class);
		TableAccount open = new TableAccount(LoginManager.getInstance().getUser(), table, 2, Terminal.getLocalHost());
		open.save();
		// The order is built through the ordering screen as a user would build it:
		// startAccountOrdering shows AccountItems, gotNewItem adds inventory item 5, and
		// OrderScreen.save stores the order with that item.
		Ordering.getInstance().startAccountOrdering(new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost()));
		AccountItems order = (AccountItems) ScreenResource.getScreen();
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		TableAccount unallocated = (TableAccount) order.getAccount();
		OrderScreen.save(order);

		// transferTable returns the table's existing account. That account then lists only the
		// Cola, and the source order reads back as not open.
		assertEquals(open, new OpenTableAccountAllocator().transferTable(table, unallocated));
		assertEquals("[Cola]", PersistenceManager.getByID(open.getID(), TableAccount.class).getItems().toString());
		assertFalse(PersistenceManager.getByID(unallocated.getID(), TableAccount.class).isOpen());
	}

	/** SA11: the same with a 2.00 cash payment on the order: the payment leaves the order, which is closed. */
	@Test
	void aPaidOrderMergedOntoAnOccupiedTableIsClosed() throws Exception {
		LogicalTable table = PersistenceManager.getByID(3L, LogicalTable.class);
		new TableAccount(LoginManager.getInstance().getUser(), table, 2, Terminal.getLocalHost()).save();
		Ordering.getInstance().startAccountOrdering(new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost()));
		AccountItems order = (AccountItems) ScreenResource.getScreen();
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		TableAccount unallocated = (TableAccount) order.getAccount();
		// A 2.00 cash payment, tendered as 2.00 with zero change, is added before saving. getPaid
		// on the source therefore has money to lose, and it must read ZERO_DOLLAR after the
		// transfer.
		unallocated.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), new Price(2), new Price(2), Price.ZERO_DOLLAR));
		OrderScreen.save(order);

		new OpenTableAccountAllocator().transferTable(table, unallocated);
		TableAccount source = PersistenceManager.getByID(unallocated.getID(), TableAccount.class);
		assertEquals(Price.ZERO_DOLLAR, source.getPaid());
		assertFalse(source.isOpen());
	}
}
