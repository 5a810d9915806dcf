package zennerex.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.OnlineAccount;
import ordermate.integration.onlinesales.OnlineOrderIntegrator;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.selectaccount.OnlineAccountSniffer;

/** The debug emulator's sample orders, taken in by the online ordering service as online orders. */
class OnlineOrderingGuiPanelTest {
	private static OnlineOrderingGuiPanel panel;
	private Long waiting;

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("onlineordering");
		OnlineOrderIntegrator.getInstance().importOrders(); // the service watches its folder from the start
		panel = new OnlineOrderingGuiPanel();
	}

	void gotWaiting(Long count) {
		waiting = count;
	}

	/** The order the service took in last. */
	private static OnlineAccount lastOrder() throws Exception {
		OnlineOrderIntegrator.getInstance().importOrders();
		return (OnlineAccount) PersistenceManager.getObject(Account.class, "SELECT * FROM sales_account WHERE acc_class = 'ONLINE' ORDER BY id DESC");
	}

	/** The simple sample order waits as an online pick-up order of its customer, at the menu's prices, due when ordered; the alert counts it. */
	@Test
	void aFiredOrderWaitsAsAnOnlineOrder() throws Exception {
		PopupAnswerer.button(panel, "Fire Simple Order").doClick();
		OnlineAccount order = lastOrder();
		assertEquals(AccountType.onlinePickupType + " Alex Walker OpenOrder", order.getAccountType() + " " + order.getLabel() + " " + order.getSource());
		assertEquals(new Price(21.00), order.getDue()); // a cheeseburger 16.50 and a cola 4.50
		assertTrue(System.currentTimeMillis() - order.getTimeDue().getTime() < 60000); // due now, as ordered

		OnlineAccountSniffer sniffer = new OnlineAccountSniffer();
		sniffer.onlineAccountWaiting.connect(this, "gotWaiting");
		sniffer.run();
		assertEquals(Long.valueOf(1), waiting);
	}

	/** A delivery order is paid by the payments given (amount, drawer, unit); an order paid online for more than it costs is in credit. */
	@Test
	void ordersArePaidAsTheServiceSays() throws Exception {
		PopupAnswerer.button(panel, "Delivery").doClick();
		PopupAnswerer.answer(() -> PopupAnswerer.button(panel, "Fire Order With Payments").doClick(), "1,5,OK", "Drawer 1", "PayPal", false);
		OnlineAccount order = lastOrder();
		FinanceTransaction payment = order.getFinanceTransactions().get(0);
		assertEquals(AccountType.onlineDeliveryType, order.getAccountType());
		assertEquals("15.00 PayPal Drawer 1", payment.getPaid() + " " + payment.getSubType().getLabel() + " " + payment.getCashDrawer().getLabel());
		assertEquals(new Price(6.00), order.getDue());

		PopupAnswerer.button(panel, "Fire Overcharge Order").doClick();
		order = lastOrder();
		assertEquals(true, order.isExtPaid());
		assertEquals(List.of(new Price(25.00)), List.of(order.getFinanceTransactions().get(0).getPaid()));
		assertEquals(new Price(-4.00), order.getDue());
	}
}
