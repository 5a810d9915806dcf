package zennerex.gui.screens.payment.cashtransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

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

	/** Payments > Cash with a note typed, then the next account paid in cash: the note is on the first payment only. */
	@Test
	void noteIsKeptToItsOwnPayment() throws Exception {
		Account first = account(8);
		Account next = account(8);
		for (Account account : new Account[] { first, next }) {
			Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
			button("cashButton").doClick();
			if (account == first) {
				PopupAnswerer.answer(() -> button("Note").doClick(), "T,i,p,OK");
			}
			PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
			awaitScreen(AccountPaymentsScreen.class);
		}
		assertEquals("Tip", first.getFinanceTransactions().get(0).getNote());
		assertNull(next.getFinanceTransactions().get(0).getNote());
	}

	/** Payments > Cash on a bill of 4.22: OK takes the 4.20 offered, the payment keeps its rounding and nothing is left due. */
	@Test
	void cashTakesTheRoundedDueAndKeepsItsRounding() throws Exception {
		TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 4.22 WHERE id = 10");
		Account account = account(10);
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		awaitScreen(AccountPaymentsScreen.class);
		FinanceTransaction cash = account.getFinanceTransactions().get(0);
		assertEquals("4.20 -0.02 0.00", cash.getPaid() + " " + cash.getRoundingAmt() + " " + account.getDue());
	}
}
