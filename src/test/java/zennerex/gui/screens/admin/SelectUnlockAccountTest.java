/*
 * Tests the admin unlock screen on a bar tab and on a table, each held by another terminal and
 * user. Setup logs a manager in, saves a bar tab named Zelda and marks it locked by terminal 2 and
 * user 2 in SQL. Each test opens Admin, presses Unlock accounts and sections, and hands the
 * account or table straight to the SelectUnlockAccount screen now shown. It answers the popup with
 * the Unlock literal, then reads the lock columns back from the database.
 */
package zennerex.gui.screens.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.TestDatabase.sql;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.guikit.ScreenResource;

class SelectUnlockAccountTest {

	/**
	 * Saved in setup; the test uses its id to load it again, since the lock is written by SQL
	 * after the save.
	 */
	private static Account tab;

	@BeforeAll
	static void managerAndATabHeldAtTheOtherTerminal() throws Exception {
		TestDatabase.managerLoggedIn("selectunlockaccount");
		tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Zelda");
		tab.save();
		// The lock is set by SQL after save, so this in-memory tab does not carry it; the test
		// reloads the account by id before giving it to the screen.
		sql("UPDATE sales_account SET lock_terminal = 2, lock_user = 2 WHERE id = " + tab.getID());
	}

	/** Admin > Daily Tasks > Unlock accounts and sections, then the tab: told who holds it, Unlock frees it. */
	@Test
	void tabHeldByAnotherUserIsUnlocked() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, Internationalization.getLiteralFor("UNLOCK_ACCOUNTS_AND_SECTIONS"));
			((SelectUnlockAccount) ScreenResource.getScreen()).gotAccount(PersistenceManager.getByID(tab.getID(), Account.class));
		}, Internationalization.getLiteralFor("UNLOCK"));
		// The popup names the holder, user 2, and not the logged-in manager; the text before the
		// colon is empty.
		assertEquals(": | Zelda " + Internationalization.getLiteralFor("IS_CURRENTLY_IN_USE_BY") + " Sam Staff", shown.get(0));
		// lock_user is read with a raw query rather than through an Account, so it shows what the
		// unlock stored.
		assertNull(PersistenceManager.getPersistenceDelegate().executeQuery("SELECT lock_user FROM sales_account WHERE id = ?", new Object[] { tab.getID() })[0][0]);
	}

	/** The same, then table 5 held with its account by the other user: Unlock frees the table and its account. */
	@Test
	void tableHeldWithItsAccountIsUnlockedWithIt() throws Exception {
		TableAccount account = new TableAccount(LoginManager.getInstance().getUser(), PersistenceManager.getByID(5L, LogicalTable.class), 2, Terminal.getLocalHost());
		account.save();
		sql("UPDATE sales_account SET lock_terminal = 2, lock_user = 2 WHERE id = " + account.getID());
		// Table 5 is also assigned to user 2, so both the table and its account are held by
		// someone other than the manager.
		sql("UPDATE config_table_logical SET fk_config_user = 2 WHERE id = 5");
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, Internationalization.getLiteralFor("UNLOCK_ACCOUNTS_AND_SECTIONS"));
			((SelectUnlockAccount) ScreenResource.getScreen()).gotTable(PersistenceManager.getByID(5L, LogicalTable.class));
		}, Internationalization.getLiteralFor("UNLOCK"));
		assertNull(PersistenceManager.getPersistenceDelegate().executeQuery("SELECT lock_user FROM sales_account WHERE id = ?", new Object[] { account.getID() })[0][0]);
		// The table, loaded again by id, has no user, so the unlock cleared the table as well as
		// its account.
		assertNull(PersistenceManager.getByID(5L, LogicalTable.class).getUser());
	}
}
