/*
 * Runs a whole bar tab merge. start is called on the event thread and returns only once its
 * dialogs are answered, which the latch shows. Meanwhile the test waits for the dialog, picks the
 * target and then the source tab, and answers the summary and confirmation popups. It then checks
 * that the source was closed into the target, which stays open, with both locks released.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.BarTabAccount;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.guikit.ScreenResource;

class MergeBarTabsTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("mergebartabs");
	}

	private static BarTabAccount tab(String name) {
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name);
		tab.save();
		return tab;
	}

	@Test
	void mergingAfterTheSummaryClosesTheSourceTabAndUnlocksBoth() throws Exception {
		BarTabAccount target = tab("Tom");
		BarTabAccount source = tab("Sue");
		final MergeBarTabs merge = new MergeBarTabs();
		CountDownLatch merged = new CountDownLatch(1);
		// start runs on the event thread through invokeLater, so this thread stays free to feed it
		// choices.
		SwingUtilities.invokeLater(() -> {
			merge.start();
			merged.countDown();
		});
		// Polling every 50 ms until the dialog shows stops the gotAccount calls from arriving
		// before the merge is waiting for them.
		while (!ScreenResource.isDialogShowing()) {
			Thread.sleep(50);
		}
		// Both picks run on the event thread: first the tab to keep, then the tab to merge into
		// it.
		SwingUtilities.invokeAndWait(() -> {
			merge.gotAccount(target);
			merge.gotAccount(source);
		});
		// The empty action only answers popups already pending: OK for the first, then true for
		// the confirmation. This yields the two texts checked below.
		List<String> shown = PopupAnswerer.answer(() -> {}, "OK", true);
		assertTrue(merged.await(10, TimeUnit.SECONDS));
		assertEquals(2, shown.size(), shown.toString());
		// The second popup is the confirmation; its value is left unchecked past the fixed prefix.
		assertTrue(shown.get(1).startsWith("Confirm Merge Tabs: | This will merge 1 tab of a value of"), shown.get(1));
		assertEquals(AccountState.CLOSED, PersistenceManager.getByID(source.getID(), Account.class).getAccountState());
		assertEquals(AccountState.OPEN, PersistenceManager.getByID(target.getID(), Account.class).getAccountState());
		assertFalse(target.isLocked());
		assertFalse(source.isLocked());
	}
}
