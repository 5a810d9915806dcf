/*
 * Charges bills to debtor accounts and checks the balances and takings that result. The first test
 * pays a 22.50 bill through the payments screen by picking the debtor "Builder Pty Ltd". It then
 * checks that the bill is closed, that the debtor owes the amount, and that the stored account
 * names it. The second test builds a new debtor and a three-item combo and charges the sale
 * directly, not through the screens. It then refunds the sale on the debtor transactions screen
 * and compares a takings summary taken before and after. Both tests share one terminal whose
 * ticket data setting is changed once in setup.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TicketDataConfig;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.debtor.debtortransactions.DebtorTransactionsScreen;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class DebtorTransactionTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("debtortransaction");
		// The setting is made on the local terminal once for the whole class, before any payment
		// starts.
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
		// An empty list means that no popup appeared once the debtor was picked.
		assertEquals(List.of(), PopupAnswerer.answer(() -> debtor.doClick()));
		PayTerminal.await(() -> true);

		assertEquals(AccountState.CLOSED, account.getAccountState());
		// Debtor 101 is the one picked above; it owes the cheeseburger 16.50 plus chips 6.00,
		// which makes 22.50.
		assertEquals(new Price(22.50), PersistenceManager.getByID(101L, AbstractDebtor.class).getAmountOutstanding());
		// Reacquiring reloads the account from storage, so the debtor is read as saved rather than
		// from the object held in memory.
		assertEquals("Builder Pty Ltd", PersistenceManager.reacquire(account).getDebtor().getLabel()); // as Admin > Closed accounts shows it
	}

	/**
	 * A Burger Meal (its Cheeseburger, Chips and Cola) charged to a debtor, refunded on the debtor's screen (the sale -> Refund -> the meal
	 * -> OK): the debtor owes nothing, the takings count the 22.00 refunded once and no account is left open.
	 */
	@Test
	void aRefundedComboIsCountedOnceAndLeavesNoAccountOpen() throws Exception {
		// A fresh debtor is made so its outstanding balance starts at nothing. Builder Pty Ltd's
		// 22.50 from the other test therefore cannot affect it.
		SimpleDebtor debtor = new SimpleDebtor();
		debtor.setLabel("Meal Co");
		debtor.setGroup(PersistenceManager.getByID(101L, DebtorGroup.class));
		debtor.save();
		Account account = account(1, 8, 9);
		// The items are copied into a new list before removeAll, so the list being removed is not
		// the one being changed.
		List<SalesItem> meal = new ArrayList<SalesItem>(account.getItemHelper().getSalesItems());
		account.getItems().removeAll(meal);
		// Combo 1 takes the three removed items back onto the account as a single line of quantity
		// one.
		account.addItem(new SalesCombo(PersistenceManager.getByID(1L, InventoryCombo.class), meal, SalesQuantity.ONE, Terminal.getLocalHost(),
				LoginManager.getInstance().getUser()));
		debtor.addSale(account, new FinanceTransactionContext(LoginManager.getEventContext()), "");
		account.closeUnchecked(LoginManager.getEventContext());
		// The baseline is taken after the sale and close, so the later differences count only what
		// the refund changes.
		RestaurantTakingsSummary before = RestaurantTakingsSummary.getSummary(Terminal.getLocalHost().getShift());
		before.calculate();
		DebtorTransactionsScreen screen = new DebtorTransactionsScreen();
		PopupAnswerer.answer(() -> screen.start(debtor));
		// The presses follow the screen's order: pick the sale, Refund, pick the meal, then OK.
		for (String pressed : new String[] { "selectAll", "refund", "selectAll", "ok" }) {
			PopupAnswerer.answer(() -> button(pressed).doClick());
		}
		// The same shift as the baseline is used, so the two summaries compare the same period.
		RestaurantTakingsSummary after = RestaurantTakingsSummary.getSummary(before.getShift());
		after.calculate();
		// Joins four values into one string: the debtor's balance must be 0.00, and the account
		// count and the total under true must not change. The total under false must drop by
		// exactly the refunded 22.00, which shows the refund is counted once.
		assertEquals("0.00 0 0.00 -22.00", PersistenceManager.reacquire(debtor).getAmountOutstanding() + " "
				+ (after.getNumAccountsTotal(true) - before.getNumAccountsTotal(true)) + " " + after.getAccountsTotal(true).subtract(before.getAccountsTotal(true))
				+ " " + after.getAccountsTotal(false).subtract(before.getAccountsTotal(false)));
	}
}
