package zennerex.gui.screens.payment.voucher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.VoucherTransaction;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.integration.voucher.VoucherAdministratorRMI;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class VoucherPaymentTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("voucherpayment");
		voucher(901, "5555", 10);
		voucher(902, "7777", 10);
		voucher(903, "8888", 10); // then spent
		voucher(905, "6666", 10);
		voucher(906, "4444", 10);
		TestDatabase.sql("INSERT INTO finance_gift_voucher_txn (id, fk_finance_gift_voucher, amount, creation_date, authorised, confirmed, system_state)"
				+ " VALUES (904, 903, -10, CURRENT_TIMESTAMP, TRUE, TRUE, 'ACTIVE')");
		TestDatabase.sql("UPDATE finance_gift_voucher SET cached_value = 0 WHERE id = 903");
	}

	/** A voucher with that code, topped up once with the amount. */
	private static void voucher(int id, String code, int amount) {
		TestDatabase.sql("INSERT INTO finance_gift_voucher (id, unique_id, cached_value, creation_time) VALUES (" + id + ", '" + code + "', " + amount + ", CURRENT_TIMESTAMP)");
		TestDatabase.sql("INSERT INTO finance_gift_voucher_txn (id, fk_finance_gift_voucher, amount, creation_date, expiry_date, authorised, confirmed, system_state)"
				+ " VALUES (" + id + ", " + id + ", " + amount + ", CURRENT_TIMESTAMP, DATEADD('YEAR', 1, CURRENT_TIMESTAMP), TRUE, TRUE, 'ACTIVE')");
	}

	/** A voucher worth less than the bill pays its whole balance, and the rest stays due. */
	@Test
	void aVoucherPaysItsBalanceOffTheBill() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("voucherButton").doClick(), "5,5,5,5,OK", true);

		VoucherTransaction voucher = (VoucherTransaction) account.getFinanceTransactions().get(0);
		assertEquals(new Price(10.00), voucher.getPaid());
		assertEquals(new Price(12.50), account.getDue());
		assertEquals(Price.ZERO_DOLLAR, VoucherAdministratorRMI.getInstance().resyncVoucher("5555").getCachedValue());
	}

	/** Nothing due: the operator is told so, under its title. */
	@Test
	void aBillWithNothingDueIsRefused() throws Exception {
		assertEquals(List.of("Invalid Payment Amount: | There is no due amount to be paid!"),
				PopupAnswerer.answer(() -> new VoucherPayment().startProcess(account()), true));
	}

	/** A voucher with nothing left offers no amount: the payment is refused, under its title, and nothing is paid. */
	@Test
	void anEmptyVouchersAmountIsRefused() throws Exception {
		Account account = account(1, 8); // 22.50
		List<String> shown = PopupAnswerer.answer(() -> new VoucherPayment().startProcess(account), "8,8,8,8,OK", true, true);
		assertEquals("Invalid Payment Amount: | Please enter payment amount greater than zero!", shown.get(2));
		assertEquals(new Price(22.50), account.getDue());
	}

	/** Quick sale: a voucher must cover the whole bill. */
	@Test
	void aQuickSaleVoucherPaymentNeedsTheWholeAmount() throws Exception {
		assertEquals(List.of("Insufficient Voucher Balance: | Voucher balance $10.00 is not enough for quick voucher payment!"),
				PopupAnswerer.answer(() -> new VoucherPayment().startQuicksaleProcess(account(1, 8)), "7,7,7,7,OK", true).subList(1, 2));
	}

	/** PA9: $10 paid by voucher, the voucher looked up again (nothing left to pay with), the rest in cash: the bill closes. */
	@Test
	void aBillClosesHoweverOftenItsVoucherIsLookedUp() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("voucherButton").doClick(), "6,6,6,6,OK", true);
		PopupAnswerer.answer(() -> button("voucherButton").doClick(), "6,6,6,6,OK", true, true);
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);

		account.close(LoginManager.getEventContext());
		assertEquals(AccountState.CLOSED, PersistenceManager.getByID(account.getID(), Account.class).getAccountState());
		assertEquals(Price.ZERO_DOLLAR, VoucherAdministratorRMI.getInstance().getVoucher("6666").getCachedValue());
	}

	/** A $10 voucher payment reversed (its delete -> Yes), then the rest in cash: the bill being paid owes the $10 again, closes paid, and the voucher has its $10 back. */
	@Test
	void aReversedVoucherPaymentIsOwedAgain() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("voucherButton").doClick(), "4,4,4,4,OK", true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		PopupAnswerer.answer(() -> button("deleteTransaction").doClick(), true);
		assertEquals(new Price(22.50), account.getDue());

		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		account.close(LoginManager.getEventContext());
		assertEquals(AccountState.CLOSED, PersistenceManager.getByID(account.getID(), Account.class).getAccountState());
		assertEquals(new Price(10), VoucherAdministratorRMI.getInstance().getVoucher("4444").getCachedValue());
	}
}
