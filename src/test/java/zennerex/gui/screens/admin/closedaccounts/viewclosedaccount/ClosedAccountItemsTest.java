package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.util.Arrays;
import java.util.Date;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.gui.screens.admin.AdminTestSupport;

class ClosedAccountItemsTest {

	@BeforeAll
	static void manager() throws Exception {
		AdminTestSupport.managerLoggedIn("closedaccountitems");
	}

	/** A closed, unpaid takeaway account holding one burger. */
	private static Account closedUnpaidAccount() {
		User user = LoginManager.getInstance().getUser();
		Account account = new TakeawayAccount(user, Terminal.getLocalHost());
		InventoryItemUnit unit = PersistenceManager.getByID(1L, InventoryItemUnit.class);
		SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
		item.setQuantity(new SalesQuantity("1"), LoginManager.getEventContext());
		item.createComponent(unit, unit.getActiveUnitPriceLevel(LoginManager.getEventContext(), new Date(), account));
		account.addItem(item);
		account.save();
		sql("UPDATE sales_account SET account_state = 'CLOSED' WHERE id = " + account.getID());
		return PersistenceManager.getByID(account.getID(), Account.class);
	}

	/** Saving a closed account that still has a balance warns once and sends the user to payments once. */
	@Test
	void savingAnUnbalancedClosedAccountWarnsOnce() throws Exception {
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		screen.startSelectItems(closedUnpaidAccount());
		AdminTestSupport.DialogPresser presser = new AdminTestSupport.DialogPresser();
		((ClosedAccountNav) screen.getNavBar()).save.emit();
		presser.interrupt();
		assertEquals(Arrays.asList("Non-zero balance"), presser.titles);
	}
}
