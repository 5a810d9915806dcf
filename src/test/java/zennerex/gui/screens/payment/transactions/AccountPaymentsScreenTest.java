package zennerex.gui.screens.payment.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;
import static zennerex.gui.screens.payment.PayTerminal.type;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.Payable;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class AccountPaymentsScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("accountpayments");
	}

	/** Web is offered when the site has a web payment unit, as cash, credit and debit are with theirs. */
	@Test
	void webIsOfferedWithAWebUnit() {
		Payments.getInstance().startPayment(account(5), Signals.createSignal(), Signals.createSignal(), false);
		assertTrue(button("webButton").isEnabled());
	}

	@Test
	void accountDiscountTakesThePresetOffTheBill() {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("Account discount").doClick();
		button("10% Discount").doClick();

		assertEquals(20.25, account.getTotal().doubleValue(), 0.001);
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}
}
