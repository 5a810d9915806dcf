package zennerex.gui.screens.payment.loyaltytransaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.awaitScreen;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.Customer;
import ordermate.signals.Signals;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.ScreenResource;

class LoyaltyRedemptionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("loyaltyredemption", "UPDATE system_property SET loyalty_enabled = TRUE",
				"UPDATE sales_customer SET fk_sales_customer_category = 2 WHERE id = 2");
	}

	/** PA29 + PA10: Jane's card swiped on the payments of a Cola and Chips; the next methods' page, Loyalty, the Cola's arrow, OK: 50 of her points pay for the Cola. */
	@Test
	void pointsPayForTheItemPicked() throws Exception {
		Account account = account(9, 8);
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().customerInput.emit(jane));
		PayTerminal.customerUpdated();
		SwingUtilities.invokeAndWait(() -> button("nextPage").doClick());
		assertTrue(button("loyaltyButton").isEnabled());
		PopupAnswerer.answer(() -> button("loyaltyButton").doClick());
		PopupAnswerer.answer(() -> button("addLoyalty").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		assertEquals(new Price(6.00), account.getDue());
		assertEquals(points - 50, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** PA29 + PA10: one of two Colas paid with Jane's points; Loyalty again lists it as hers, and its delete and OK give back its price and her points. */
	@Test
	void aSavedRedemptionIsTakenBack() throws Exception {
		Account account = account(9, 9, 8);
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		PayTerminal.firstItemPaidWithJanesPoints(account);
		SwingUtilities.invokeAndWait(() -> button("nextPage").doClick());
		PopupAnswerer.answer(() -> button("loyaltyButton").doClick());
		Container redeemed = (Container) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "redeemed");
		assertEquals(jane.getNameAndTitle(), ((JLabel) PopupAnswerer.named(redeemed, "customerLabel")).getText());
		PopupAnswerer.answer(() -> button("deleteLoyalty").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		assertEquals(new Price(15.00), account.getDue());
		assertEquals(points, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** PA29 + PA10: two Colas, one paid with Jane's points, saved; reopened, Loyalty's delete takes it back, and cash closes the bill: she has her 50 points back and the 8 the Colas earn. */
	@Test
	void aRedemptionTakenBackOnAReopenedBillIsPaidAndClosed() throws Exception {
		Account saved = account(9, 9);
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		PayTerminal.firstItemPaidWithJanesPoints(saved);
		saved.save();
		Account account = PersistenceManager.reacquire(saved);
		Ordering.getInstance().startAccountOrdering(account);
		PopupAnswerer.answer(() -> button("payButton").doClick());
		PayTerminal.customerUpdated();
		SwingUtilities.invokeAndWait(() -> button("nextPage").doClick());
		PopupAnswerer.answer(() -> button("loyaltyButton").doClick());
		PopupAnswerer.answer(() -> button("deleteLoyalty").doClick());
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		assertEquals(new Price(9.00), account.getDue());
		button("previousPage").doClick();
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true); // the automatic save and close
		awaitScreen(AccountPaymentsScreen.class);
		assertEquals(AccountState.CLOSED, PersistenceManager.reacquire(account).getAccountState());
		assertEquals(points + 8, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** PA16 + OR: a Cola paid with Jane's points leaves its bill, by the discount list's "Loyalty Redemption" or with its line deleted: she has its points back once. */
	@Test
	void aRedemptionLeavingTheBillGivesItsPointsBack() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		Account account = account(9, 9);
		PayTerminal.firstItemPaidWithJanesPoints(account);
		button("Account discount").doClick();
		PayTerminal.buttonHolding("Loyalty Redemption").doClick();
		account.save();
		assertEquals(new Price(9.00), account.getDue());
		assertEquals(points, PersistenceManager.reacquire(jane).getLoyaltyPoints());

		Account deleted = account(9, 8);
		PayTerminal.firstItemPaidWithJanesPoints(deleted);
		deleted.save();
		Ordering.getInstance().startAccountOrdering(PersistenceManager.reacquire(deleted));
		JTabbedPane courses = (JTabbedPane) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "courseTabs");
		SwingUtilities.invokeAndWait(() -> courses.setSelectedIndex(0)); // the Entree tab, which lists the lines
		PopupAnswerer.answer(() -> button("deleteItem").doClick());
		OrderScreen.save((AccountItems) ScreenResource.getScreen());
		assertEquals(1, PersistenceManager.reacquire(deleted).getItems().size());
		assertEquals(points, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** PA16 + OR: a Cola put on a saved bill, paid with Jane's points and deleted before the bill's save: she has its points back. */
	@Test
	void anUnsavedLineDeletedGivesItsPointsBack() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		Account account = account();
		account.addItem(account(9).getItems().get(0).copy(LoginManager.getEventContext(), true));
		PayTerminal.firstItemPaidWithJanesPoints(account);
		Ordering.getInstance().startAccountOrdering(account);
		JTabbedPane courses = (JTabbedPane) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), "courseTabs");
		SwingUtilities.invokeAndWait(() -> courses.setSelectedIndex(0));
		PopupAnswerer.answer(() -> button("deleteItem").doClick());
		OrderScreen.save((AccountItems) ScreenResource.getScreen());
		assertEquals(points, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/** PA16 + OR: a saved bill's Cola paid with Jane's points, the bill cancelled before its save: she has its points back. */
	@Test
	void aCancelGivesBackThePointsOfARedemptionNotSaved() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		Account account = account(9);
		PayTerminal.firstItemPaidWithJanesPoints(account);
		Ordering.getInstance().startAccountOrdering(account);
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getCancelButton().doClick(), true);
		assertEquals(points, PersistenceManager.reacquire(jane).getLoyaltyPoints());
	}

	/**
	 * PA16: a saved Cola paid with Jane's points, its "Loyalty Redemption" taken off the Account discount list: the bill cancelled, it stays
	 * paid with her points; saved, she has them back.
	 */
	@Test
	void aSavedRedemptionTakenOffAListOfDiscountsGoesWithTheBillsSave() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		Account saved = account(9, 9);
		PayTerminal.firstItemPaidWithJanesPoints(saved);
		saved.save();
		int points = PersistenceManager.reacquire(jane).getLoyaltyPoints();
		for (boolean cancel : new boolean[] { true, false }) {
			Account account = PersistenceManager.reacquire(saved);
			Ordering.getInstance().startAccountOrdering(account);
			PopupAnswerer.answer(() -> button("payButton").doClick());
			button("Account discount").doClick();
			PayTerminal.buttonHolding("Loyalty Redemption").doClick();
			button("back").doClick();
			if (cancel) {
				PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getCancelButton().doClick(), true);
			} else {
				OrderScreen.save((AccountItems) ScreenResource.getScreen());
			}
			assertEquals(new Price(cancel ? 4.50 : 9.00), PersistenceManager.reacquire(saved).getTotal());
			assertEquals(cancel ? points : points + 50, PersistenceManager.reacquire(jane).getLoyaltyPoints());
		}
	}

	/** PA29: John (made a VIP, so collecting points) swiped on the order screen of a Cheeseburger and a Cola, paid in cash: he earns their 16 + 4 points. */
	@Test
	void paidItemsEarnTheirPoints() throws Exception {
		Customer john = PersistenceManager.getByID(2L, Customer.class);
		Ordering.getInstance().startAccountOrdering(account(1, 9));
		PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().customerInput.emit(john));
		PopupAnswerer.answer(() -> button("payButton").doClick());
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true); // the automatic save and close
		awaitScreen(AccountPaymentsScreen.class);
		assertEquals(20, PersistenceManager.reacquire(john).getLoyaltyPoints());
	}
}
