/*
 * Tests how the menu strip reacts to NotificationManager signals: the current account's card
 * label, the stock icon, and failover starting and stopping. Before the strip is built, a database
 * is opened holding table account 951 with card X4321. Each test emits signals directly, then
 * reads the strip's components or the failover state.
 */
package zennerex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.users.User;
import zennerex.TestDatabase;
import zennerex.failover.ZennerexFailover;
import zennerex.guikit.NotificationManager;

class ZenneRexScreenResourceMenuTest {
	static ZenneRexScreenResourceMenu menu;

	@BeforeAll
	static void menu() throws Exception {
		TestDatabase.open("menustrip");
		// Inserted before the menu is built, so the card test can load account 951 by its ID.
		sql("INSERT INTO sales_account (id, acc_class, acc_type, account_state, card_id) VALUES (951, 'TABLE', 'tableType', 'OPEN', 'X4321')");
		menu = new ZenneRexScreenResourceMenu();
	}

	/**
	 * Searches depth first and returns the first match; a null name matches the first component of
	 * the type.
	 */
	private static <T> T find(Container in, Class<T> type, String name) {
		for (Component child : in.getComponents()) {
			if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
				return type.cast(child);
			}
			T inner = child instanceof Container ? find((Container) child, type, name) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The strip names the account's card while that account is current, and clears it after. */
	@Test
	void showsTheCurrentAccountsCard() {
		User manager = User.getUserByPin("1234");
		JLabel customer = find(menu, JLabel.class, "customerLabel");
		NotificationManager.getInstance().notifyAccountChanged.emit(PersistenceManager.getByID(951L, Account.class), manager);
		// Card X4321 appears as 4321 after a Card No. prefix; emitting a null account then empties
		// the label.
		assertEquals("Card No. 4321", customer.getText());
		NotificationManager.getInstance().notifyAccountChanged.emit(null, manager);
		assertEquals("", customer.getText());
	}

	/** The stock icon follows the requisition check; a check that gives no answer (null) leaves it. */
	@Test
	void stockIconFollowsTheRequisitionCheck() {
		JLabel stock = find(menu, NotificationIconPanel.class, null).getIconLabel("/zennerex/images/Stock_16.png");
		NotificationManager.getInstance().stockReqisitionSignal.emit(true);
		assertTrue(stock.isVisible());
		// After true made it visible, a null answer leaves the icon showing; only false hides it.
		NotificationManager.getInstance().stockReqisitionSignal.emit((Boolean) null);
		assertTrue(stock.isVisible());
		NotificationManager.getInstance().stockReqisitionSignal.emit(false);
		assertFalse(stock.isVisible());
	}

	@Test
	void failoverNoticeStartsAndStopsFailover() {
		// Start and stop give different addresses, but the test checks only isActive.
		NotificationManager.getInstance().notifyFailover.emit(true, "127.0.0.2");
		assertTrue(ZennerexFailover.isActive());
		NotificationManager.getInstance().notifyFailover.emit(false, "127.0.0.1");
		assertFalse(ZennerexFailover.isActive());
	}
}
