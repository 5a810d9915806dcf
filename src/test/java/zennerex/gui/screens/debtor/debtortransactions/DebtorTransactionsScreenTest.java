package zennerex.gui.screens.debtor.debtortransactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signals;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.displayitems.accountitems.SelectItemsPanel;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.debtorTransaction.DebtorTransaction;
import zennerex.gui.screens.payment.transactions.DebtorPaymentScreen;
import zennerex.guikit.ScreenResource;

class DebtorTransactionsScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("debtortransactions");
	}

	/** A saved debtor with a limit (0 = none) owing for one sale of menu unit 1 (16.50). */
	private static <T extends AbstractDebtor> T debtor(T debtor, String name, double limit) {
		debtor.setLabel(name);
		debtor.setGroup(PersistenceManager.getByID(101L, DebtorGroup.class));
		debtor.setCreditLimit(new Price(limit, 0.01));
		debtor.save();
		debtor.addSale(account(1), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		return debtor;
	}

	/** A debtor of no credit limit whose sales, as many as asked, are each a Cheeseburger at the price given. */
	private static AbstractDebtor cheeseburgerDebtor(String name, String price, int sales) {
		TestDatabase.sql("UPDATE inventory_unit_price_level SET price = " + price + " WHERE id = 1");
		try {
			AbstractDebtor debtor = debtor(new SimpleDebtor(), name, 0);
			for (int i = 1; i < sales; i++) {
				debtor.addSale(account(1), new FinanceTransactionContext(LoginManager.getEventContext()), "");
			}
			return debtor;
		} finally {
			TestDatabase.sql("UPDATE inventory_unit_price_level SET price = 16.50 WHERE id = 1");
		}
	}

	/** An unallocated cash payment into the debtor. */
	private static void pay(AbstractDebtor debtor, Price amount) {
		pay(debtor, amount, null);
	}

	/** A cash payment into the debtor against the sale. */
	private static void pay(AbstractDebtor debtor, Price amount, DebtorSale sale) {
		debtor.addPayment(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), amount, amount, Price.ZERO_DOLLAR), amount, sale);
		debtor.save();
	}

	/** The debtor's screen, opened as a tap on the debtor list does. */
	private static DebtorTransactionsScreen open(AbstractDebtor debtor) throws Exception {
		DebtorTransactionsScreen screen = new DebtorTransactionsScreen();
		PopupAnswerer.answer(() -> screen.start(debtor));
		return screen;
	}

	/** Presses the first grid button showing a row of that type (or that row), selecting it. */
	private static boolean select(Container in, Object row) {
		for (Component c : in.getComponents()) {
			Object data = c instanceof CustomButton ? ((CustomButton) c).getData() : null;
			if (data != null && c.isVisible() && (row instanceof Class ? ((Class<?>) row).isInstance(data) : row.equals(data))) {
				((CustomButton) c).doClick();
				return true;
			}
			if (c instanceof Container && select((Container) c, row)) {
				return true;
			}
		}
		return false;
	}

	/** Presses the button, then pays the amount due in cash on the payment screen. */
	private static void cashOn(String pressed) throws Exception {
		PopupAnswerer.answer(() -> button(pressed).doClick());
		PopupAnswerer.answer(() -> button("cashButton").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
	}

	/** Presses the button, then pays the amount due in cash on the payment screen and saves. */
	private static void inCash(String pressed) throws Exception {
		cashOn(pressed);
		PopupAnswerer.answer(() -> button("Save").doClick());
	}

	/** Presses the button, then pays the amount due in cash on the payment screen and prints: the receipt printed. */
	private static String printedInCash(String pressed) throws Exception {
		cashOn(pressed);
		PopupAnswerer.answer(() -> button("print").doClick());
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		return new String(Files.readAllBytes(after[after.length - 1].toPath()));
	}

	@Test
	void payTakesTheUnpaidSalesToThePaymentScreen() throws Exception {
		open(debtor(new SimpleDebtor(), "Pay Me", 0));
		PopupAnswerer.answer(() -> button("Pay").doClick());
		assertTrue(ScreenResource.getScreen() instanceof DebtorPaymentScreen);
		assertEquals(16.50, ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable().getDue().doubleValue(), 0.001);
	}

	@Test
	void transferMovesTheSelectedSaleToTheChosenDebtor() throws Exception {
		AbstractDebtor from = debtor(new SimpleDebtor(), "From", 0);
		AbstractDebtor to = debtor(new SimpleDebtor(), "To", 0);
		open(from);
		PopupAnswerer.answer(() -> button("selectAll").doClick());
		PopupAnswerer.answer(() -> button("transfer").doClick());
		List<String> shown = PopupAnswerer.answer(() -> DebtorTransaction.getInstance().gotDebtor(to), true);
		assertEquals(Arrays.asList("Transfer successful: | Transfered sales from: From to: To"), shown);
		assertTrue(PersistenceManager.reacquire(from).getSales().isEmpty());
		assertEquals(2, PersistenceManager.reacquire(to).getSales().size());
	}

	@Test
	void refundingTheSelectedSaleCreditsTheDebtorAndRefusesASecondRefund() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Refund Me", 0);
		DebtorTransactionsScreen screen = open(debtor);
		PopupAnswerer.answer(() -> button("selectAll").doClick());
		PopupAnswerer.answer(() -> button("refund").doClick());
		PopupAnswerer.answer(() -> button("selectAll").doClick());
		PopupAnswerer.answer(() -> button("ok").doClick());
		assertSame(screen, ScreenResource.getScreen());
		AbstractDebtor after = PersistenceManager.reacquire(debtor);
		assertEquals(2, after.getSales().size());
		assertTrue(after.getAmountOutstanding().isZero(), after.getAmountOutstanding().toString());

		PopupAnswerer.answer(() -> screen.gotSelectNone());
		assertTrue(select(screen.getMainArea(), DebtorSale.class));
		assertEquals(Arrays.asList("Cannot refund sale again.: | One of the selected sales has already been entirely refunded. Cannot refund it again."),
				PopupAnswerer.answer(() -> button("refund").doClick(), true));
	}

	@Test
	void refundingASelectedPaymentTakesItBackOnThePaymentScreen() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Paid Too Much", 0);
		pay(debtor, new Price(30.0, 0.01));
		DebtorTransactionsScreen screen = open(debtor);
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		PopupAnswerer.answer(() -> button("refund").doClick());
		assertTrue(ScreenResource.getScreen() instanceof DebtorPaymentScreen);
		assertEquals(-30.0, ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable().getDue().doubleValue(), 0.001);
	}

	/** Pay in cash on a sale of 16.52: the 16.50 taken settles it and leaves no credit; refunded in cash, the sale owes its 16.52 again. */
	@Test
	void cashOnASaleNotOfFiveCentsSettlesItExactly() throws Exception {
		AbstractDebtor debtor = cheeseburgerDebtor("Odd Cents", "16.52", 1);
		DebtorTransactionsScreen screen = open(debtor);
		inCash("Pay");
		assertTrue(PersistenceManager.reacquire(debtor).getAmountOutstanding().isZero());
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		inCash("refund");
		assertEquals("16.52", PersistenceManager.reacquire(debtor).getAmountOutstanding().toString());
	}

	/**
	 * Print on the payment screen of two sales of 14.02 paid in cash, and a paid sale, all selected, prints the payment: the debtor, the
	 * items of the two sales it pays, its total, paid and due.
	 */
	@Test
	void printOnThePaymentScreenPrintsThePayment() throws Exception {
		AbstractDebtor debtor = cheeseburgerDebtor("Print Paid", "14.02", 2);
		DebtorSale paid = debtor.addSale(account(5), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		debtor.addPayment(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), paid.getAmount(), paid.getAmount(), Price.ZERO_DOLLAR), paid.getAmount(), paid);
		debtor.save();
		open(debtor);
		PopupAnswerer.answer(() -> button("selectAll").doClick());
		String printed = printedInCash("Pay");
		assertTrue(printed.startsWith("Payment to Print Paid\n")
				&& printed.endsWith("  ZR1\n1 x Cheeseburger  14.02\n1 x Cheeseburger  14.02\nTotal  28.04\nPaid  28.04\nDue  0.00\n"), printed);
	}

	/**
	 * Print on the cash refund of the payment of a sale of 16.50 prints the refund: the debtor, the items of the sale it pays back, its
	 * total, paid and due.
	 */
	@Test
	void printOnARefundPrintsTheSalesItPaysBack() throws Exception {
		DebtorTransactionsScreen screen = open(debtor(new SimpleDebtor(), "Print Refund", 0));
		inCash("Pay");
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		String printed = printedInCash("refund");
		assertTrue(printed.startsWith("Refund from Print Refund\n")
				&& printed.endsWith("  ZR1\n1 x Cheeseburger  16.50\nTotal  -16.50\nPaid  -16.50\nDue  0.00\n"), printed);
	}

	/** Visa on the payment screen, its amount the due with the card's surcharge, or the one keyed when given (e.g. "5,OK"). */
	private static void byVisa(String... paid) throws Exception {
		button("creditButton").doClick();
		button("Visa").doClick();
		if (paid.length > 0) {
			PopupAnswerer.answer(() -> button("paid").doClick(), paid[0]);
		}
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		PayTerminal.awaitScreen(DebtorPaymentScreen.class);
	}

	/**
	 * Visa on a sale of 16.50: its 1.5% surcharge (0.25) is added to what is paid for, and comes off again with the payment deleted;
	 * paid again and saved, the debtor owes nothing, and the 16.50 alone pays the sale.
	 */
	@Test
	void aSurchargedCardPaymentPaysTheSaleAndLeavesNoCredit() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Card Co", 0);
		open(debtor);
		PopupAnswerer.answer(() -> button("Pay").doClick());
		Payable agent = ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable();
		byVisa();
		assertEquals("16.75 0.00", agent.getTotal() + " " + agent.getDue());
		PopupAnswerer.answer(() -> button("deleteTransaction").doClick());
		PayTerminal.await(() -> agent.getFinanceTransactions().isEmpty());
		assertEquals("16.50", agent.getTotal().toString());
		byVisa();
		PopupAnswerer.answer(() -> button("Save").doClick());
		AbstractDebtor after = PersistenceManager.reacquire(debtor);
		assertTrue(after.getAmountOutstanding().isZero(), after.getAmountOutstanding().toString());
		assertEquals(1, after.getPayments().size());
		assertEquals("16.50", after.getPayments().get(0).getAmount().toString());
	}

	/**
	 * A sale paid with the 15% surcharge by Visa leaves the debtor no credit: Apply previous transaction on a table offers none of its
	 * payments.
	 */
	@Test
	void aSurchargePaidIsNoCreditToApplyOnATable() throws Exception {
		open(debtor(PersistenceManager.getByID(101L, AbstractDebtor.class), "Builder Pty Ltd", 500));
		PopupAnswerer.answer(() -> button("Pay").doClick());
		PopupAnswerer.answer(() -> button("Surcharge").doClick());
		PopupAnswerer.answer(() -> button("Public Holiday 15%").doClick());
		byVisa();
		PopupAnswerer.answer(() -> button("Save").doClick());
		assertFalse(debtorsPaymentPicked(account(1), "Builder Pty Ltd"));
	}

	/**
	 * That payment refunded by Visa pays back the 16.75 the card was charged, with no Add tip on it; saved, the sale owes its 16.50
	 * again, with no credit left.
	 */
	@Test
	void aSurchargedCardPaymentRefundedByCardPaysBackItsSurcharge() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Card Back", 0);
		DebtorTransactionsScreen screen = open(debtor);
		PopupAnswerer.answer(() -> button("Pay").doClick());
		byVisa();
		PopupAnswerer.answer(() -> button("Save").doClick());
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		PopupAnswerer.answer(() -> button("refund").doClick());
		Payable agent = ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable();
		byVisa();
		assertEquals("-16.75 0.00", agent.getTotal() + " " + agent.getDue());
		assertNull(button("adjustTip"), "Add tip offered on a card refund");
		PopupAnswerer.answer(() -> button("Save").doClick());
		assertEquals("16.50", PersistenceManager.reacquire(debtor).getAmountOutstanding().toString());
	}

	/**
	 * One cash payment of two sales, refunded in cash and saved: the sales owe again, the refund is listed and the last balance is
	 * the debtor's total, the outstanding items print, and a second refund is refused.
	 */
	@Test
	void aRefundedPaymentLeavesItsSalesOwingAndIsNotRefundedAgain() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Refund Once", 0);
		debtor.addSale(account(1), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		DebtorTransactionsScreen screen = open(debtor);
		inCash("Pay");
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		inCash("refund");
		assertSame(screen, ScreenResource.getScreen());
		AbstractDebtor after = PersistenceManager.reacquire(debtor);
		assertEquals(2, after.getUnpaidSales().size());
		List<?> grid = ((RendererScrollPaneModel<?>) AdminTestSupport.find(screen.getMainArea(), CustomScrollPane.class).getModel()).getObjects();
		assertEquals(after.getAmountOutstanding().toString(), grid.get(grid.size() - 1).toString());
		assertEquals("-33.00", ((DebtorPayment) grid.get(grid.size() - 2)).getAmount().toString());
		assertEquals(Arrays.asList(), PopupAnswerer.answer(() -> button("printOutstandingItemsButton").doClick()));

		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		assertEquals(Arrays.asList("Cannot refund payment: | Cannot refund a payment that has already been refunded"),
				PopupAnswerer.answer(() -> button("refund").doClick(), true));
	}

	/** A sale of a Cheeseburger and a Cola (21.00) whose Cola is refunded: the statement, Pay and Show order give the 16.50 it still owes. */
	@Test
	void aRefundOfASalesItemsLowersWhatTheSaleOwes() throws Exception {
		List<String> texts = PopupAnswerer.textsShown("itemsText");
		AbstractDebtor debtor = new SimpleDebtor();
		debtor.setLabel("Part Refund");
		debtor.setGroup(PersistenceManager.getByID(101L, DebtorGroup.class));
		debtor.save();
		debtor.addSale(account(1, 9), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		DebtorTransactionsScreen screen = open(debtor);
		assertTrue(select(screen.getMainArea(), DebtorSale.class));
		PopupAnswerer.answer(() -> button("refund").doClick());
		SelectItemsPanel items = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
		PopupAnswerer.answer(() -> items.setSelectedItems(items.getItems().subList(1, 2))); // the Cola
		PopupAnswerer.answer(() -> button("ok").doClick());
		PopupAnswerer.answer(() -> button("printStatement").doClick(), "Receipt");
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		String printed = new String(Files.readAllBytes(after[after.length - 1].toPath()));
		assertTrue(printed.endsWith("  16.50\nOutstanding: 16.50\n"), printed);
		PopupAnswerer.answer(() -> button("Pay").doClick());
		assertEquals("16.50", ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable().getDue().toString());
		PopupAnswerer.answer(() -> button("ShowOrder").doClick(), true);
		assertTrue(texts.get(0).endsWith("\nTotal\t16.50\nPaid\t0.00\nDue\t16.50\n\n"), texts.get(0));
	}

	/**
	 * PA42: Jane's Cheeseburger + Cola charged to a debtor (20 points earned); the Cola refunded takes its 4 points off her, and the sale's
	 * next refund (Yes to the warning) offers only the Cheeseburger, whose refund takes its 16 off her balance as it stands then.
	 */
	@Test
	void aRefundedLineTakesOffItsPointsAndIsNotOfferedAgain() throws Exception {
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.LOYALTY_ENABLED, true);
		try {
			Customer jane = PersistenceManager.getByID(1L, Customer.class);
			AbstractDebtor debtor = debtor(new SimpleDebtor(), "Jane's Lunch", 0);
			Account account = account(1, 9);
			account.setCustomer(jane, LoginManager.getEventContext());
			DebtorSale sale = debtor.addSale(account, new FinanceTransactionContext(LoginManager.getEventContext()), "");
			account.closeUnchecked(LoginManager.getEventContext());
			int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
			DebtorTransactionsScreen screen = open(debtor);
			assertTrue(select(screen.getMainArea(), sale));
			PopupAnswerer.answer(() -> button("refund").doClick());
			SelectItemsPanel items = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
			PopupAnswerer.answer(() -> items.setSelectedItems(items.getItems().subList(1, 2))); // the Cola
			PopupAnswerer.answer(() -> button("ok").doClick());
			assertEquals(points - 4, PersistenceManager.reacquire(jane).getLoyaltyPoints());

			assertTrue(select(screen.getMainArea(), sale));
			PopupAnswerer.answer(() -> button("refund").doClick(), true);
			SelectItemsPanel again = (SelectItemsPanel) ScreenResource.getScreen().getMainArea();
			assertEquals("[Cheeseburger]", again.getItems().toString());
			Account dinner = account(9); // her points changed since the sale was read: another sale closed, 4 more
			dinner.setCustomer(PersistenceManager.reacquire(jane), LoginManager.getEventContext());
			debtor.addSale(dinner, new FinanceTransactionContext(LoginManager.getEventContext()), "");
			dinner.closeUnchecked(LoginManager.getEventContext());
			PopupAnswerer.answer(() -> button("selectAll").doClick());
			PopupAnswerer.answer(() -> button("ok").doClick());
			assertEquals(points - 16, PersistenceManager.reacquire(jane).getLoyaltyPoints());
		} finally {
			SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.LOYALTY_ENABLED, false);
		}
	}

	/** The over-limit dialog is given the amount moved, which it compares with the credit remaining. */
	@Test
	void movingAPaymentAwayShowsTheAmountMovedAgainstTheCreditRemaining() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Near Limit", 10);
		pay(debtor, new Price(10.0, 0.01));
		DebtorTransactionsScreen screen = open(debtor);
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		List<String> shown = PopupAnswerer.answer(() -> button("transfer").doClick(), true, "Receipt"); // then the receipt printer, not the A4 one
		assertEquals(Arrays.asList("Payment transfer exceeds credit limit of Near Limit: | Amount Due: | Credit Remaining: | Difference: | Credit Limit:"
				+ " | 10.00 | 3.50 | -6.50 | 10.00"), shown);
	}

	/**
	 * View Order Details: a selected sale shows its items, total, what is paid on it (5.00 by the debtor) and what the debtor still owes;
	 * a selected payment its kind and amount, titled with the debtor's name.
	 */
	@Test
	void viewDetailsDescribesTheSelectedSaleOrPayment() throws Exception {
		List<String> texts = PopupAnswerer.textsShown("itemsText");
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Details Co", 0);
		pay(debtor, new Price(5.0, 0.01), debtor.getSales().get(0));
		DebtorTransactionsScreen screen = open(debtor);
		assertTrue(select(screen.getMainArea(), DebtorSale.class));
		PopupAnswerer.answer(() -> button("viewDetails").doClick(), true);
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		assertEquals(Arrays.asList("Details Co:"), PopupAnswerer.answer(() -> button("viewDetails").doClick(), true));
		assertEquals(2, texts.size());
		assertTrue(texts.get(0).endsWith(" 16.50\nCheeseburger\t16.50\n\nTotal\t16.50\nPaid\t5.00\nDue\t11.50\n\n"), texts.get(0));
		assertEquals("Cash 5.00 5.00\n", texts.get(1));
	}

	/** Show order on the refund of a sale's payment lists that sale, not the debtor's unpaid one. */
	@Test
	void showOrderOnARefundListsTheSalesItPaysBack() throws Exception {
		List<String> texts = PopupAnswerer.textsShown("itemsText");
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Show Refund", 0);
		pay(debtor, new Price(16.50, 0.01), debtor.getSales().get(0));
		debtor.addSale(account(9), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		DebtorTransactionsScreen screen = open(debtor);
		assertTrue(select(screen.getMainArea(), DebtorPayment.class));
		PopupAnswerer.answer(() -> button("refund").doClick());
		PopupAnswerer.answer(() -> button("ShowOrder").doClick(), true);
		assertTrue(texts.get(0).contains("Cheeseburger") && !texts.get(0).contains("Cola"), texts.get(0));
	}

	@Test
	void aFailedRoomTransferIsTitledAsAFailure() throws Exception {
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.PROPERTY_INTEGRATION, PropertyIntegrationType.PIGGY);
		try {
			RoomAccount from = debtor(RoomAccount.createRoomAccount("RES9", "RA9", "Nobody", "99", 1, null, null), "Nobody", 0);
			RoomAccount to = debtor(RoomAccount.createRoomAccount("RES8", "RA8", "Noone", "98", 1, null, null), "Noone", 0);
			DebtorTransactionsScreen screen = open(from);
			PopupAnswerer.answer(() -> button("selectAll").doClick());
			List<String> shown = PopupAnswerer.answer(() -> screen.gotTransferComplete(to), true, true);
			assertTrue(shown.get(1).startsWith("Room Account Transfer Failed: | Sales transfer from room account "), shown.get(1));
			assertEquals(1, PersistenceManager.reacquire(from).getSales().size());
		} finally {
			SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.PROPERTY_INTEGRATION, PropertyIntegrationType.NONE);
		}
	}

	/**
	 * An activity statement of one day (three months back, where both date dialogs start) lists that day's afternoon sale, and what
	 * was outstanding at that day's end, not today's sale.
	 */
	@Test
	void activityStatementListsTheSalesOfItsEndDate() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Active Co", 0);
		PersistenceManager.executeUpdate("UPDATE finance_debtor_sale SET sale_date = ? WHERE id = ?",
				new Object[] { DateTimeUtils.addTime(DateTimeUtils.getThreeMonthsAgo(), Calendar.HOUR_OF_DAY, 15), debtor.getSales().get(0).getID() });
		debtor.addSale(account(9), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		String printed = activityStatement(debtor);
		assertTrue(printed.contains("Active Co\n") && printed.contains("  Sale     16.50\n") && printed.endsWith("Outstanding: 16.50\n"), printed);
	}

	/** The debtor's activity statement from its screen, over the day three months back where both date dialogs start, as printed. */
	private static String activityStatement(AbstractDebtor debtor) throws Exception {
		open(PersistenceManager.reacquire(debtor));
		PopupAnswerer.answer(() -> button("printActivityStatement").doClick(), true, true, "Receipt");
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		return new String(Files.readAllBytes(after[after.length - 1].toPath()));
	}

	/**
	 * A sale paid and 10.00 paid ahead, then applied to a table by Apply previous transaction: the 10.00 no longer counts on the
	 * activity statement, as in its Outstanding, so that the lines add up to it.
	 */
	@Test
	void activityStatementLeavesOutAPaymentAppliedToATable() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Applied Co", 0);
		pay(debtor, new Price(16.50), debtor.getSales().get(0));
		pay(debtor, new Price(10.00));
		Object[] day = new Object[] { DateTimeUtils.addTime(DateTimeUtils.getThreeMonthsAgo(), Calendar.HOUR_OF_DAY, 15), debtor.getID() };
		PersistenceManager.executeUpdate("UPDATE finance_debtor_sale SET sale_date = ? WHERE fk_finance_debtor = ?", day);
		PersistenceManager.executeUpdate("UPDATE finance_debtor_payment SET creation_time = ? WHERE fk_finance_debtor = ?", day);
		Account account = account(1);
		assertTrue(debtorsPaymentPicked(account, "Applied Co"));
		PopupAnswerer.answer(() -> button("Use Selected Payments").doClick());
		ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext()); // as the order screen does on Save
		String printed = activityStatement(debtor);
		assertTrue(printed.contains("  Sale     16.50\n") && printed.contains("  Payment  16.50\n") && !printed.contains("10.00")
				&& printed.endsWith("Outstanding: 0.00\n"), printed);
	}

	/** 25.00 cash paid on a sale of 16.50, its 8.50 credit applied to a table: the table shows the 8.50 applied, no change given. */
	@Test
	void aCreditAppliedToATableShowsOnlyTheAmountApplied() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Change Co", 0);
		CashTransaction cash = new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), new Price(25.00), new Price(25.00), Price.ZERO_DOLLAR);
		debtor.addPayment(cash, new Price(16.50), debtor.getSales().get(0));
		debtor.addPayment(cash, new Price(8.50), null);
		debtor.save();
		assertTrue(debtorsPaymentPicked(account(1), "Change Co"));
		PopupAnswerer.answer(() -> button("Use Selected Payments").doClick());
		String shown = ((JLabel) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "price_label")).getText();
		assertEquals("<html><div align=\"right\"><b>8.50</div></html>", shown);
	}

	/**
	 * PA23 on a debtor's Visa credit applied to a table: 20.00 by Visa on a sale of 16.50 offers Add tip where it is taken; its 3.50
	 * credit applied to a table offers none there (a tip is the card payment's, not the copy's).
	 */
	@Test
	void aCardCreditAppliedToATableOffersNoTip() throws Exception {
		open(debtor(new SimpleDebtor(), "Tip Co", 0));
		PopupAnswerer.answer(() -> button("Pay").doClick());
		byVisa("2,0,OK");
		assertTrue(button("adjustTip") != null);
		PopupAnswerer.answer(() -> button("Save").doClick());
		assertTrue(debtorsPaymentPicked(account(1), "Tip Co"));
		PopupAnswerer.answer(() -> button("Use Selected Payments").doClick());
		String shown = ((JLabel) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "price_label")).getText();
		assertEquals("<html><div align=\"right\"><b>3.50</b></div></html>", shown);
		assertNull(button("adjustTip"), "Add tip offered on the applied copy");
	}

	/**
	 * A tip added on the debtor's Pay screen: Visa 5.00 on a sale of 16.50, Add tip -> 2 -> OK shows the tip on the row, 11.50 still
	 * due; Save then stores the payment once, with its 2.00 tip.
	 */
	@Test
	void aTipAddedOnADebtorsCardPaymentIsStoredWithIt() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Tip Now", 0);
		open(debtor);
		PopupAnswerer.answer(() -> button("Pay").doClick());
		Payable agent = ((DebtorPaymentScreen) ScreenResource.getScreen()).getPayable();
		byVisa("5,OK");
		EftposTransaction visa = (EftposTransaction) agent.getFinanceTransactions().get(0);
		PopupAnswerer.answer(() -> button("adjustTip").doClick(), "2,OK");
		PayTerminal.await(() -> button("adjustTip") == null);
		String shown = ((JLabel) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "price_label")).getText();
		assertEquals("<html><div align=\"right\"><b>7.08</b><br> (2.00 tip)</div></html> due 11.50", shown + " due " + agent.getDue());
		PopupAnswerer.answer(() -> button("Save").doClick());
		AbstractDebtor after = PersistenceManager.reacquire(debtor);
		assertEquals("1 11.50 2.00", after.getPayments().size() + " " + after.getAmountOutstanding() + " "
				+ PersistenceManager.getByID(visa.getID(), EftposTransaction.class).getTip());
	}

	@Test
	void statementAndOutstandingItemsPrintTheUnpaidSalesOrSayThereAreNone() throws Exception {
		AbstractDebtor debtor = debtor(new SimpleDebtor(), "Statement Co", 0);
		open(debtor);
		PopupAnswerer.answer(() -> button("printStatement").doClick(), "Receipt");
		File[] after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		String printed = new String(Files.readAllBytes(after[after.length - 1].toPath()));
		assertTrue(printed.startsWith("Statement\n\nStatement Co\n") && printed.endsWith("Outstanding: " + debtor.getAmountOutstanding() + "\n"), printed);
		PopupAnswerer.answer(() -> button("printOutstandingItemsButton").doClick());
		after = new File("printed/Receipt Printer").listFiles();
		Arrays.sort(after);
		printed = new String(Files.readAllBytes(after[after.length - 1].toPath()));
		assertTrue(printed.contains("Statement Co") && printed.contains("Cheeseburger"), printed);

		AbstractDebtor paid = debtor(new SimpleDebtor(), "Paid Up", 0);
		pay(paid, new Price(16.50, 0.01));
		open(paid);
		assertEquals(Arrays.asList("No outstanding sales: | No outstanding sales. There is no statement to print."),
				PopupAnswerer.answer(() -> button("printStatement").doClick(), true));
	}

	/**
	 * A sale of 20.00 paid with a 10% account discount (2.00), a 15% surcharge (3.00) and the 21.00 due in cash: the drawers take the
	 * 21.00 alone, the discount and surcharge are named as such, the gross debtor payments are the 20.00 the sale owed (no refund),
	 * and the nett debtor payments the 21.00.
	 */
	@Test
	void anAccountDiscountAndSurchargeAreNoTakings() throws Exception {
		RestaurantTakingsSummary before = RestaurantTakingsSummary.getSummary(Terminal.getLocalHost().getShift());
		before.calculate();
		open(cheeseburgerDebtor("Adjusted Co", "20.00", 1));
		PopupAnswerer.answer(() -> button("Pay").doClick());
		PopupAnswerer.answer(() -> button("Account discount").doClick());
		PopupAnswerer.answer(() -> button("10% Discount").doClick());
		PopupAnswerer.answer(() -> button("Surcharge").doClick());
		inCash("Public Holiday 15%");
		RestaurantTakingsSummary after = RestaurantTakingsSummary.getSummary(before.getShift());
		after.calculate();
		assertEquals("21.00 2.00 3.00 20.00 21.00", after.getCashDrawerTakingsTotal().subtract(before.getCashDrawerTakingsTotal()) + " "
				+ after.getTotalDebtorsDiscounted().subtract(before.getTotalDebtorsDiscounted()) + " " + after.getTotalDebtorsSurcharged().subtract(before.getTotalDebtorsSurcharged())
				+ " " + after.getTotalGrossDebtorsPaid().subtract(before.getTotalGrossDebtorsPaid())
				+ " " + after.getTotalNettDebtorsPaid().subtract(before.getTotalNettDebtorsPaid()));
	}

	/**
	 * Two sales of 17.95, each paid with a 10% account discount (1.795, credited 1.80) and the 16.15 left in cash: the debtor discounts are
	 * the 3.60 credited, the nett debtor payments the 32.30 taken, and the labour report's sales the 32.30 alone.
	 */
	@Test
	void percentageAccountDiscountsAreTheCentsCreditedAndNoLabourSales() throws Exception {
		RestaurantTakingsSummary before = RestaurantTakingsSummary.getSummary(Terminal.getLocalHost().getShift());
		before.calculate();
		for (int i = 0; i < 2; i++) {
			open(cheeseburgerDebtor("Cents Co " + i, "17.95", 1));
			PopupAnswerer.answer(() -> button("Pay").doClick());
			PopupAnswerer.answer(() -> button("Account discount").doClick());
			inCash("10% Discount");
		}
		RestaurantTakingsSummary after = RestaurantTakingsSummary.getSummary(before.getShift());
		after.calculate();
		assertEquals("32.30 3.60 32.30 32.30", after.getCashDrawerTakingsTotal().subtract(before.getCashDrawerTakingsTotal()) + " "
				+ after.getTotalDebtorsDiscounted().subtract(before.getTotalDebtorsDiscounted()) + " " + after.getTotalNettDebtorsPaid().subtract(before.getTotalNettDebtorsPaid())
				+ " " + after.getStaffCostToday().getTotalPeriodSales().subtract(before.getStaffCostToday().getTotalPeriodSales()));
	}

	/** The account's payments, next page, Apply previous transaction, the debtor: whether a payment of the debtor's was there to pick (picked). */
	private static boolean debtorsPaymentPicked(Account account, String debtor) throws Exception {
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("nextPage").doClick();
		PopupAnswerer.answer(() -> button("applyPreviousTransactionButton").doClick());
		PopupAnswerer.answer(() -> PayTerminal.buttonHolding(debtor).doClick());
		return select(ScreenResource.getScreen().getMainArea(), DebtorPayment.class);
	}
}
