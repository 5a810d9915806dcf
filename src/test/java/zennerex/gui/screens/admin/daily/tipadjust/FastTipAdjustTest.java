package zennerex.gui.screens.admin.daily.tipadjust;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.PopupAnswerer.button;
import static zennerex.TestDatabase.sql;
import static zennerex.gui.screens.admin.AdminTestSupport.find;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.daily.DailyAdminPanel;

class FastTipAdjustTest {

	@BeforeAll
	static void cardPaymentOnAnAccountHeldElsewhere() throws Exception {
		TestDatabase.managerLoggedIn("fasttipadjust");
		Account account = new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost());
		account.save();
		// held by the staff member at the other terminal
		sql("UPDATE sales_account SET lock_terminal = 2, lock_user = 2 WHERE id = " + account.getID());
		sql("INSERT INTO finance_transaction (id, txn_type, fk_sales_account, paid, tip_reference, system_state) VALUES (9001, 'CREDIT', "
				+ account.getID() + ", 20, '4321', 'ACTIVE')");
	}

	/** Admin > Daily Tasks offers no Add Tip: the EFTPOS integration licence is refused. */
	@Test
	void addTipIsNotOfferedWithoutTheLicence() {
		Admin admin = new Admin();
		admin.startAdmin();
		CustomScrollPane daily = find(admin.getMainArea(), DailyAdminPanel.class);
		for (int i = 0; i < daily.getModel().getSize(); i++) {
			assertNull(button((java.awt.Container) daily.getModel().getComponent(i), Internationalization.getLiteralFor("ADD_TIP")));
		}
	}

	/** An unknown reference is reported under the title "Unknown Reference", then the next one is asked for. */
	@Test
	void unknownReferenceIsReported() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> new FastTipAdjust().start(), "9,9,OK", true, false);
		assertEquals("Unknown Reference: | 99 doesn't match any known transaction.", shown.get(1));
	}

	/** A payment whose account another user holds at another terminal is not adjusted; the user is told who holds it. */
	@Test
	void accountInUseIsNotAdjusted() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> new FastTipAdjust().start(), "4,3,2,1,OK", "2,OK", true, false);
		assertEquals("Cannot lock account: | Account is in use by " + User.getUserByPin("1111") + ". Cannot adjust the tip.", shown.get(2));
		assertNull(PersistenceManager.getPersistenceDelegate().executeQuery("SELECT tip FROM finance_transaction WHERE id = 9001", null)[0][0]);
	}
}
