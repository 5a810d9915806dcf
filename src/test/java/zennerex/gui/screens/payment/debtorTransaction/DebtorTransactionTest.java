package zennerex.gui.screens.payment.debtorTransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TicketDataConfig;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class DebtorTransactionTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("debtortransaction");
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.TICKET_DATA_CONFIG, TicketDataConfig.NoAccountTypePrompt);
	}

	/** The bill charged to the customer account picked is closed, owed by that debtor and stored as its. */
	@Test
	void aBillChargedToADebtorIsClosedAndOwedByTheDebtor() throws Exception {
		Account account = account(1, 8);
		account.lock(LoginManager.getInstance().getUser()); // as the order screen holds it
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("accountButton").doClick());
		AbstractButton debtor = PayTerminal.buttonHolding("Builder Pty Ltd");
		assertEquals(List.of(), PopupAnswerer.answer(() -> debtor.doClick()));
		PayTerminal.await(() -> true);

		assertEquals(AccountState.CLOSED, account.getAccountState());
		assertEquals(new Price(22.50), PersistenceManager.getByID(101L, AbstractDebtor.class).getAmountOutstanding());
		assertEquals("Builder Pty Ltd", PersistenceManager.reacquire(account).getDebtor().getLabel()); // as Admin > Closed accounts shows it
	}
}
