package zennerex.gui.screens.admin.surchargesdiscounts.addeditsurcharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.admin.AdminTestSupport.printReports;

import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.docketprocessor.ZennerexReportType;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.reports.impl.AllCashdrawersZennerexReport;
import zennerex.gui.screens.admin.surchargesdiscounts.SurchargesDiscounts;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.guikit.ScreenResource;

class AddEditSurchargeTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("addeditsurcharge");
	}

	/** Sets today's adjustment as Admin -> Daily surcharges and discounts does: direction, unit, amount, OK. */
	private static void setToday(String direction, String unit, String amount) throws Exception {
		AddEditSurcharge screen = new AddEditSurcharge();
		if (TradingDay.getCurrentTradingDay().getPriceAdjustment() == null) {
			screen.add();
		} else {
			screen.edit(TradingDay.getCurrentTradingDay().getPriceAdjustment());
		}
		PopupAnswerer.button(screen.getMainArea(), direction).doClick();
		PopupAnswerer.button(screen.getMainArea(), unit).doClick();
		((JButton) PopupAnswerer.named(screen.getMainArea(), "amountButton")).setText(amount);
		PopupAnswerer.answer(() -> screen.gotOk());
	}

	/** A table's order of a Cola and a Lager, saved: its saved total and its items' prices, in cents. */
	private static long[] newTableOrder(long table) {
		AccountItems order = OrderScreen.openTable(table, 1);
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		order.gotNewItem(PersistenceManager.getByID(7L, InventoryItem.class));
		Account account = order.getAccount();
		OrderScreen.save(order);
		Account saved = PersistenceManager.getByID(account.getID(), Account.class);
		double items = 0;
		for (SalesLineItem item : saved.getItems()) {
			items += item.getItemLevelPrice().doubleValue();
		}
		return new long[] { Math.round(saved.getSavedTotal().doubleValue() * 100), Math.round(items * 100) };
	}

	/** Today's $3.00 surcharge goes once on each new account; edited to a 10% discount, each item of the next account is 10% off. */
	@Test
	void todaysSurchargeOrDiscountGoesOnEachAccountOfTheDay() throws Exception {
		setToday("Surcharge", "$ amount", "3.0");
		long[] surcharged = newTableOrder(4);
		assertEquals(surcharged[1] + 300, surcharged[0]);
		setToday("Discount", "Percentage", "10.0");
		long[] discounted = newTableOrder(5);
		assertEquals(discounted[1] * 9 / 10, discounted[0]);
	}

	/** A table's new order of a Cola (4.50) and a Cheeseburger (16.50). */
	private static AccountItems colaAndCheeseburger(long table) {
		AccountItems order = OrderScreen.openTable(table, 1);
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		order.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		return order;
	}

	/** Today's dollars stay whole on the account: $10 off the Cola and Cheeseburger; a $3 surcharge kept when the Cola is deleted, and saved. */
	@Test
	void todaysDollarAmountStaysWholeWhileTheItemsChange() throws Exception {
		setToday("Discount", "$ amount", "10.0");
		assertEquals("11.00", colaAndCheeseburger(1).getAccount().getTotal().toString());
		setToday("Surcharge", "$ amount", "3.0");
		AccountItems order = colaAndCheeseburger(2);
		SwingUtilities.invokeAndWait(() -> PopupAnswerer.button(order.getMainArea(), "deleteItem").doClick());
		Account account = order.getAccount();
		OrderScreen.save(order);
		assertEquals("19.50", PersistenceManager.getByID(account.getID(), Account.class).getSavedTotal().toString());
	}

	/** Today's $10 discount edited to $30 while a table is open: the Cola joining its Cheeseburger takes the table's $10, not both. */
	@Test
	void anOpenTableKeepsTodaysAdjustmentWhenItIsEdited() throws Exception {
		setToday("Discount", "$ amount", "10.0");
		AccountItems order = OrderScreen.openTable(3, 1);
		order.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		Account account = order.getAccount();
		OrderScreen.save(order);
		setToday("Discount", "$ amount", "30.0");
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(account.getID(), Account.class));
		order = (AccountItems) ScreenResource.getScreen();
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		assertEquals("11.00", order.getAccount().getTotal().toString());
	}

	/** Today's $8 discount on a table, then edited to 15%: the printed Takings Report still counts the table's $8 under its label. */
	@Test
	void anEditedAdjustmentStillCountsInTheTakings() throws Exception {
		setToday("Discount", "$ amount", "8.0");
		String label = TradingDay.getCurrentTradingDay().getPriceAdjustment().getLabel();
		newTableOrder(6);
		setToday("Discount", "Percentage", "15.0");
		PopupAnswerer.answer(() -> printReports(ZennerexReportType.Takings), true);
		assertTrue(Pattern.compile("\\n  1 x " + Pattern.quote(label) + " +8\\.00\\n").matcher(OrderScreen.receipts()).find(), OrderScreen.receipts());
	}

	/** Today's surcharge removed in Daily surcharges and discounts: it is gone from the price adjustments that price lookups read. */
	@Test
	void aRemovedSurchargeIsNoLongerAmongThePriceAdjustments() throws Exception {
		setToday("Surcharge", "$ amount", "4.0");
		InventoryPriceAdjustment today = TradingDay.getCurrentTradingDay().getPriceAdjustment();
		assertTrue(PriceAdjustmentManager.getInstance().getAllPriceAdjustments().contains(today));
		SurchargesDiscounts screen = new SurchargesDiscounts();
		PopupAnswerer.answer(() -> screen.start());
		PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Click to remove Surcharge").doClick());
		assertFalse(PriceAdjustmentManager.getInstance().getAllPriceAdjustments().contains(today));
	}

	/** Today's $2 surcharge on a bar tab: All Cashdrawers, as Reports builds it for the shift, names it by its label. */
	@Test
	void allCashdrawersNamesTodaysSurchargeByItsLabel() throws Exception {
		setToday("Surcharge", "$ amount", "2.0");
		AccountItems order = OrderScreen.openTab("Jo");
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		Account account = order.getAccount();
		OrderScreen.save(order);
		AllCashdrawersZennerexReport report = new AllCashdrawersZennerexReport((RestaurantTakingsSummary) PersistenceManager.getServerConnection()
				.runSync(new RestaurantTakingsSummary.RemoteTask(RestaurantTakingsSummary.getSummary(account.getShift()))));
		report.performReport();
		String label = TradingDay.getCurrentTradingDay().getPriceAdjustment().getLabel();
		assertTrue(report.getStringData().contains(label + " - 2.00 (1 times)"), report.getStringData().toString());
	}
}
