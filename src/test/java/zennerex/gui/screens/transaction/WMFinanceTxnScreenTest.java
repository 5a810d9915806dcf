package zennerex.gui.screens.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.BarTabAccount;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.ScreenResource;

class WMFinanceTxnScreenTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("financetxn");
	}

	private static List<?> listed(WMFinanceTxnScreen screen) {
		return ((RendererScrollPaneModel<?>) AdminTestSupport.find(screen.getMainArea(), CustomScrollPane.class).getModel()).getObjects();
	}

	/** Two cash payments today -> Admin > Daily tasks > Transactions: both are listed, and again after Clear search. */
	@Test
	void todaysPaymentsAreListedOnOpeningAndAfterClearSearch() throws Exception {
		BarTabAccount tab = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Paid");
		for (int paid = 5; paid <= 10; paid += 5) {
			tab.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), new Price(paid), new Price(paid), Price.ZERO_DOLLAR));
		}
		tab.save();
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "Transactions");
		});
		WMFinanceTxnScreen screen = (WMFinanceTxnScreen) ScreenResource.getScreen();
		assertEquals(2, listed(screen).size());
		PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Clear search").doClick());
		assertEquals(2, listed(screen).size());
	}
}
