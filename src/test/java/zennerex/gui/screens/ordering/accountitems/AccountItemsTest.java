package zennerex.gui.screens.ordering.accountitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesAccountCourse;
import ordermate.database.sales.CustomerUpdateManager;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.TableAccount;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.saveaccount.details.PhoneDetails;
import zennerex.gui.screens.ordering.additems.selectcomboitems.SelectComboItems;
import zennerex.gui.screens.ordering.seatadmin.SeatAdmin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.startup.LaFSetupTask;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountItemsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("accountitems");
	}

	private static List<SalesLineItem> saved(AccountItems screen) {
		return saved(screen.getAccount());
	}

	private static List<SalesLineItem> saved(Account account) {
		return PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ? ORDER BY id", account.getID());
	}

	private static AccountItems ordered(String tab, long itemId) {
		AccountItems screen = OrderScreen.openTab(tab);
		screen.gotNewItem(PersistenceManager.getByID(itemId, InventoryItem.class));
		return screen;
	}

	/** OR1 + OR28: a menu item button, then Save: the line is stored at its price and sent to the kitchen. */
	@Test
	void itemOrderedFromTheMenuIsSavedAtItsPriceAndPrintedInTheKitchen() throws Exception {
		AccountItems screen = ordered("Bob", 5);
		OrderScreen.save(screen);
		List<SalesLineItem> saved = saved(screen);
		assertEquals(1, saved.size());
		assertEquals("Cola", saved.get(0).getLabel());
		assertEquals("4.50", saved.get(0).getPrice().toString());
		assertTrue(OrderScreen.kitchenDockets().contains("Bob\n1 x Cola"), OrderScreen.kitchenDockets());
	}

	/** OR12 + OR13: the quantity button adds one at the unit price; the delete button removes the unsaved line. */
	@Test
	void quantityButtonAddsOneAndDeleteRemovesTheLine() {
		AccountItems screen = ordered("Qty", 5);
		SalesLineItemWrapper line = new SalesLineItemWrapper(screen.getAccount().getItems().get(0));
		screen.gotQuantity(line);
		screen.gotQuantity(line);
		assertEquals("3", screen.getAccount().getItems().get(0).getQuantity().toString());
		assertEquals("13.50", screen.getAccount().getTotal().toString());
		screen.gotDelete(line);
		assertTrue(screen.getAccount().getItems().isEmpty());
	}

	/** The saved account opened again from the database, as the account list opens it. */
	private static AccountItems reopened(Account account) {
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(account.getID(), Account.class));
		return (AccountItems) ScreenResource.getScreen();
	}

	private static int colasLeft() {
		return ((Number) PersistenceManager.getPersistenceDelegate().executeQuery("SELECT stock_count FROM inventory_item_unit WHERE id = 9", null)[0][0]).intValue();
	}

	/** OR14 + OR30: a saved Burger Meal broken, then Cancel, stays; broken and saved, then made again and saved, its Cola is counted and it is sent to the kitchen once. */
	@Test
	void combosBrokenAndMadeAreStoredOnSaveAndCountedOnce() throws Exception {
		AccountItems screen = ordered("Combo", 5);
		Account tab = screen.getAccount();
		PopupAnswerer.answer(() -> screen.gotUpgrade(new SalesLineItemWrapper(tab.getItems().get(0))));
		PopupAnswerer.answer(() -> ((SelectComboItems) OrderScreen.shown()).clickOk());
		OrderScreen.save(screen);
		int colas = colasLeft();
		AccountItems broken = reopened(tab);
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> broken.gotBreakCombo(), "selectNone,ok");
		PopupAnswerer.answer(() -> broken.getNavBar().getCancelButton().doClick(), true);
		assertEquals("[Burger Meal]", saved(tab).toString());
		AccountItems again = reopened(tab);
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> again.gotBreakCombo(), "selectNone,ok");
		OrderScreen.save(again);
		assertEquals(3, saved(tab).size());
		AccountItems made = reopened(tab);
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> made.gotMakeCombo(), "selectAllButton,ok");
		OrderScreen.save(made);
		assertEquals("[Burger Meal]", saved(tab).toString());
		assertEquals(colas, colasLeft());
		String dockets = OrderScreen.kitchenDockets();
		assertEquals(dockets.indexOf("Combo\n1 x Burger Meal"), dockets.lastIndexOf("Combo\n1 x Burger Meal"));
		assertFalse(dockets.contains("Combo\n1 x Cheeseburger"), dockets);
	}

	/** OR12 + OR28 on a sent line: the quantity button, 1 to 2, then Save: the kitchen gets the one more Cheeseburger, once. */
	@Test
	void quantityAddedToASentLineIsSentOnSave() throws Exception {
		AccountItems screen = ordered("More", 1);
		OrderScreen.save(screen);
		AccountItems more = reopened(screen.getAccount());
		more.gotQuantity(new SalesLineItemWrapper(more.getAccount().getItems().get(0)));
		OrderScreen.save(more);
		OrderScreen.save(reopened(screen.getAccount()));
		assertEquals(3, OrderScreen.kitchenDockets().split("More\n1 x Cheeseburger\n", -1).length, OrderScreen.kitchenDockets());
	}

	/** OR28 on a sent line of two split in two (as a split bill or a change to one of them splits it), then Save: the kitchen gets nothing again (a docket heads with the account twice). */
	@Test
	void partSplitOffASentLineIsNotSentAgain() throws Exception {
		AccountItems screen = ordered("Halves", 1);
		screen.gotQuantity(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)));
		OrderScreen.save(screen);
		AccountItems split = reopened(screen.getAccount());
		split.getAccount().getItems().get(0).split(SalesQuantity.ONE, LoginManager.getEventContext());
		OrderScreen.save(split);
		assertEquals(3, OrderScreen.kitchenDockets().split("Halves\n", -1).length, OrderScreen.kitchenDockets());
		assertTrue(OrderScreen.kitchenDockets().contains("Halves\n2 x Cheeseburger\n"), OrderScreen.kitchenDockets());
	}

	/** OR14 + OR28: a sent Cheeseburger and Chips, a new Cola, the combo offered taken, Save: the kitchen gets the Burger Meal's Cola alone. */
	@Test
	void comboOfSentLinesAndANewOneSendsOnlyTheNewOne() throws Exception {
		AccountItems screen = ordered("Meal", 1);
		screen.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
		PopupAnswerer.button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
		OrderScreen.save(screen);
		AccountItems meal = reopened(screen.getAccount());
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> meal.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
		OrderScreen.save(meal);
		assertTrue(OrderScreen.kitchenDockets().contains("Meal\n1 x Burger Meal\n  1 x Cola\n"), OrderScreen.kitchenDockets());
	}

	/** OR13 on a saved line: deleted, then Cancel, it stays; deleted and saved, it goes, with the total, and its Cola goes back to stock. */
	@Test
	void deletedSavedLineIsStoredOnSaveWithItsStockGivenBack() throws Exception {
		AccountItems screen = ordered("Deleted", 5);
		Account tab = screen.getAccount();
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		OrderScreen.save(screen);
		int colas = colasLeft();
		AccountItems cancelled = reopened(tab);
		cancelled.gotDelete(new SalesLineItemWrapper(cancelled.getAccount().getItems().get(0)));
		PopupAnswerer.answer(() -> cancelled.getNavBar().getCancelButton().doClick(), true);
		assertEquals("[Cola, Lager]", saved(tab).toString());
		AccountItems deleted = reopened(tab);
		deleted.gotDelete(new SalesLineItemWrapper(deleted.getAccount().getItems().get(0)));
		OrderScreen.save(deleted);
		assertEquals("[Lager]", saved(tab).toString());
		assertEquals(saved(tab).get(0).getPrice(), PersistenceManager.getByID(tab.getID(), Account.class).getSavedTotal());
		assertEquals(colas + 1, colasLeft());
	}

	/** Seat Admin on a table's order opens in a window over it; its OK closes the window. */
	@Test
	void seatAdminOpensOverATablesOrderAndClosesWithOk() throws Exception {
		OrderScreen.openTable(4, 2).gotSeatAdmin();
		SeatAdmin seats = (SeatAdmin) OrderScreen.shown();
		PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getTarget().getLayeredPane(), "ok").doClick());
		assertFalse(seats.isDisplaying());
	}

	/** OR32: Print Order sends the new items to the kitchen once and keeps the account open on the screen. */
	@Test
	void printOrderSendsNewItemsOnceAndStays() throws Exception {
		AccountItems screen = ordered("Printed", 7);
		screen.gotPrintOrder();
		screen.gotPrintOrder();
		String dockets = OrderScreen.kitchenDockets();
		assertEquals(dockets.indexOf("Printed\n1 x Lager"), dockets.lastIndexOf("Printed\n1 x Lager"));
		assertTrue(dockets.contains("Printed\n1 x Lager"), dockets);
		assertTrue(screen.getAccount().isOpen() && screen.getAccount().getItems().get(0).isPrinted());
	}

	/** OR33 through the nav bar's own Hold and Save buttons: the held table is saved without sending its items to the kitchen. */
	@Test
	void heldAccountIsSavedWithoutPrinting() throws Exception {
		AccountItems screen = OrderScreen.openTable(3, 1);
		screen.gotNewItem(PersistenceManager.getByID(10L, InventoryItem.class));
		PopupAnswerer.answer(() -> {
			PopupAnswerer.button(screen.getNavBar(), "Hold").doClick();
			PopupAnswerer.button(screen.getNavBar(), "Save").doClick();
		});
		assertEquals(1, saved(screen).size());
		assertTrue(saved(screen).get(0).getAccount().isOnHold());
		assertFalse(OrderScreen.kitchenDockets().contains("Table 3"), OrderScreen.kitchenDockets());
	}

	/** OR11 + OR34: the Dessert tab, an Eggs Benedict, Hold Course, Save: the Main's Lager goes to the kitchen, the held dessert waits; the other courses are stored as printed now. */
	@Test
	void heldCourseIsSavedButNotSentToTheKitchen() throws Exception {
		AccountItems screen = OrderScreen.openTable(2, 1);
		screen.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		PopupAnswerer.answer(() -> ((JTabbedPane) PopupAnswerer.named(screen.getMainArea(), "courseTabs")).setSelectedIndex(2));
		PopupAnswerer.answer(() -> {
			screen.gotNewItem(PersistenceManager.getByID(10L, InventoryItem.class));
			((AbstractButton) PopupAnswerer.named(screen.getMainArea(), "holdCourseButton")).doClick();
			PopupAnswerer.button(screen.getNavBar(), "Save").doClick();
		});
		assertEquals(2, saved(screen).get(1).getCourse());
		assertTrue(OrderScreen.kitchenDockets().contains("Table 2\n1 x Lager\n"), OrderScreen.kitchenDockets());
		assertFalse(OrderScreen.kitchenDockets().contains("Eggs Benedict"), OrderScreen.kitchenDockets());
		List<Integer> printed = new ArrayList<Integer>();
		for (SalesAccountCourse course : PersistenceManager.getObjectList(SalesAccountCourse.class,
				"SELECT * FROM sales_account_course WHERE fk_sales_account = ? AND last_printed_time IS NOT NULL ORDER BY course", screen.getAccount().getID())) {
			printed.add(course.getCourse());
		}
		assertEquals(Arrays.asList(0, 1), printed);
	}

	/** OR34, later: a Cola for Dessert held on table 6, a plain save of table 5, then table 6's Dessert released and saved: one call-away, for table 6's Dessert. */
	@Test
	void releasedCourseIsCalledAwayOnItsOwnTableOnly() throws Exception {
		AccountItems screen = OrderScreen.openTable(6, 1);
		Account held = screen.getAccount();
		PopupAnswerer.answer(() -> {
			((JTabbedPane) PopupAnswerer.named(screen.getMainArea(), "courseTabs")).setSelectedIndex(2);
			screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			((AbstractButton) PopupAnswerer.named(screen.getMainArea(), "holdCourseButton")).doClick();
			PopupAnswerer.button(screen.getNavBar(), "Save").doClick();
		});
		OrderScreen.openTable(5, 1).gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		OrderScreen.save(screen);
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(held.getID(), TableAccount.class));
		PopupAnswerer.answer(() -> {
			((JTabbedPane) PopupAnswerer.named(screen.getMainArea(), "courseTabs")).setSelectedIndex(2);
			((AbstractButton) PopupAnswerer.named(screen.getMainArea(), "holdCourseButton")).doClick();
			PopupAnswerer.button(screen.getNavBar(), "Save").doClick();
		});
		String dockets = OrderScreen.kitchenDockets();
		assertEquals(dockets.indexOf("Table 6\nCall away"), dockets.lastIndexOf("Table 6\nCall away"), dockets);
		assertFalse(dockets.contains("Table 5\nCall away"), dockets);
		assertTrue(dockets.contains("Table 6\nCall away course 2\n") && dockets.contains("Table 6\n1 x Cola"), dockets);
	}

	/** OR31: the nav bar's Print prints the bill on the receipt printer and leaves the account open. */
	@Test
	void printedBillShowsTheItemsAndTotal() throws Exception {
		AccountItems screen = ordered("Bill", 5);
		PopupAnswerer.answer(() -> screen.getNavBar().getPrintButton().doClick());
		assertTrue(OrderScreen.receipts().matches("(?s).*\nBill\n[^\n]*\n1 x Cola  4.50\nTotal  4.50\nPaid  0.00\nDue  4.50\n.*"), OrderScreen.receipts());
		assertTrue(screen.getAccount().isOpen());
	}

	/** OR14: the Upgrade button on a Lager line: the only combo with it, the Burger Meal, takes the Lager as its drink ($2.00 more). */
	@Test
	void upgradedLineBecomesTheComboWithItAsTheDrink() throws Exception {
		AccountItems screen = ordered("Upgraded", 7);
		PopupAnswerer.answer(() -> screen.gotUpgrade(new SalesLineItemWrapper(screen.getAccount().getItems().get(0))));
		SelectComboItems choices = (SelectComboItems) OrderScreen.shown();
		PopupAnswerer.answer(() -> choices.clickOk());
		assertEquals("[Burger Meal]", screen.getAccount().getItems().toString());
		assertEquals("24.00", screen.getAccount().getTotal().toString());
	}

	/** OR14 on a saved line: a Cheeseburger saved, reopened and upgraded becomes the Burger Meal; Save stores it and sends the kitchen the meal. */
	@Test
	void savedLineUpgradedIsSavedAsTheCombo() throws Exception {
		AccountItems screen = ordered("Saved meal", 1);
		OrderScreen.save(screen);
		AccountItems again = reopened(screen.getAccount());
		PopupAnswerer.answer(() -> again.gotUpgrade(new SalesLineItemWrapper(again.getAccount().getItems().get(0))));
		SelectComboItems choices = (SelectComboItems) OrderScreen.shown();
		PopupAnswerer.answer(() -> {
			choices.itemSelected.emit(PersistenceManager.getByID(5L, InventoryItem.class), PersistenceManager.getByID(3L, InventoryComboGroup.class));
			choices.clickOk();
		});
		assertEquals("[Burger Meal]", again.getAccount().getItems().toString());
		OrderScreen.save(again);
		assertEquals("[Burger Meal]", saved(again).toString());
		assertTrue(OrderScreen.kitchenDockets().contains("Saved meal\n1 x Burger Meal\n  1 x Chips\n  1 x Cola\n"), OrderScreen.kitchenDockets());
	}

	/** OR14 on a line of two: a Cheeseburger 1 -> 2, Upgrade -> Burger Meal with a Cola, Save: reopened, the table holds the meal and the Cheeseburger kept, at their sum. */
	@Test
	void partOfALineUpgradedIsSavedInTheMealOnly() throws Exception {
		AccountItems screen = ordered("Meal of two", 1);
		screen.gotQuantity(new SalesLineItemWrapper(screen.getAccount().getItems().get(0)));
		PopupAnswerer.answer(() -> screen.gotUpgrade(new SalesLineItemWrapper(screen.getAccount().getItems().get(0))));
		SelectComboItems choices = (SelectComboItems) OrderScreen.shown();
		PopupAnswerer.answer(() -> {
			choices.itemSelected.emit(PersistenceManager.getByID(5L, InventoryItem.class), PersistenceManager.getByID(3L, InventoryComboGroup.class));
			choices.clickOk();
		});
		OrderScreen.save(screen);
		Account tab = reopened(screen.getAccount()).getAccount();
		assertEquals("[Burger Meal, Cheeseburger]", tab.getItems().toString());
		assertEquals("38.50", tab.getTotal().toString());
	}

	/** OR40: a coupon scanned on the order screen reaches the licence check, which refuses it; the account is unchanged. */
	@Test
	void scannedCouponIsRefusedWithoutTheLicence() throws Exception {
		AccountItems screen = ordered("Coupon", 5);
		assertEquals(Arrays.asList("Coupons Unlicensed: | Coupons are not Licensed at this site."),
				PopupAnswerer.answer(() -> ZenneRexInputAdapter.getInstance().couponScanned.emit("1"), true));
		assertEquals("4.50", screen.getAccount().getTotal().toString());
	}

	/** OR30: the nav bar's Cancel, confirmed, leaves the order screen without saving or printing the new items. */
	@Test
	void cancelledOrderIsNeitherSavedNorPrinted() throws Exception {
		AccountItems screen = ordered("Gone", 5);
		Account tab = screen.getAccount();
		assertEquals(1, PopupAnswerer.answer(() -> screen.getNavBar().getCancelButton().doClick(), true).size());
		assertTrue(PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ?", tab.getID()).isEmpty());
		assertFalse(OrderScreen.kitchenDockets().contains("Gone"));
	}

	/** OR30 with a payment not yet saved: Cancel is refused in two sentences. */
	@Test
	void cancelWithANewPaymentIsRefusedInTwoSentences() throws Exception {
		AccountItems screen = ordered("Paying", 5);
		screen.getAccount().addFinanceTransaction(new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext(),
				Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser())), new Price(4.50), new Price(4.50), Price.ZERO_DOLLAR));
		assertEquals(Arrays.asList("Cancel not allowed: | Cannot cancel an account with new transactions. Remove the new transactions first."),
				PopupAnswerer.answer(() -> screen.getNavBar().getCancelButton().doClick(), true));
	}

	/** OR1 on a pickup phone order: Save asks for the order's details once (NOW), then saves it. */
	@Test
	void phoneOrderDetailsAreAskedOnceOnSave() throws Exception {
		PhoneAccount order = new PhoneAccount(LoginManager.getEventContext());
		order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		Ordering.getInstance().startAccountOrdering(order);
		AccountItems screen = (AccountItems) ScreenResource.getScreen();
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		SwingUtilities.invokeLater(() -> OrderScreen.save(screen));
		int asked = 0;
		for (int i = 0; i < 60; i++, Thread.sleep(50)) {
			if (ScreenResource.getScreen() instanceof PhoneDetails) {
				asked++;
				PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
			}
		}
		assertEquals(1, asked);
		assertEquals(1, saved(screen).size());
	}

	private final CountDownLatch customerUpdated = new CountDownLatch(1);

	void gotUpdateCustomer(Customer customer) {
		customerUpdated.countDown();
	}

	/**
	 * A customer card swiped on the order, under the program's look-and-feel: the customer, re-read in
	 * the background, refreshes the screen's menu and items with buttons that have their look. Last,
	 * as it leaves the screen under that look-and-feel.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void aSwipedCustomerRefreshesTheOrderScreen() throws Exception {
		new LaFSetupTask().runLocal();
		AccountItems[] screen = new AccountItems[1];
		PopupAnswerer.answer(() -> screen[0] = ordered("Regular", 5));
		CustomerUpdateManager.getInstance().customerUpdated.connect(this, "gotUpdateCustomer");
		PopupAnswerer.answer(() -> screen[0].gotCustomer(PersistenceManager.getByID(1L, Customer.class), true));
		assertTrue(customerUpdated.await(5, TimeUnit.SECONDS));
		int[] missing = new int[1];
		PopupAnswerer.answer(() -> missing[0] = PopupAnswerer.withoutLook(screen[0].getMainArea()));
		assertEquals(0, missing[0]);
	}

	/** The line sent by Save, the account reopened and the line's quantity button pressed: the screen. */
	private static AccountItems sentAndRaised(AccountItems screen) {
		OrderScreen.save(screen);
		AccountItems raised = reopened(screen.getAccount());
		raised.gotQuantity(new SalesLineItemWrapper(raised.getAccount().getItems().get(0)));
		return raised;
	}

	/** OR23, OR14 on sent lines raised, then Save: a Cheeseburger 1 -> 3, Modify -> Split 2 off; one 1 -> 2, then Chips and Cola, the Burger Meal offered taken; a Burger Meal 1 -> 2 broken: the kitchen gets the units added, once. */
	@Test
	void unitsAddedToASentLineAreSentOnceWhenSplitPutInAComboOrBroken() throws Exception {
		AccountItems split = sentAndRaised(ordered("Split", 1));
		split.gotQuantity(new SalesLineItemWrapper(split.getAccount().getItems().get(0)));
		split.sellableSelected.emit(new SalesLineItemWrapper(split.getAccount().getItems().get(0)), split.getAccount());
		AbstractScreen modify = ScreenResource.getScreen();
		PopupAnswerer.answer(() -> PopupAnswerer.button(modify.getNavBar(), "Split").doClick(), "1,OK");
		PopupAnswerer.answer(() -> modify.getNavBar().getOkButton().doClick());
		OrderScreen.save(split);
		AccountItems meal = sentAndRaised(ordered("Offered", 1));
		meal.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
		PopupAnswerer.button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> meal.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
		OrderScreen.save(meal);
		AccountItems combo = ordered("Broken", 5);
		PopupAnswerer.answer(() -> combo.gotUpgrade(new SalesLineItemWrapper(combo.getAccount().getItems().get(0))));
		PopupAnswerer.answer(() -> ((SelectComboItems) OrderScreen.shown()).clickOk());
		AccountItems broken = sentAndRaised(combo);
		OrderScreen.combosChecked();
		PopupAnswerer.answer(() -> broken.gotBreakCombo(), "selectNone,ok");
		OrderScreen.save(broken);
		String dockets = OrderScreen.kitchenDockets();
		assertTrue(dockets.contains("Split\n1 x Cheeseburger\n1 x Cheeseburger\n"), dockets);
		assertTrue(dockets.contains("Offered\n1 x Cheeseburger\n1 x Burger Meal\n  1 x Chips\n  1 x Cola\n"), dockets);
		assertTrue(dockets.contains("Broken\n1 x Cheeseburger\n1 x Chips\n1 x Cola\n"), dockets);
	}

	/** OR32 + OR34 on a Dessert Cola sent, then 1 -> 2: Print order is enabled; the course held and saved, then released and saved: the added Cola is called away. */
	@Test
	void quantityAddedToASentLineCanBePrintedAndIsCalledAway() throws Exception {
		AccountItems screen = OrderScreen.openTable(1, 1);
		PopupAnswerer.answer(() -> {
			((JTabbedPane) PopupAnswerer.named(screen.getMainArea(), "courseTabs")).setSelectedIndex(2);
			screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		});
		AccountItems raised = sentAndRaised(screen);
		assertTrue(PopupAnswerer.button(raised.getNavBar(), "PrintOrder").isEnabled());
		for (int i = 0; i < 2; i++) {
			AccountItems course = i == 0 ? raised : reopened(raised.getAccount());
			PopupAnswerer.answer(() -> {
				((JTabbedPane) PopupAnswerer.named(course.getMainArea(), "courseTabs")).setSelectedIndex(2);
				((AbstractButton) PopupAnswerer.named(course.getMainArea(), "holdCourseButton")).doClick();
				PopupAnswerer.button(course.getNavBar(), "Save").doClick();
			});
		}
		assertTrue(OrderScreen.kitchenDockets().contains("Table 1\nCall away course 2\n"), OrderScreen.kitchenDockets());
	}

	/**
	 * OR14 + Config -> Refund items on a saved Burger Meal: Select All, OK takes it back at its price (-1, -22.00); Select None, OK brings
	 * it back at 22.00, no longer a refund, so Select None, OK again leaves it.
	 */
	@Test
	void comboRefundedOnTheTableGivesBackItsPriceUntilReversed() throws Exception {
		AccountItems screen = ordered("Refunded", 5);
		PopupAnswerer.answer(() -> screen.gotUpgrade(new SalesLineItemWrapper(screen.getAccount().getItems().get(0))));
		PopupAnswerer.answer(() -> ((SelectComboItems) OrderScreen.shown()).clickOk());
		OrderScreen.save(screen);
		AccountItems refunded = reopened(screen.getAccount());
		List<String> lines = new ArrayList<String>();
		for (String selected : new String[] { "selectAll", "selectNone", "selectNone" }) {
			PopupAnswerer.answer(() -> PopupAnswerer.button(refunded.getNavBar(), "Config").doClick());
			PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getScreen().getMainArea(), "Refund items").doClick());
			PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), selected).doClick());
			PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), "ok").doClick());
			PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), "back").doClick());
			SalesLineItem meal = refunded.getAccount().getItems().get(0);
			lines.add(meal.getQuantity() + " x " + meal.getPrice() + ", total " + refunded.getAccount().getTotal());
		}
		assertEquals("[-1 x -22.00, total -22.00, 1 x 22.00, total 22.00, 1 x 22.00, total 22.00]", lines.toString());
	}
}
