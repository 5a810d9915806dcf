package zennerex.gui.screens.payment.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.await;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.AccountState;
import ordermate.database.users.User;
import ordermate.integration.bartabs.BarTabAdministrator;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

/** Reversing payments on the payment screen. */
class AbstractPaymentsScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("abstractpayments");
		PayTerminal.pinpad();
	}

	/** Where only paid bills may be saved, an unpaid one cannot be, and can still be left by Back. */
	@Test
	void anUnpaidBillIsNotSavedWhereOnlyPaidBillsMayBe() {
		Payments.getInstance().startPayment(account(1, 8), Signals.createSignal(), Signals.createSignal(), true);
		assertFalse(button("saveButton").isEnabled());
		assertTrue(button("back").isEnabled());
	}

	/** A cash payment of that amount on the account, as the cash screen makes it. */
	private static Account paidInCash(Account account, double paid) {
		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();
		account.addFinanceTransaction(new CashTransaction(user, terminal, new Price(paid), new Price(paid), Price.ZERO_DOLLAR,
				terminal.getAssignedCashDrawer(user), terminal.getShift()));
		account.save();
		return account;
	}

	/** A deleted cash payment comes off the bill, which owes its whole total again. */
	@Test
	void aDeletedCashPaymentIsOwedAgain() {
		Account account = paidInCash(account(1, 8), 10.00); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("deleteTransaction").doClick();

		assertEquals(List.of(), account.getFinanceTransactions());
		assertEquals(new Price(22.50), account.getDue());
	}

	/** $10 of the bill paid by Visa on the pinpad, from the payment screen. */
	private static Account paidByCard() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		button("Visa").doClick();
		PopupAnswerer.answer(() -> button("paid").doClick(), "1,0,OK");
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		await(() -> account.getFinanceTransactions().size() == 1 && ScreenResource.getScreen() instanceof AccountPaymentsScreen);
		return account;
	}

	/** A card payment is reversed by a refund on the pinpad, and its surcharge comes off the bill with it. */
	@Test
	void aCardPaymentIsRefundedOnThePinpad() throws Exception {
		Account account = paidByCard();
		assertEquals(new Price(22.65), account.getTotal()); // 1.5% of 10.00 added

		PopupAnswerer.answer(() -> button("deleteTransaction").doClick());
		await(() -> account.getFinanceTransactions().isEmpty());
		assertEquals(List.of(), account.getFinanceTransactions());
		assertEquals(new Price(22.50), account.getTotal());
	}

	/** A tip added to a card payment afterwards is sent to the pinpad as a tip adjustment and kept. */
	@Test
	void aTipIsAddedToACardPayment() throws Exception {
		EftposTransaction card = (EftposTransaction) paidByCard().getFinanceTransactions().get(0);
		PopupAnswerer.answer(() -> button("adjustTip").doClick(), "5,OK");
		await(() -> card.getTipReference() == null);
		assertEquals(new Price(5.00), card.getTip());
		assertNull(card.getTipReference());
	}

	/** The receipt the pinpad gave for the bill's card payment is kept, and printed again on the receipt printer. */
	@Test
	void eftposDocketsAreReprinted() throws Exception {
		Account account = paidByCard();
		account.save();
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		File printer = new File(Config.getStringValue("printer.output.folder"), "Receipt Printer");
		int before = printer.isDirectory() ? printer.list().length : 0;
		assertTrue(button("printEftpos").getParent().isVisible()); // offered: the bill has EFTPOS dockets
		PopupAnswerer.answer(() -> button("printEftpos").doClick());

		File[] printed = printer.listFiles();
		Arrays.sort(printed);
		assertEquals(before + 1, printed.length);
		String reprint = new String(Files.readAllBytes(printed[printed.length - 1].toPath()), "UTF-8");
		assertTrue(reprint.contains("*** REPRINT ***\n") && reprint.contains("Visa PURCHASE 10.15") && reprint.contains("APPROVED  REF"), reprint);
	}

	/** A tab the bar tab partner opened (fed to its stand-in) offers the partner's pay-off, which settles the tab through the partner. */
	@Test
	void aPartnerTabOffersThePartnersPayOff() throws Exception {
		File folder = new File(Config.getStringValue("device.input.folder"));
		folder.mkdirs();
		Files.write(new File(folder, "bartabs.txt").toPath(), List.of("TABAPP,T-77,Alex"));
		BarTabAdministrator.getInstance().openPartnerTabs();
		BarTabAccount tab = (BarTabAccount) PersistenceManager.getObject(Account.class,
				Query.select(Account.class).equals(Account.Properties.SOURCE, "TABAPP").toString());
		Payments.getInstance().startPayment(PayTerminal.fill(tab, false, 1), Signals.createSignal(), Signals.createSignal(), false);
		assertEquals("Alex Pay by Tab App", tab.getTabName() + " " + button("vendorBarTabButton").getText());
		PopupAnswerer.answer(() -> button("vendorBarTabButton").doClick(), true); // the amount: all that is owed
		await(() -> tab.getFinanceTransactions().size() == 1);
		assertEquals("Bar Tab Partner", tab.getFinanceTransactions().get(0).getSource());
		assertEquals(Price.ZERO_DOLLAR, tab.getDue());
		assertTrue(ScreenResource.getScreen() instanceof AccountPaymentsScreen);
	}

	/** A reversal that leaves a closed bill owing offers to balance it; a discount for the amount does. */
	@Test
	void aClosedBillLeftOwingIsBalancedByADiscount() throws Exception {
		Account account = paidInCash(account(1, 8), 22.50);
		account.close(LoginManager.getEventContext());
		PopupAnswerer.answer(() -> Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), true), true);
		await(() -> true);

		List<String> shown = PopupAnswerer.answer(() -> button("deleteTransaction").doClick(), "Apply Account Discount", true);
		assertTrue(shown.get(0).startsWith("Refund Transaction: Deleting a transaction has left the account unbalanced"), shown.get(0));
		assertEquals(AccountState.CLOSED, account.getAccountState());
		assertEquals(new Price(0.00), account.getTotal());
	}
}
