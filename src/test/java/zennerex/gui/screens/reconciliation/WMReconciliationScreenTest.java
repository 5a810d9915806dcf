package zennerex.gui.screens.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorPaymentAgent;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.ShiftReconciliation;
import ordermate.database.finance.Shift;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.sales.Account;
import ordermate.database.users.User;
import ordermate.signals.Signals;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.debtor.debtortransactions.DebtorTransactionsScreen;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.BarTabSelection;
import zennerex.guikit.ScreenResource;

@TestMethodOrder(MethodOrderer.MethodName.class) // the first creates the shift's reconciliation
class WMReconciliationScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("reconciliation", "UPDATE config_terminal SET bartab_preauth = TRUE WHERE id = 1");
	}

	/**
	 * Edit on a shift with no reconciliation creates one (asked); the float counted is on the printed
	 * slip, laid out, and saved with the drawer's reconciliation on OK.
	 */
	@Test
	void aCountedFloatIsPrintedOnTheSlipAndSaved() throws Exception {
		WMReconciliationScreen screen = new WMReconciliationScreen();
		PopupAnswerer.answer(() -> screen.display());
		List<String> shown = PopupAnswerer.answer(() -> button(screen.getMainArea(), "Edit Reconciliation").doClick(), true);
		assertEquals(Arrays.asList("New Reconciliation?: | No Reconciliation exists for this shift. Do you want to make a new one?"), shown);
		WMCashDrawerReconciliation drawerScreen = (WMCashDrawerReconciliation) ScreenResource.getScreen();
		assertTrue(label(drawerScreen, "tail Expected").isVisible());

		PopupAnswerer.answer(() -> button(drawerScreen.getMainArea(), "Float").doClick(), "C,1,0,0,OK");
		File[] before = new File("printed/Receipt Printer").listFiles();
		PopupAnswerer.answer(() -> button(drawerScreen.getNavBar(), "Print").doClick());
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		assertEquals(before == null ? 1 : before.length + 1, after.length);
		String slip = new String(Files.readAllBytes(after[after.length - 1].toPath()));
		CashDrawer drawer = Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser()).get(0);
		// laid out on the receipt's 42 characters: the heading, the drawer centred, the float's value at the end of its line
		assertTrue(slip.contains("\nCashdrawer Slip\n") && slip.contains("\n" + " ".repeat((42 - drawer.getLabel().length()) / 2) + drawer.getLabel() + "\n"), slip);
		assertTrue(slip.contains("\nFloat" + " ".repeat(42 - 12) + "$100.00\n"), slip);

		PopupAnswerer.answer(() -> button(drawerScreen.getNavBar(), "OK").doClick());
		ShiftReconciliation rec = PersistenceManager.getObject(ShiftReconciliation.class, Query.select(ShiftReconciliation.class).toString());
		CashdrawerReconciliation saved = rec.getCashDrawerReconciliation(drawer);
		assertTrue(saved.isPersistent());
		assertEquals(100.0, saved.getFloatEntry().getValue().doubleValue(), 0.001);
		assertTrue(ScreenResource.getScreen() == screen);
	}

	/**
	 * A debtor's 10.00 cash in advance (the debtor in credit, offered at once by Apply previous transaction) pays part
	 * of a 22.50 table, the rest in cash: the drawer expects the 22.50 taken, the 10.00 once.
	 */
	@Test
	void aDebtorsCreditOnATableIsExpectedOnce() throws Exception {
		CashDrawer drawer = Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser());
		DebtorPaymentAgent advance = new DebtorPaymentAgent(PersistenceManager.getByID(101L, AbstractDebtor.class)); // as the debtor's Pay screen
		advance.addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext(), drawer), new Price(10.00), new Price(10.00), Price.ZERO_DOLLAR));
		advance.pay();
		Account account = PayTerminal.table(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PayTerminal.button("nextPage").doClick();
		PopupAnswerer.answer(() -> PayTerminal.button("applyPreviousTransactionButton").doClick());
		PopupAnswerer.answer(() -> PayTerminal.buttonHolding("Builder Pty Ltd").doClick());
		PopupAnswerer.answer(() -> PayTerminal.buttonHolding("10.00").doClick());
		PopupAnswerer.answer(() -> PayTerminal.button("Use Selected Payments").doClick());
		PayTerminal.button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.await(() -> true);
		ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext()); // as the order screen does once payment is done

		assertEquals("($100.00) + $22.50", label(viewed(), "ACTUAL_CASH Expected").getText()); // the float counted first
	}

	private Account opened;

	void got(Account account) {
		opened = account;
	}

	/** A bar tab preauthorised on the card and settled for its Cheeseburger (16.50): the drawer expects the 16.50 on the cards, as the takings count it. */
	@Test
	void aSettledPreauthIsExpectedOnTheCards() throws Exception {
		BarTabSelection barTabs = new BarTabSelection(true);
		barTabs.accountSelected.connect(this, "got");
		PopupAnswerer.answer(() -> button(barTabs.getNavBar(), "New Bar Tab").doClick(), "Eftpos Preauthorised", "S,u,e,OK", "8,0,ok", true);
		PayTerminal.await(() -> opened != null);
		Account tab = PayTerminal.fill(opened, false, 1);
		PayTerminal.settledOnItsPreauth(tab);

		assertEquals("$16.50", label(viewed(), "CREDIT Expected").getText());
	}

	/** A debit card pays a 22.50 takeaway and draws 20.00 cash out: the drawer is expected to hold the 20.00 less in cash. */
	@Test
	void cashOutIsTakenOffTheCashExpected() throws Exception {
		Account account = paidByDebitWithCashOut();
		ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext());

		WMCashDrawerReconciliation drawerScreen = viewed();
		assertEquals("($100.00) + $2.50", label(drawerScreen, "ACTUAL_CASH Expected").getText()); // the table's 22.50 cash before, less the 20.00
		assertEquals("$20.00", label(drawerScreen, "CASH_OUT Expected").getText());
	}

	/**
	 * A debit card on the pinpad pays a 22.50 takeaway and draws 20.00 cash out; reversed on the closed bill (the pinpad
	 * refunds the purchase, not the cash out) and paid again in cash, the 20.00 handed out is still expected out of the drawer.
	 */
	@Test
	void cashOutOfAReversedCardPaymentIsStillExpected() throws Exception {
		PayTerminal.pinpad();
		Account account = paidByDebitWithCashOut();
		account.close(LoginManager.getEventContext());
		PopupAnswerer.answer(() -> Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), true), false); // Stay
		PayTerminal.await(() -> true);
		PopupAnswerer.answer(() -> PayTerminal.button("deleteTransaction").doClick(), true, "Make a New Payment");
		PayTerminal.button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.await(() -> true);
		ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext());

		WMCashDrawerReconciliation drawerScreen = viewed();
		assertEquals("($100.00) + $5.00", label(drawerScreen, "ACTUAL_CASH Expected").getText()); // 2.50 before, the 22.50 cash, less the 20.00
		assertEquals("$40.00", label(drawerScreen, "CASH_OUT Expected").getText()); // the 20.00 before and this one
	}

	/**
	 * A debtor pays 10.00 by a debit card on the pinpad and draws 20.00 cash out; the payment is reversed (the cash out is not) and
	 * the screen saved: the 20.00 handed out is still expected out of the drawer, and the takings count it.
	 */
	@Test
	void debtorsReversedCardPaymentKeepsItsCashOut() throws Exception {
		DebtorTransactionsScreen debtors = new DebtorTransactionsScreen();
		PopupAnswerer.answer(() -> debtors.start(PersistenceManager.getByID(101L, AbstractDebtor.class)));
		PopupAnswerer.answer(() -> PayTerminal.button("Pay").doClick());
		PayTerminal.button("debitButton").doClick();
		PayTerminal.button("EFTPOS").doClick();
		PopupAnswerer.answer(() -> PayTerminal.button("paid").doClick(), "C,1,0,OK");
		PopupAnswerer.answer(() -> PayTerminal.button("cashoutButton").doClick(), "2,0,OK");
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.await(() -> true);
		PopupAnswerer.answer(() -> PayTerminal.button("deleteTransaction").doClick(), true);
		PayTerminal.await(() -> true);
		PopupAnswerer.answer(() -> PayTerminal.button("saveButton").doClick());

		assertEquals("$60.00", label(viewed(), "CASH_OUT Expected").getText()); // the 40.00 before and this one
		String takings = AdminTestSupport.takingsShown();
		assertTrue(takings.contains("| Cashout 60.00 |"), takings);
	}

	/** A 22.50 takeaway paid by a debit card, with 20.00 cash out. */
	private static Account paidByDebitWithCashOut() throws Exception {
		Account account = PayTerminal.account(1, 8);
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PayTerminal.button("debitButton").doClick();
		PayTerminal.button("EFTPOS").doClick();
		PopupAnswerer.answer(() -> PayTerminal.button("cashoutButton").doClick(), "2,0,OK");
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.await(() -> true);
		return account;
	}

	/** The reconciliations, View Reconciliation: the drawer's screen. */
	private static WMCashDrawerReconciliation viewed() throws Exception {
		WMReconciliationScreen screen = new WMReconciliationScreen();
		PopupAnswerer.answer(() -> screen.display());
		PopupAnswerer.answer(() -> button(screen.getMainArea(), "View Reconciliation").doClick());
		return (WMCashDrawerReconciliation) ScreenResource.getScreen();
	}

	/** A user without the reconciliation permission counts blind: the system figures and variances are hidden. */
	@Test
	void staffCountBlind() throws Exception {
		Shift shift = Terminal.getLocalHost().getShift();
		if (PersistenceManager.getObject(ShiftReconciliation.class, Query.select(ShiftReconciliation.class).toString()) == null) {
			new ShiftReconciliation(shift, LoginManager.getInstance().getUser()).save();
		}
		LoginManager.getInstance().setUser(User.getUserByPin("1111"));
		try {
			WMReconciliationScreen screen = new WMReconciliationScreen();
			PopupAnswerer.answer(() -> screen.display());
			PopupAnswerer.answer(() -> button(screen.getMainArea(), "View Reconciliation").doClick());
			WMCashDrawerReconciliation drawerScreen = (WMCashDrawerReconciliation) ScreenResource.getScreen();
			assertFalse(label(drawerScreen, "tail Expected").isVisible());
			assertFalse(label(drawerScreen, "tail Variance").isVisible());
		} finally {
			LoginManager.getInstance().setUser(User.getUserByPin("1234"));
		}
	}

	private static JLabel label(WMCashDrawerReconciliation screen, String name) {
		for (JLabel label : labels(screen.getMainArea(), new java.util.ArrayList<JLabel>())) {
			if (name.equals(label.getName())) {
				return label;
			}
		}
		return null;
	}

	private static List<JLabel> labels(java.awt.Container in, List<JLabel> found) {
		for (java.awt.Component c : in.getComponents()) {
			if (c instanceof JLabel) {
				found.add((JLabel) c);
			} else if (c instanceof java.awt.Container) {
				labels((java.awt.Container) c, found);
			}
		}
		return found;
	}
}
