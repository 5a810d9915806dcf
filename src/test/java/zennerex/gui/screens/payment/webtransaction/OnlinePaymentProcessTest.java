/*
 * Drives a bill's payment through the Web screen and its Online button, answering each popup the
 * flow raises in turn. It then checks the popup texts, the single transaction recorded on the
 * account and the payments screen shown afterwards. The terminal and its look-and-feel are set up
 * once for the class before the test runs.
 */
package zennerex.gui.screens.payment.webtransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.sales.Account;
import ordermate.serverconnection.PropertiesServerCheckTask;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.startup.LaFSetupTask;

class OnlinePaymentProcessTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("onlinepayment");
		new PropertiesServerCheckTask().runLocal();
		// the program's look-and-feel, as its startup sets it
		new LaFSetupTask().runLocal();
	}

	/**
	 * Web, then Online: the provider chosen is asked for the amount (no more than is due), and what
	 * it took is recorded on the bill and shown paid on the payments screen.
	 */
	@Test
	void anOnlinePaymentIsRecordedForTheAmountTheProviderTook() throws Exception {
		Account account = account(5);
		// Payment is started and Web pressed inside the answerer, so any popup raised on the way
		// is answered.
		PopupAnswerer.answer(() -> {
			Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
			button("webButton").doClick();
		});
		assertTrue(ScreenResource.getScreen() instanceof WebTransactionScreen);

		WebTransactionNav nav = (WebTransactionNav) ScreenResource.getScreen().getNavBar();
		// The nav bar's signal is emitted directly, not clicked. The answers go in order: the
		// provider Online, then 20 keyed in, which the bill's 15.00 due refuses, then true to that
		// refusal, then 2, which is taken; four popups come back.
		List<String> shown = PopupAnswerer.answer(() -> nav.onlinePressed.emit(), "Online", "2,0,OK", true, "2,OK");
		assertTrue(shown.get(0).startsWith("Select the online payment provider:"), shown.get(0));
		assertTrue(shown.get(1).startsWith("To Pay with Online:"), shown.get(1));
		assertEquals("Cannot over pay: | 20.00 is greater than due amount, 15.00", shown.get(2));
		assertEquals(4, shown.size());

		List<FinanceTransaction> payments = account.getFinanceTransactions();
		assertEquals(1, payments.size());
		assertTrue(payments.get(0) instanceof WebTransaction);
		// Only the 2.00 keyed second is paid, not the refused 20.00.
		assertEquals(new Price(2.0), payments.get(0).getPaid());
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
		assertEquals("2.00", ((JLabel) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "paidLabel")).getText());
	}
}
