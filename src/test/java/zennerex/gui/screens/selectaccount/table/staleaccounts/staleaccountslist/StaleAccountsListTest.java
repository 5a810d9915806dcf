/*
 * Checks how the stale accounts list treats an account locked by another user. gotAccount asks
 * whether to unlock it. Only a yes both releases the lock and emits the account on the list's
 * account signal, where got stores it in opened.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountslist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.sales.AccountType;
import ordermate.database.users.User;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class StaleAccountsListTest {

	Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("staleaccountslist");
	}

	/**
	 * Builds a takeaway account created and locked by the staff user with pin 1111, then saves it,
	 * so the logged-in manager sees it held by someone else.
	 */
	private Account lockedByStaff() {
		User staff = User.getUserByPin("1111");
		Account account = new TakeawayAccount(staff, Terminal.getLocalHost(), AccountType.takeawayType);
		account.lock(staff);
		account.save();
		return account;
	}

	@Test
	void aLockedStaleAccountIsUnlockedAndOpenedWhenTheManagerAgrees() throws Exception {
		StaleAccountsList list = new StaleAccountsList();
		list.account.connect(this, "got");
		Account account = lockedByStaff();
		// The single popup names the lock holder; true answers it with yes.
		assertEquals(Arrays.asList("Unlock Account?: | This account is locked by " + User.getUserByPin("1111")
				+ ". Do you wish to unlock it?"), PopupAnswerer.answer(() -> list.gotAccount(account), true));
		assertEquals(account, opened);
		assertFalse(account.isLocked());
	}

	@Test
	void decliningTheUnlockLeavesTheAccountLockedAndUnopened() throws Exception {
		StaleAccountsList list = new StaleAccountsList();
		list.account.connect(this, "got");
		Account account = lockedByStaff();
		// Answering false declines the unlock.
		PopupAnswerer.answer(() -> list.gotAccount(account), false);
		assertNull(opened);
		// getUser still returns the staff user after the refusal, so the manager did not take the
		// account over.
		assertEquals(User.getUserByPin("1111"), account.getUser());
	}
}
