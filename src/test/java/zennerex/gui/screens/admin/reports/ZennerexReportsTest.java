package zennerex.gui.screens.admin.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;
import static zennerex.gui.screens.admin.AdminTestSupport.printReports;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.Shift;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.docketprocessor.ZennerexReportType;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class ZennerexReportsTest {

	@BeforeAll
	static void managerAndAnOpenSaleAtTwoPriceLevels() throws Exception {
		TestDatabase.managerLoggedIn("zennerexreports", "UPDATE inventory_item SET tax_rate = 0 WHERE id = 7");
		User user = LoginManager.getInstance().getUser();
		Account account = new TakeawayAccount(user, Terminal.getLocalHost());
		for (long[] unitAndLevel : new long[][] { { 12, 13 }, { 12, 13 }, { 1, 1 } }) {
			SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
			item.setQuantity(new SalesQuantity("1"), LoginManager.getEventContext());
			item.createComponent(PersistenceManager.getByID(unitAndLevel[0], InventoryItemUnit.class),
					PersistenceManager.getByID(unitAndLevel[1], UnitPriceLevel.class));
			account.addItem(item);
		}
		account.save();
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.LOYALTY_ENABLED, true); // Loyalty offered on the payments, made once for every database here
	}

	/** Admin > Reports > the report's button: what was shown, its popups (a warning of open accounts first, for a report of the takings) answered as given. */
	private static List<String> shown(ZennerexReportType report, Object... answers) throws Exception {
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("REPORTS"));
			button(ScreenResource.getScreen().getMainArea(), report.getLabel()).doClick();
		}, answers);
	}

	/**
	 * Admin > Daily Tasks > Reports > Takings: after a warning that an account is open, this shift's takings of this
	 * terminal are shown, with what was sold at the Happy Hour price level and the sales under each tax code (the Lager
	 * free of it) and the tax in them.
	 */
	@Test
	void takingsReportOfThisTerminalIsShown() throws Exception {
		List<String> shown = shown(ZennerexReportType.Takings, true, "nextPage,nextPage,nextPage,OK");
		assertEquals("There are 1 opened account(s): | You should ensure that all accounts are closed before change of day.", shown.get(0));
		assertTrue(shown.get(1).contains("Takings from terminal: | ZR1"), shown.toString());
		assertTrue(shown.get(1).contains("| Happy Hour sold: 2 Disc: $5.00 |"), shown.toString());
		assertTrue(shown.get(1).contains("| GST Free Sales: 13.00 |") && shown.get(1).contains("| Sales Subject to GST: 16.50 | GST Component: 1.50 | Total Sales Ex GST: 28.00 |"), shown.toString());
	}

	/** Reports opened while the trading day is still yesterday's (before the change of day): the date shown is that day, and so are its shifts. */
	@Test
	void theShiftsListedAreThoseOfTheTradingDayShown() throws Exception {
		TradingDay day = TradingDay.getCurrentTradingDay();
		Date date = day.getDate();
		PersistenceManager.executeUpdate("UPDATE finance_trading_day SET \"day\" = ? WHERE id = ?", new Object[] { DateTimeUtils.addTime(date, Calendar.DATE, -1), day.getID() });
		try {
			Shift shown = new ZennerexReportPanel().getSelectedShift();
			assertEquals(day, shown == null ? null : shown.getTradingDay());
		} finally {
			PersistenceManager.executeUpdate("UPDATE finance_trading_day SET \"day\" = ? WHERE id = ?", new Object[] { date, day.getID() });
		}
	}

	/** Reports > Print Selected, with Takings and Sales ticked: each report comes out of the receipt printer with its figures. */
	@Test
	void tickedReportsArePrintedWithTheirFigures() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		PopupAnswerer.answer(() -> printReports(ZennerexReportType.Takings, ZennerexReportType.Sales), true);
		List<String> printed = new ArrayList<String>();
		File[] files = new File("printed/Receipt Printer").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].lastModified() >= start) {
				printed.add(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
			}
		}
		assertEquals(2, printed.size(), printed.toString());
		assertTrue(printed.toString().contains("Takings Report\n") && printed.toString().contains("\nOpen accounts 1                      29.50\n") && printed.toString().contains("\nTax GST                               1.50\n"), printed.toString());
		assertTrue(printed.toString().contains("Sales Report\n") && printed.toString().contains("\n  2 x Lager                          13.00\n"), printed.toString());
	}

	/** AD1 then AD4: Admin > Daily Tasks > No sale, twice: All Cashdrawers counts both among the shift's no sales. */
	@Test
	void noSalesCountInTheShiftsTakings() throws Exception {
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("NO_SALE"));
			press(admin, Internationalization.getLiteralFor("NO_SALE"));
		});
		PayTerminal.await(() -> PersistenceManager.getObjectList(TerminalEventLog.class, // the event log is written in the background
				"SELECT * FROM " + TerminalEventLog.TABLE_NAME + " WHERE event_type = 'NO_SALE'").size() == 2);
		String drawers = shown(ZennerexReportType.AllCashdrawers, true, "nextPage,OK").get(1);
		assertTrue(drawers.contains("| Total No Sales: 2 |"), drawers);
	}

	/**
	 * Left idle past the terminal's timeout, Reports warns with a count down; Stay keeps it, the next
	 * warning's Back leaves Reports and Admin.
	 */
	@Test
	void idleReportsGoBackPastAdminUnlessTheUserStays() throws Exception {
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.BACK_TO_IDLE_TIMEOUT, 1);
		Admin admin = new Admin();
		int[] backs = new int[1];
		admin.back.connect(new Object() {
			void left() {
				backs[0]++;
				admin.tearDown();
			}
		}, "left");
		try {
			List<String> shown = PopupAnswerer.answer(() -> {
				admin.startAdmin();
				press(admin, Internationalization.getLiteralFor("REPORTS"));
			}, false, true);
			String warning = "Back: | " + Internationalization.getLiteralFor("THE_SYSTEM_WILL_AUTOMATICALLY_LEAVE_THIS_SCREEN");
			assertEquals(2, shown.size(), shown.toString());
			assertTrue(shown.get(0).startsWith(warning) && shown.get(1).startsWith(warning), shown.toString());
			for (int i = 0; i < 100 && backs[0] == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(1, backs[0]);
		} finally {
			Terminal.getLocalHost().setPropertyValue(Terminal.Properties.BACK_TO_IDLE_TIMEOUT, 0);
		}
	}

	/**
	 * A terminal of its own on a day of 15 % off, the Chips free of GST: table 1 holds a Burger Meal made of its
	 * Cheeseburger, Chips and Cola when offered (18.70, 3.30 off on its Cheeseburger) and a Margherita / Pepperoni
	 * half-and-half (16.57); table 2 a Cheeseburger (14.02), its Cola of 2 saved, reduced to 1, saved and deleted (7.64 in all) and one
	 * deleted before Save.
	 */
	@Nested
	@TestInstance(TestInstance.Lifecycle.PER_CLASS)
	class CombosHalvesAndDeletedLines {
		@BeforeAll
		void ordersOfTheDay() throws Exception {
			OrderScreen.start("zennerexreportscombos", "UPDATE inventory_item SET tax_rate = 0 WHERE id = 4", "INSERT INTO inventory_price_adjustment (id, adj_class, label,"
					+ " direction, unit, adj_type, adj_level, amount, open_price, automatic, system_state, fk_finance_trading_day) VALUES (106, 'DAILY', 'Day 15%',"
					+ " 'DISCOUNT', 'PERCENTAGE_UNIT', 'DAILY', 'ACCOUNT_LEVEL', 15, FALSE, FALSE, 'ACTIVE', 1)");
			AccountItems meal = ordered(OrderScreen.openTable(1, 2), 1, 4);
			button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
			OrderScreen.combosChecked();
			PopupAnswerer.answer(() -> meal.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
			SalesItem halves = new SalesItem(Terminal.getLocalHost(), LoginManager.getInstance().getUser());
			halves.setQuantity(SalesQuantity.ONE, LoginManager.getEventContext());
			for (long unitAndLevel : new long[] { 4, 7 }) {
				halves.createComponent(PersistenceManager.getByID(unitAndLevel, InventoryItemUnit.class), PersistenceManager.getByID(unitAndLevel, UnitPriceLevel.class));
			}
			meal.getAccount().addItem(halves);
			OrderScreen.save(meal);
			AccountItems drinks = ordered(OrderScreen.openTable(2, 2), 5);
			SwingUtilities.invokeAndWait(() -> button(drinks.getMainArea(), "deleteItem").doClick());
			ordered(drinks, 5, 1).getAccount().getItems().get(0).setQuantity(new SalesQuantity("2"), LoginManager.getEventContext());
			OrderScreen.save(drinks);
			AccountItems reduced = reopened(drinks);
			reduced.getAccount().getItems().get(0).setQuantity(SalesQuantity.ONE, LoginManager.getEventContext());
			OrderScreen.save(reduced);
			AccountItems reopened = reopened(drinks);
			SwingUtilities.invokeAndWait(() -> button(reopened.getMainArea(), "deleteItem").doClick());
			OrderScreen.save(reopened);
		}

		private AccountItems reopened(AccountItems order) {
			Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(order.getAccount().getID(), Account.class));
			return (AccountItems) ScreenResource.getScreen();
		}

		private AccountItems ordered(AccountItems order, long... items) {
			for (long item : items) {
				order.gotNewItem(PersistenceManager.getByID(item, InventoryItem.class));
			}
			return order;
		}

		/**
		 * Takings and Sales: the Burger Meal's share of its Chips is free of GST, the rest of it and the halves are subject to GST, with their tax;
		 * the meal's shares are under the categories of its items (its Cola's under Beverage), the halves under Food; on the Sales report the meal
		 * stands under its combo's group and the halves under theirs, Mains.
		 */
		@Test
		void combosAndHalvesAreTaxedAndCountedAsTheItemsInThem() throws Exception {
			String takings = shown(ZennerexReportType.Takings, true, "nextPage,nextPage,nextPage,OK").get(1);
			assertTrue(takings.contains("| GST Free Sales: 4.16 | Sales Subject to GST: 45.13 | GST Component: 4.10 |"), takings);
			assertTrue(takings.contains("| Restaurant - 49.29 | Food - 4 46.17 | Beverage - 1 3.12 |"), takings);
			String sales = shown(ZennerexReportType.Sales, "nextPage,OK").get(0);
			assertTrue(sales.contains("| 3 - 49.29 (Tax 4.10) |"), sales);
			assertTrue(sales.contains("| Mains | Burger Meal | 1 - 18.70 |  | Margherita Pizza Large Half / Pepperoni Pizza Large Half | 1 - 16.57 |"), sales);
		}

		/**
		 * All Cashdrawers and the printed Sales: the day's discount counts the 3.30 off the Burger Meal with the 2.93 off the halves and the 2.48 of
		 * table 2; Account Sales, shown ex discounts, adds them back to the 58.00 of the menu prices.
		 */
		@Test
		void aCombosDiscountIsAmongTheDiscounts() throws Exception {
			String drawers = shown(ZennerexReportType.AllCashdrawers, true, "nextPage,OK").get(1);
			assertTrue(drawers.contains("| Day 15% - 8.71 (2 times) |"), drawers);
			PopupAnswerer.answer(() -> printReports(ZennerexReportType.Sales));
			assertTrue(OrderScreen.receipts().contains("\n  2 x Day 15%                        -8.71\n"), OrderScreen.receipts());
			SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.TAKINGS_EX_DISCOUNTS, true);
			try {
				String accounts = shown(ZennerexReportType.AccountSales, true, "nextPage,nextPage,OK").get(1);
				assertTrue(accounts.contains("| Total Ex Discounts (Inc Tax): 58.00 |"), accounts);
			} finally {
				SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.TAKINGS_EX_DISCOUNTS, false);
			}
		}

		/** The printed Takings: the saved Cola's two units, one taken off before it was deleted, count among the deleted items, the Cola deleted before Save does not. */
		@Test
		void aSavedLineDeletedCountsAmongTheDeletedItems() throws Exception {
			PopupAnswerer.answer(() -> printReports(ZennerexReportType.Takings), true);
			assertTrue(OrderScreen.receipts().contains("\nDeleted items                         7.64\n"), OrderScreen.receipts());
		}
	}

	/**
	 * A database of its own: table 1 a Burger Meal of 2 saved and reduced to 1 (22.00 a meal); table 2 a Cola saved, refunded and
	 * the refund reversed; table 4 three Colas saved, one split off (Modify > Split) and saved; a tab of 3 covers with a voucher top-up of 10.00;
	 * table 3 a Cola saved, then refunded once the Night shift began.
	 */
	@Nested
	@TestInstance(TestInstance.Lifecycle.PER_CLASS)
	class ReducedAndRefundedLines {
		@BeforeAll
		void ordersOfTheDay() throws Exception {
			OrderScreen.start("zennerexreportsreduced");
			AccountItems meal = OrderScreen.openTable(1, 2);
			meal.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
			meal.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
			button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
			OrderScreen.combosChecked();
			PopupAnswerer.answer(() -> meal.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
			meal.getAccount().getItems().get(0).setQuantity(new SalesQuantity("2"), LoginManager.getEventContext());
			OrderScreen.save(meal);
			AccountItems reduced = reopened(meal);
			reduced.getAccount().getItems().get(0).setQuantity(SalesQuantity.ONE, LoginManager.getEventContext());
			OrderScreen.save(reduced);
			AccountItems cola = OrderScreen.openTable(2, 2);
			cola.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			OrderScreen.save(cola);
			AccountItems refunded = reopened(cola);
			refunded.getAccount().getItems().get(0).markAsQuickRefunded(LoginManager.getEventContext(), "REFUNDED");
			refunded.getAccount().getItems().get(0).markAsQuickRefunded(LoginManager.getEventContext(), "ACTIVE");
			OrderScreen.save(refunded);
			AccountItems colas = OrderScreen.openTable(4, 1);
			colas.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			colas.getAccount().getItems().get(0).setQuantity(new SalesQuantity("3"), LoginManager.getEventContext());
			OrderScreen.save(colas);
			for (int i = 0; i < 2; i++) {
				// split at once (Modify -> Split), then split on Save (as a split bill, an upgrade)
				AccountItems split = reopened(colas);
				SalesLineItem splitOff = split.getAccount().getItems().get(0).split(SalesQuantity.ONE, LoginManager.getEventContext());
				split.getAccount().getItemHelper().addItem(splitOff);
				if (i == 0) {
					splitOff.saveChild();
				}
				OrderScreen.save(split);
			}
			AccountItems tab = OrderScreen.openTab("Gift");
			PopupAnswerer.answer(() -> button(tab.getNavBar(), "Config").doClick());
			PopupAnswerer.answer(() -> ((AbstractButton) PopupAnswerer.named(OrderScreen.shown().getMainArea(), "giftVouchers")).doClick(), "Auto-create voucher");
			PopupAnswerer.answer(() -> ((AbstractButton) PopupAnswerer.named(OrderScreen.shown().getMainArea(), "quickTopup1Button")).doClick());
			PopupAnswerer.answer(() -> button(OrderScreen.shown().getNavBar(), "OK").doClick());
			OrderScreen.save(tab);
			TestDatabase.sql("UPDATE sales_account SET num_patrons = 3 WHERE id = " + tab.getAccount().getID());
			AccountItems refundedLater = OrderScreen.openTable(3, 1);
			refundedLater.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			OrderScreen.save(refundedLater);
			Shift day = Terminal.getLocalHost().getShift();
			night = new Shift(day.getTradingDay(), "Night");
			night.save();
			Account stored = PersistenceManager.getByID(refundedLater.getAccount().getID(), Account.class);
			stored.refundItem(stored.getItems().get(0), Terminal.getLocalHost(), LoginManager.getInstance().getUser());
			stored.save();
			Thread.sleep(5); // the next shift starts after the refunds made, not in their millisecond
			late = new Shift(day.getTradingDay(), "Late");
			late.save();
			Terminal.getLocalHost().changeShift(late);
			AccountItems refunds = OrderScreen.openTable(5, 2);
			refunds.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			refunds.getAccount().getItems().get(0).markAsQuickRefunded(LoginManager.getEventContext(), "REFUNDED");
			refunds.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
			refunds.getAccount().getItems().get(1).setQuantity(new SalesQuantity("2"), LoginManager.getEventContext());
			refunds.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			SalesLineItem reversed = refunds.getAccount().getItems().get(2);
			reversed.setQuantity(new SalesQuantity("-1"), LoginManager.getEventContext(), "REFUNDED");
			reversed.setQuantity(SalesQuantity.ONE, LoginManager.getEventContext());
			refunds.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			refunds.getAccount().getItems().get(3).markAsQuickRefunded(LoginManager.getEventContext(), "REFUNDED");
			OrderScreen.save(refunds);
			AccountItems refundItems = reopened(refunds);
			refundItems.getAccount().getItems().get(1).setQuantity(new SalesQuantity("-2"), LoginManager.getEventContext(), "REFUNDED");
			refundItems.getAccount().getItemHelper().removeItem(refundItems.getAccount().getItems().get(3), LoginManager.getEventContext());
			OrderScreen.save(refundItems);
			Thread.sleep(5); // the next shift starts after the refunds made, not in their millisecond
			close = new Shift(day.getTradingDay(), "Close");
			close.save();
			Terminal.getLocalHost().changeShift(close);
			AccountItems meals = meal(OrderScreen.openTable(6, 2));
			meals.getAccount().getItems().get(0).setQuantity(new SalesQuantity("2"), LoginManager.getEventContext());
			meals.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			OrderScreen.save(meals);
			Account paid = reopened(meals).getAccount();
			paid.getItems().get(0).setQuantity(SalesQuantity.ONE, LoginManager.getEventContext());
			FinanceUnit visa = PersistenceManager.getByID(102L, FinanceUnit.class);
			FinanceSurchargeCalculator.applySurcharge(paid, visa, FinanceSurchargeCalculator.calculateSurcharge(paid.getTotal(), Price.ZERO_DOLLAR, visa),
					LoginManager.getEventContext());
			paid.save();
			paid.getItemHelper().removeItem(paid.getItems().get(1), LoginManager.getEventContext());
			paid.save();
			Account discounted = meal(OrderScreen.openTab("Meal")).getAccount();
			PersistenceManager.getByID(101L, InventoryPriceAdjustment.class).createSalesPriceAdjustment(discounted, LoginManager.getEventContext());
			discounted.save();
			Account refundedWhole = PersistenceManager.getByID(discounted.getID(), Account.class);
			refundedWhole.refundItem(refundedWhole.getItems().get(0), Terminal.getLocalHost(), LoginManager.getInstance().getUser());
			refundedWhole.save();
			Account deletedCola = colaPaidWithPointsThenTenPercentOff("Points");
			Ordering.getInstance().startAccountOrdering(deletedCola);
			AccountItems deleting = (AccountItems) ScreenResource.getScreen();
			SwingUtilities.invokeAndWait(() -> button(deleting.getMainArea(), "deleteItem").doClick());
			OrderScreen.save(deleting);
			Account refundedCola = colaPaidWithPointsThenTenPercentOff("Points refunded");
			refundedCola.refundItem(refundedCola.getItems().get(0), Terminal.getLocalHost(), LoginManager.getInstance().getUser());
			refundedCola.save();
			Terminal.getLocalHost().changeShift(day);
		}

		private Shift night;
		private Shift late;
		private Shift close;

		/** A Burger Meal ordered: its Cheeseburger and Chips, then its Cola, with the meal offered taken. */
		private AccountItems meal(AccountItems order) throws Exception {
			order.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
			order.gotNewItem(PersistenceManager.getByID(4L, InventoryItem.class));
			button(OrderScreen.shown().getNavBar(), "nextButton").doClick();
			OrderScreen.combosChecked();
			PopupAnswerer.answer(() -> order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class)), "selectAllButton,ok");
			return order;
		}

		private AccountItems reopened(AccountItems order) {
			Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(order.getAccount().getID(), Account.class));
			return (AccountItems) ScreenResource.getScreen();
		}

		/** A tab of two Colas saved; on its payments the first paid with Jane's points, then Account discount > 10% Discount; saved. */
		private Account colaPaidWithPointsThenTenPercentOff(String tab) throws Exception {
			AccountItems colas = OrderScreen.openTab(tab);
			colas.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			colas.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
			OrderScreen.save(colas);
			Account account = PersistenceManager.getByID(colas.getAccount().getID(), Account.class);
			PayTerminal.firstItemPaidWithJanesPoints(account);
			PayTerminal.button("Account discount").doClick();
			PayTerminal.button("10% Discount").doClick();
			account.save();
			return PersistenceManager.getByID(account.getID(), Account.class);
		}

		/** All Cashdrawers: the meal taken off counts once among the deleted items, the Cola split off and the reversed refund not at all. */
		@Test
		void aCombosUnitCountsOnceAndAReversedRefundNotAtAll() throws Exception {
			String drawers = shown(ZennerexReportType.AllCashdrawers, true, "nextPage,OK").get(1);
			assertTrue(drawers.contains("| Deleted Items: 22.00 | Refunded Items: 0.00 |"), drawers);
		}

		/** The Cola refunded on the Night shift: among its Refunded Previous Items, not among the Day's Refunded Items. */
		@Test
		void aRefundCountsInTheShiftItWasMadeIn() throws Exception {
			RestaurantTakingsSummary day = RestaurantTakingsSummary.getSummary(Terminal.getLocalHost().getShift());
			day.calculate();
			RestaurantTakingsSummary later = RestaurantTakingsSummary.getSummary(night);
			later.calculate();
			assertEquals("0.00 0.00 4.50", day.getCostOfRefundedItems() + " " + day.getCostOfRefundsFromPreviousShifts() + " " + later.getCostOfRefundsFromPreviousShifts());
		}

		/** The printed Takings of the Night shift carry the Cola refunded then among the Refunded previous items, as the screen does. */
		@Test
		void aRefundOfAnEarlierShiftsAccountIsPrinted() throws Exception {
			PopupAnswerer.answer(() -> {
				Admin admin = new Admin();
				admin.startAdmin();
				press(admin, Internationalization.getLiteralFor("REPORTS"));
				AbstractScreen reports = ScreenResource.getScreen();
				button(reports.getMainArea(), night.getLabel()).doClick();
				for (ZennerexReportType type : ZennerexReportType.values()) {
					if (type != ZennerexReportType.Takings) {
						((AbstractButton) PopupAnswerer.named(reports.getMainArea(), type.name() + "Check")).doClick();
					}
				}
				reports.getNavBar().getPrintButton().doClick();
			}, true);
			assertTrue(OrderScreen.receipts().contains("\nRefunded previous items               4.50\n"), OrderScreen.receipts());
		}

		/**
		 * The Late shift's Refunded Items: the Cola and the Cheeseburgers refunded on the open table count what was given back (4.50 and 33.00), not
		 * the swing from sold to refunded; the Cola refunded and taken back off the refund (Refund items) before Save counts nothing; the Cola
		 * refunded, saved and then deleted counts nothing deleted (its unit was given back).
		 */
		@Test
		void aRefundOnAnOpenTableCountsTheUnitsGivenBack() throws Exception {
			RestaurantTakingsSummary summary = RestaurantTakingsSummary.getSummary(late);
			summary.calculate();
			assertEquals("0.00 37.50", summary.getCostOfDeletedItems() + " " + summary.getCostOfRefundedItems());
		}

		/**
		 * The Close shift: the meal taken off and the Cola deleted after it count at the 22.00 and 4.50 they were sold for, not with the later Visa
		 * surcharge; the meal refunded whole at the 19.80 paid back; a Cola paid with points under a later 10% off, deleted once saved or
		 * refunded, at the 0.00 it cost.
		 */
		@Test
		void unitsTakenOffCountAtWhatTheyWereSoldOrPaidBackFor() throws Exception {
			RestaurantTakingsSummary summary = RestaurantTakingsSummary.getSummary(close);
			summary.calculate();
			assertEquals("26.50 19.80", summary.getCostOfDeletedItems() + " " + summary.getCostOfRefundedItems());
		}

		/** Takings: the covers and the dollars per head are the tables' (40.00 for 6), the sales ex GST leave the tab's 10.00 top-up out. */
		@Test
		void coversAreOfTablesAndSalesExTaxOfItems() throws Exception {
			String takings = shown(ZennerexReportType.Takings, true, "nextPage,nextPage,nextPage,OK").get(1);
			assertTrue(takings.contains("| Total Sales Ex GST: 36.36 |") && takings.contains("| Number of Covers 6 | Dollars per head 6.67 |"), takings);
		}
	}

	/**
	 * A database of its own: Jane's delivery order of a Cheeseburger and two Colas paid by Visa, whose 0.38 surcharge shares unevenly (0.25,
	 * 0.07, 0.06); the bill holds the free "Card Payment" marker.
	 */
	@Nested
	@TestInstance(TestInstance.Lifecycle.PER_CLASS)
	class PaidByCard {
		@BeforeAll
		void paid() throws Exception {
			PayTerminal.start("zennerexreportscard");
			PayTerminal.pinpad();
			PhoneAccount order = new PhoneAccount(LoginManager.getEventContext(), AccountType.deliveryType);
			order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
			PopupAnswerer.answer(() -> Ordering.getInstance().startAccountOrdering(PayTerminal.fill(order, false, 1, 9, 9)));
			PopupAnswerer.answer(() -> PayTerminal.button("payButton").doClick());
			PayTerminal.button("creditButton").doClick();
			PayTerminal.button("Visa").doClick();
			PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true); // the automatic save and close
			PayTerminal.await(() -> Account.getAllOpenAccounts().isEmpty());
		}

		/** Sales and Takings: the marker is no item sold and takes no cent of the surcharge: 3 items sold, none under Other. */
		@Test
		void theCardPaymentMarkerIsNoItemSold() throws Exception {
			String sales = shown(ZennerexReportType.Sales, "nextPage,OK").get(0);
			assertTrue(sales.contains("| Total Sales | 3 - 25.88 (Tax 2.35) |"), sales);
			String takings = shown(ZennerexReportType.Takings, "nextPage,nextPage,nextPage,OK").get(0);
			assertTrue(takings.contains("| GST Free Sales: 0.00 |") && takings.contains("| Restaurant - 25.88 | Food - 1 16.75 | Beverage - 2 9.13 |  |  | Covers |"), takings);
		}

		/** Account Sales: the card surcharge is no delivery fee. */
		@Test
		void aCardSurchargeIsNoDeliveryFee() throws Exception {
			String accounts = shown(ZennerexReportType.AccountSales, "nextPage,nextPage,OK").get(0);
			assertTrue(accounts.contains("| delivery | 0 Open Account(s) @ 0.00 | 1 Closed Account(s) @ 25.88 | 1 Cover(s) @ 25.88 | Delivery fees 0.00 |"), accounts);
		}
	}
}
