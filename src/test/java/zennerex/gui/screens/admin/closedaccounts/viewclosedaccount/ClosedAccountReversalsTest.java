package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.database.users.User;
import ordermate.integration.voucher.VoucherAdministratorRMI;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import ordermate.signals.Signals;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

/** Reversals on a closed account: a voucher top-up refunded, a surcharged card payment deleted; each closed again by the payments' Save. */
class ClosedAccountReversalsTest {

	private static final String VOUCHER = "3f2a6c1e-8b4d-4e7a-9c15-2d6e0f1a7b93"; // the seeded $50 voucher

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("closedaccountreversals", "UPDATE system_property SET loyalty_enabled = TRUE");
		// payments would save a paid account after this many idle seconds; the tests are over long before
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 600);
	}

	/** A cash payment (a refund when negative) of that amount, as the cash screen makes it. */
	private static CashTransaction cash(double paid) {
		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();
		return new CashTransaction(user, terminal, new Price(paid), new Price(paid), Price.ZERO_DOLLAR, terminal.getAssignedCashDrawer(user), terminal.getShift());
	}

	/** How many surcharges are stored. */
	private static long surcharges() {
		return ((Number) PersistenceManager.getPersistenceDelegate().executeQuery("SELECT COUNT(*) FROM sales_price_adjustment WHERE direction = 'SURCHARGE'",
				new Object[0])[0][0]).longValue();
	}

	/** The account shown on the payments screen after the closed account's refund or Payments. */
	private static Account paying() {
		return (Account) ((AccountPaymentsScreen) ScreenResource.getScreen()).getItemGroup();
	}

	/** Refund -> the voucher's $20 top-up -> Yes -> "Reversal complete"; Cash (the 20 refunded) -> Save: stored with the refund and unlocked; the voucher back at $50. */
	@Test
	void aRefundedVoucherTopUpIsSavedWithItsRefund() throws Exception {
		Account account = PayTerminal.account(1L); // 16.50
		GiftVoucherTransaction topUp = new GiftVoucherTransaction(new Price(20), GiftVoucher.getByUniqueId(VOUCHER), null, null, account, LoginManager.getEventContext());
		account.addVoucherTransaction(VoucherAdministratorRMI.getInstance().topupVoucher(topUp, LoginManager.getEventContext()).getTxn());
		account.addFinanceTransaction(cash(36.50));
		account.close(LoginManager.getEventContext());
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		Account closed = PersistenceManager.getByID(account.getID(), Account.class);
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(closed);
			screen.gotRefund();
			Set<Object> voucherLine = new HashSet<Object>();
			for (Sellable line : screen.sellableFactory.getSellables(closed)) {
				if (line instanceof VoucherTransactionWrapper) {
					voucherLine.add(line);
				}
			}
			screen.gotItemsToRefund(voucherLine);
		}, true, true);
		Account saved = paidInCashAndSaved(account);
		assertEquals(new Price(16.50), saved.getPaid());
		assertEquals(new Price(50), GiftVoucher.getByUniqueId(VOUCHER).getCachedValue());
	}

	/** A bill of 16.50 paid by Visa and closed, then opened as a closed account and its Payments shown. */
	private static Account closedVisaBillsPayments() throws Exception {
		Account account = PayTerminal.account(1L); // 16.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PayTerminal.button("creditButton").doClick();
		PayTerminal.button("Visa").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		account.close(LoginManager.getEventContext());
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(PersistenceManager.getByID(account.getID(), Account.class));
			screen.gotPayment();
		});
		return account;
	}

	/** Payments -> the surcharged Visa's delete -> "Make a New Payment": the bill is back to 16.50, the surcharge kept stored until Cash -> Save stores both; the Visa is no longer active. */
	@Test
	void aDeletedSurchargedCardPaymentIsReplacedOnSave() throws Exception {
		Account account = closedVisaBillsPayments();
		assertEquals(new Price(16.75), paying().getTotal()); // 1.5% of 16.50 added
		PopupAnswerer.answer(() -> PayTerminal.button("deleteTransaction").doClick(), "Make a New Payment");
		assertEquals("16.50 16.50 1", paying().getTotal() + " " + paying().getDue() + " " + surcharges()); // total, due; the surcharge stored till Save
		Account saved = paidInCashAndSaved(account);
		assertEquals("16.50 16.50 0 CASH", saved.getTotal() + " " + saved.getPaid() + " " + surcharges() + " " + saved.getFinanceTransactions().get(0).getType());
		assertEquals(1, saved.getFinanceTransactions().size());
	}

	/**
	 * PA21: Payments -> the EFTPOS payment with a cash out deleted, its "Refund complete" read for longer than the auto-save's delay and
	 * count down (1 s each) -> OK -> "Make a New Payment": the bill was not saved halfway; Cash -> Save stores it paid by the cash.
	 */
	@Test
	void aReversalReadPastTheAutoSaveIsNotSavedHalfway() throws Exception {
		Account account = PayTerminal.account(1L); // 16.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PayTerminal.button("debitButton").doClick();
		PopupAnswerer.answer(() -> PayTerminal.button("cashoutButton").doClick(), "2,0,OK");
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		account.close(LoginManager.getEventContext());
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 1);
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_COUNT_DOWN, 1);
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(PersistenceManager.getByID(account.getID(), Account.class));
			screen.gotPayment();
			PayTerminal.button("deleteTransaction").doClick();
		});
		Thread.sleep(3000);
		boolean stillPaying = ScreenResource.getScreen() instanceof AccountPaymentsScreen;
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_DELAY, 600);
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.AUTO_SAVE_PAID_ACC_COUNT_DOWN, 5);
		List<String> shown = PopupAnswerer.answer(() -> { }, true, "Make a New Payment");
		assertTrue(stillPaying && shown.get(0).startsWith("Refund complete:"), shown.toString());
		Account saved = paidInCashAndSaved(account);
		assertEquals("16.50 16.50", saved.getTotal() + " " + saved.getPaid());
	}

	/** PA23 on a closed bill: the Visa's Add tip -> 3 -> OK stores the tip with the bill on screen, whose Visa delete -> "Make a New Payment", Cash -> Save then store it as one. */
	@Test
	void aTipAddedOnAClosedBillIsSavedWithIt() throws Exception {
		Account account = closedVisaBillsPayments();
		EftposTransaction visa = (EftposTransaction) paying().getFinanceTransactions().get(0);
		PopupAnswerer.answer(() -> PayTerminal.button("adjustTip").doClick(), "3,OK");
		PayTerminal.await(() -> visa.getTipReference() == null);
		assertEquals(new Price(3), PersistenceManager.getByID(visa.getID(), EftposTransaction.class).getTip());
		PopupAnswerer.answer(() -> PayTerminal.button("deleteTransaction").doClick(), "Make a New Payment");
		Account saved = paidInCashAndSaved(account);
		assertEquals("16.50 16.50 CASH", saved.getTotal() + " " + saved.getPaid() + " " + saved.getFinanceTransactions().get(0).getType());
	}

	/**
	 * PA26: Jane's Cheeseburger + Cola paid and closed (20 points earned); Refund -> the Cheeseburger -> Yes; Cash -16.50 -> Save warns of
	 * the Cheeseburger's 16 points: Cancel keeps the payments and her points, OK takes the 16 off once.
	 */
	@Test
	void aRefundWarnsOfThePointsItsLinesEarnedAndTakesThemOff() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		Account account = PayTerminal.account(1L, 9L); // 16.50 + 4.50
		account.setCustomer(jane, LoginManager.getEventContext());
		account.addFinanceTransaction(cash(21));
		account.close(LoginManager.getEventContext());
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		ClosedAccountItems screen = ClosedAccountItems.getInstance(new ClosedAccountItemSignals());
		Account closed = PersistenceManager.getByID(account.getID(), Account.class);
		PopupAnswerer.answer(() -> {
			screen.startSelectItems(closed);
			screen.gotRefund();
			screen.gotItemsToRefund(new HashSet<Object>(screen.sellableFactory.getSellables(closed).subList(0, 1)));
		}, true);
		PayTerminal.button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		List<String> shown = PopupAnswerer.answer(() -> PayTerminal.button("saveButton").doClick(), false);
		assertEquals(points + " true", PersistenceManager.reacquire(jane).getLoyaltyPoints() + " " + (ScreenResource.getScreen() instanceof AccountPaymentsScreen));
		PopupAnswerer.answer(() -> PayTerminal.button("saveButton").doClick(), true);
		assertEquals("Warning: | Jane Citizen earned 16 point(s) on this account. | Refunding it will remove these points. |  | Current Points Balance: "
				+ points + " |  | After Refund Balance: " + (points - 16), shown.get(0));
		assertEquals(points - 16, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** Cash for what is due, then Save: the account as stored, unlocked. */
	private static Account paidInCashAndSaved(Account account) throws Exception {
		PayTerminal.button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(AccountPaymentsScreen.class);
		PopupAnswerer.answer(() -> PayTerminal.button("saveButton").doClick());

		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		assertFalse(saved.isLocked());
		return saved;
	}
}
