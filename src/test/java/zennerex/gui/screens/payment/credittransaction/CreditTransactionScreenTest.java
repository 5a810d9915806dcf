package zennerex.gui.screens.payment.credittransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class CreditTransactionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("credittransaction");
		PayTerminal.pinpad();
	}

	/** Approved on the pinpad: the card pays the bill with its 1.5% surcharge folded into paid. */
	@Test
	void anApprovedCreditPaymentPaysTheBillWithItsSurcharge() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		button("Visa").doClick();

		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		awaitScreen(AccountPaymentsScreen.class);

		List<FinanceTransaction> paid = account.getFinanceTransactions();
		assertEquals(1, paid.size());
		assertEquals("Visa", paid.get(0).getSubType().getLabel());
		assertEquals(new Price(22.84), paid.get(0).getPaid());
		assertEquals(new Price(0.34), paid.get(0).getSurcharge());
		assertEquals(Payable.PAID, account.getPaidState());
	}

	/** Cancelled by the customer on the pinpad: the operator is told, nothing is paid and no surcharge is added. */
	@Test
	void aPaymentCancelledOnThePinpadPaysNothing() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		button("Visa").doClick();
		PayTerminal.pinpadKeys("CANCEL");
		assertEquals(List.of("EFTPOS cancelled: | The EFTPOS transaction was cancelled by the user"),
				PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true));
		awaitScreen(AccountPaymentsScreen.class);

		assertEquals(List.of(), account.getFinanceTransactions());
		assertEquals(new Price(22.50), account.getDue());
	}
}
