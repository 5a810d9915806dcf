/*
 * Drives the payment screens of a terminal started for "debittransaction" and checks what the
 * pinpad records. One test pays a 22.50 bill by an EFTPOS debit card with 20.00 drawn out as well,
 * then reads the stored DebitTransaction. The other runs a cash-out-only from the admin cash-out
 * screen and checks the amount shown and a closed sales account. PopupAnswerer clicks inside each
 * popup and answers it with scripted keys or a confirmation.
 */
package zennerex.gui.screens.payment.debittransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.DebitTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.cashout.CashOut;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class DebitTransactionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("debittransaction"); // the seeded pinpad of the terminal's drawer
	}

	/** A debit card (screen "Debit") pays the bill and draws cash out as well; the pinpad is asked for both. */
	@Test
	void aDebitPaymentWithCashOutPaysTheBillAndRecordsTheCashOut() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("debitButton").doClick();
		button("EFTPOS").doClick();
		// The centre label is checked before going on, so the later clicks act on the debit screen
		// and not on another payment screen.
		assertEquals("Debit", ScreenResource.getScreen().getNavBar().getCentreLabel().getText());
		// The keys 2, 0, OK enter the 20.00 that the assertion below reads back as the cash out.
		PopupAnswerer.answer(() -> button("cashoutButton").doClick(), "2,0,OK");
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		// Waiting for the account payments screen ensures the payment has been recorded before its
		// transactions are read.
		awaitScreen(AccountPaymentsScreen.class);

		DebitTransaction debit = (DebitTransaction) account.getFinanceTransactions().get(0);
		// Paid stays at the 22.50 bill; the 20.00 cash out is kept apart in its own field and is
		// not added to paid.
		assertEquals(new Price(22.50), debit.getPaid());
		assertEquals(new Price(20.00), debit.getCashOut());
		assertEquals("EFTPOS", debit.getSubType().getLabel());
	}

	/** Cash out only (Admin, Cashout): the pinpad pays out the cash and the cash-out account is closed. */
	@Test
	void aCashOutOnlyIsPaidOutOnThePinpad() throws Exception {
		CashOut cashOut = new CashOut();
		PopupAnswerer.answer(() -> cashOut.gotStartCashout());
		// The keys 5, 0, OK enter the cash-out amount that the popup text below must show as
		// 50.00.
		PopupAnswerer.answer(() -> button("cashoutButton").doClick(), "5,0,OK");
		List<String> shown = PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		// The first popup text is also passed as the failure message, so a wrong amount shows what
		// was displayed.
		assertTrue(shown.get(0).contains("50.00"), shown.get(0));
		// The query returns one row per closed sales account, and exactly one must exist at this
		// point.
		assertEquals(1, PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT id FROM sales_account WHERE account_state = 'CLOSED'", null).length);
	}
}
