package zennerex.gui.screens.payment.cashtransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;

import zennerex.gui.screens.payment.PayTerminal;

class CashTransactionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("cashtransaction");
	}

	/** Paid shows the exact due that the payment records; tendered starts at the due rounded to 5c. */
	@Test
	void paidShowsTheExactDueAndTenderedTheRoundedDue() {
		new CashTransactionScreen().startAddingTransaction(new Price(4.22), account(10));

		assertEquals("4.22", button("paidButton").getText());
		assertEquals("4.20", button("tenderedButton").getText());
	}
}
