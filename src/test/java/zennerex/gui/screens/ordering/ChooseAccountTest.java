package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.Arrays;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.guikit.ScreenResource;

class ChooseAccountTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("chooseaccount");
	}

	private static BarTabAccount tab(String name) {
		return new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name);
	}

	/** Select Account passes the accounts of one table: the order screen opens on the first, with a chooser beside the items. */
	private static AccountItems opened(Account... accounts) {
		Ordering.getInstance().startMultiAccountOrdering(Arrays.asList(accounts), accounts[0]);
		AccountItems screen = (AccountItems) ScreenResource.getScreen();
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		return screen;
	}

	/** OR36: Ann's tab with a new Lager, then Bob's button in the chooser: Ann's tab is saved, its Lager sent to the kitchen, and Bob's shown. */
	@Test
	void choosingAnotherAccountSavesAndSendsTheFirst() throws Exception {
		BarTabAccount ann = tab("Ann");
		BarTabAccount bob = tab("Bob");
		AccountItems screen = opened(ann, bob);
		PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), bob.getLabel()).doClick());
		assertSame(bob, screen.getAccount());
		assertTrue(ann.isPersistent());
		assertTrue(OrderScreen.kitchenDockets().contains("Lager"), OrderScreen.kitchenDockets());
	}
}
