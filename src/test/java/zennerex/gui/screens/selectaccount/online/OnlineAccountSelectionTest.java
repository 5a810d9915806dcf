/*
 * Checks that selecting a waiting online order on the online panel both hands it out through
 * accountSelected and marks it acknowledged in storage. The screen is built once inside
 * PopupAnswerer, so any popup shown while it is constructed gets answered.
 */
package zennerex.gui.screens.selectaccount.online;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.OnlineAccount;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class OnlineAccountSelectionTest {

	private static OnlineAccountSelection online;
	private Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("onlineselection");
		PopupAnswerer.answer(() -> online = new OnlineAccountSelection());
	}

	/** SA34: tapping a waiting online order acknowledges it (saved) and opens it. */
	@Test
	void openingAnOnlineOrderAcknowledgesIt() throws Exception {
		final OnlineAccount order = new OnlineAccount(LoginManager.getEventContext(), AccountType.onlineDeliveryType);
		order.save();
		assertFalse(order.isAcknowledged());
		online.accountSelected.connect(this, "got");
		PopupAnswerer.answer(() -> ((OnlineAccountPanel) online.getMainArea()).gotSelected(order));
		assertSame(order, opened);
		// Reacquiring reads the stored order rather than the in-memory one, so this proves the
		// acknowledgement was saved and not only set.
		assertTrue(((OnlineAccount) PersistenceManager.reacquire(order)).isAcknowledged());
	}
}
