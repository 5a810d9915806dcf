/*
 * Pays a 22.50 bill through Web and Online and checks the web transaction recorded on it: its
 * subtype label, the amount with its surcharge, and that the bill ends paid.
 */
package zennerex.gui.screens.payment.webtransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.await;
import static zennerex.gui.screens.payment.PayTerminal.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class WebTransactionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("webtransaction");
	}

	/** A payment taken online is recorded on the bill at once (no terminal), with the unit's 1% surcharge. */
	@Test
	void aWebPaymentIsRecordedWithItsSurcharge() throws Exception {
		// The 1% surcharge makes 22.50 × 1.01 = 22.725, which the test expects recorded as 22.73.
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("webButton").doClick();
		button("Online").doClick();
		// OK raises a popup, answered true, before the payment is recorded.
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		await(() -> true);

		// The payment is read as the account's first transaction.
		WebTransaction web = (WebTransaction) account.getFinanceTransactions().get(0);
		assertEquals("Online", web.getSubType().getLabel());
		assertEquals(new Price(22.73), web.getPaid());
		assertEquals(Payable.PAID, account.getPaidState());
	}
}
