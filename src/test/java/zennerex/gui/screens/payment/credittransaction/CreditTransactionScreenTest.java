package zennerex.gui.screens.payment.credittransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.signals.Signals;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class CreditTransactionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("credittransaction", "UPDATE system_property SET loyalty_enabled = TRUE"); // Loyalty offered on the payments
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
		PayTerminal.pinpad();
	}

	/** Approved on the pinpad: the card pays the bill with its 1.5% surcharge folded into paid. */
	@Test
	void anApprovedCreditPaymentPaysTheBillWithItsSurcharge() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		button("Visa").doClick();

		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		awaitScreen(AccountPaymentsScreen.class);

		List<FinanceTransaction> paid = account.getFinanceTransactions();
		assertEquals(1, paid.size());
		assertEquals("Visa", paid.get(0).getSubType().getLabel());
		assertEquals(new Price(22.84), paid.get(0).getPaid());
		assertEquals(new Price(0.34), paid.get(0).getSurcharge());
		assertEquals(Payable.PAID, account.getPaidState());
	}

	/** Cancelled by the customer on the pinpad: the operator is told, nothing is paid and no surcharge is added. */
	@Test
	void aPaymentCancelledOnThePinpadPaysNothing() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("creditButton").doClick();
		button("Visa").doClick();
		PayTerminal.pinpadKeys("CANCEL");
		assertEquals(List.of("EFTPOS cancelled: | The EFTPOS transaction was cancelled by the user"),
				PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true));
		awaitScreen(AccountPaymentsScreen.class);

		assertEquals(List.of(), account.getFinanceTransactions());
		assertEquals(new Price(22.50), account.getDue());
	}

	/** PA29 + PA10: Jane's card swiped, her points pay for the Cheeseburger; the Cola paid by Visa: the Cheeseburger, costing nothing, takes no share of the surcharge. */
	@Test
	void anItemPaidWithPointsTakesNoShareOfTheSurcharge() throws Exception {
		Account account = account(1, 9); // 21.00
		PayTerminal.firstItemPaidWithJanesPoints(account);
		List<Price> prices = linePricesPaidByVisa(account);
		assertEquals("[Cheeseburger, Cola, Card Payment] [0.00, 4.57, 0.00]", account.getItems() + " " + prices);
	}

	/** SA44: the Cola paid with Jane's points, then a 10% account discount and Visa: the Cola takes nothing of either; the bill is 90% of the rest, with its surcharge. */
	@Test
	void aLaterPercentageDiscountTakesNothingOfAnItemPaidWithPoints() throws Exception {
		Account account = account(9, 1, 8); // the Cola 4.50, a Cheeseburger 16.50 and Chips 6.00
		PayTerminal.firstItemPaidWithJanesPoints(account);
		button("Account discount").doClick();
		button("10% Discount").doClick();
		assertEquals(new Price(20.25), account.getTotal());
		List<Price> prices = linePricesPaidByVisa(account);
		assertEquals("[Cola, Cheeseburger, Chips, Card Payment] [0.00, 15.07, 5.48, 0.00] 20.55", account.getItems() + " " + prices + " " + account.getTotal());
	}

	/** Credit, Visa, OK on the account's payments: its lines' prices once paid. */
	private static List<Price> linePricesPaidByVisa(Account account) throws Exception {
		button("creditButton").doClick();
		button("Visa").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		awaitScreen(AccountPaymentsScreen.class);

		List<Price> prices = new ArrayList<Price>();
		for (SalesLineItem item : account.getItems()) {
			prices.add(item.getPrice());
		}
		return prices;
	}
}
