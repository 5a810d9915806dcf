package zennerex.gui.screens.payment.eftpos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

/** A terminal whose cash drawer has no EFTPOS unit attached. */
class EftposControllerTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("eftposcontroller");
		TestDatabase.sql("DELETE FROM config_eftpos_virtual"); // the seeded pinpad taken off
	}

	/**
	 * The Offline EFTPOS button needs the EFTPOS integration licence, which is refused; an unreachable
	 * terminal still offers to record the card payment offline, and that pays the bill.
	 */
	@Test
	void aCardPaymentTheTerminalCannotTakeIsRecordedOffline() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		assertNull(button("offlineEftpos"));

		List<String> shown = PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), "Perform offline", true);
		awaitScreen(AccountPaymentsScreen.class);
		assertEquals("EFTPOS not connected: | The Eftpos Terminal attached to CashDrawer:Drawer 1 cannot be contacted. Please check that it is connected, and that all settings are correctly configured.", shown.get(0));
		EftposTransaction card = (EftposTransaction) account.getFinanceTransactions().get(0);
		assertEquals(EftposTransaction.TransactionStatus.PROCESSED, card.getTransactionStatus());
		assertEquals(new Price(22.84), card.getPaid());
		assertEquals(new Price(0.00), account.getDue());
	}
}
