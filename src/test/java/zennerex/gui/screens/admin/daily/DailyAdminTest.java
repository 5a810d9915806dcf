package zennerex.gui.screens.admin.daily;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.PopupAnswerer.button;
import static zennerex.TestDatabase.sql;
import static zennerex.gui.screens.admin.AdminTestSupport.find;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;
import ordermate.gui.keyboard.Keyboard;
import ordermate.internationalization.Internationalization;
import ordermate.startup.DeviceNotFoundException;
import ordermate.startup.StartupErrorManager;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class DailyAdminTest {

	@BeforeAll
	static void manager() throws Exception {
		// drawers assigned to users, and none to the manager
		TestDatabase.managerLoggedIn("dailyadmin", "UPDATE config_terminal SET has_assigned_cashdrawers = TRUE WHERE id = 1");
	}

	private static Admin admin() {
		Admin admin = new Admin();
		admin.startAdmin();
		return admin;
	}

	private static String literal(String key) {
		return Internationalization.getLiteralFor(key);
	}

	/** AD1: the manager, who has no drawer, finds No sale disabled from the first Admin press on. */
	@Test
	void noSaleIsDisabledForAUserWithoutADrawer() {
		assertFalse(button(admin().getMainArea(), literal("NO_SALE")).isEnabled());
	}

	/** Admin > Daily Tasks > Message of the day: the message typed is stored when OK is pressed. */
	@Test
	void messageOfTheDayIsStoredOnOk() {
		press(admin(), literal("MESSAGE_OF_THE_DAY"));
		AbstractScreen screen = ScreenResource.getScreen();
		screen.getNavBar().getClearButton().doClick();
		Keyboard keyboard = find(screen.getMainArea(), Keyboard.class);
		for (char key : "Staff meeting at 3".toCharArray()) {
			keyboard.typeKey(key);
		}
		screen.getNavBar().getOkButton().doClick();
		SystemProperty stored = PersistenceManager.getObject(SystemProperty.class,
				"SELECT * FROM " + PersistenceManager.getTableName(SystemProperty.class));
		assertEquals("Staff meeting at 3", stored.getMessageOfTheDay());
	}

	/** Admin > Daily Tasks > Daily surcharges and discounts: a dollar surcharge of the amount is set for today. */
	private static InventoryPriceAdjustment setDollarSurcharge(String amount) {
		sql("DELETE FROM inventory_price_adjustment WHERE fk_finance_trading_day IS NOT NULL");
		press(admin(), literal("DAILY_SURCHARGE_DISCOUNTS"));
		button(ScreenResource.getScreen().getMainArea(), literal("CLICK_TO_SET_SURCHARGE_OR_DISCOUNT")).doClick();
		AbstractScreen form = ScreenResource.getScreen();
		button(form.getMainArea(), literal("SURCHARGE")).doClick();
		button(form.getMainArea(), literal("DOLLAR_AMOUNT")).doClick();
		// the amount as the keypad behind the amount button leaves it
		button(form.getMainArea(), "0").setText(amount);
		form.getNavBar().getOkButton().doClick();
		return TradingDay.getCurrentTradingDay().getPriceAdjustment();
	}

	/** A $2.50 surcharge is set for today. */
	@Test
	void dailySurchargeIsSavedForTheCurrentTradingDay() {
		InventoryPriceAdjustment today = setDollarSurcharge("2.5");
		assertEquals(PriceAdjustmentDirection.SURCHARGE, today.getDirection());
		assertEquals("2.50", today.getAmount().toString());
	}

	/** Today's $3 surcharge, edited later and OK'd unchanged, stays a $3 surcharge. */
	@Test
	void surchargeEditedUnchangedStaysTheSame() {
		InventoryPriceAdjustment set = setDollarSurcharge("3");
		press(admin(), literal("DAILY_SURCHARGE_DISCOUNTS"));
		button(ScreenResource.getScreen().getMainArea(), literal("CLICK_TO_EDIT") + " " + set.getDirection()).doClick();
		ScreenResource.getScreen().getNavBar().getOkButton().doClick();

		InventoryPriceAdjustment today = TradingDay.getCurrentTradingDay().getPriceAdjustment();
		assertEquals(PriceAdjustmentDirection.SURCHARGE, today.getDirection());
		assertEquals(PriceAdjustmentUnit.DOLLAR_UNIT, today.getUnit());
		assertEquals("3.00", today.getAmount().toString());
	}

	/**
	 * Admin > Daily Tasks > Error log, shown twice, then Retry on the missing device's row: its set-up task runs
	 * once, and the device leaves the log.
	 */
	@Test
	void retriedDeviceIsSetUpOnceAndLeavesTheLog() {
		final int[] runs = new int[1];
		StartupErrorManager.getInstance().addDeviceNotFoundException(new DeviceNotFoundException(new AbstractTask() {
			public String getName() {
				return "Setting up the scales";
			}

			protected int getTotalSubTasks() {
				return 1;
			}

			protected void performTask() {
				runs[0]++;
			}
		}, "scales", new String[0]));
		Admin admin = admin();
		press(admin, literal("ERROR_LOG"));
		ScreenResource.getScreen().getNavBar().getBackButton().doClick();
		press(admin, literal("ERROR_LOG"));
		button(ScreenResource.getScreen().getMainArea(), literal("RETRY")).doClick();

		assertEquals(1, runs[0]);
		assertNull(button(ScreenResource.getScreen().getMainArea(), literal("RETRY")));
	}
}
