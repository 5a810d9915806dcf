package zennerex.gui.screens.admin.daily;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.find;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;
import ordermate.gui.keyboard.Keyboard;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class DailyAdminTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("dailyadmin");
	}

	private static Admin admin() {
		Admin admin = new Admin();
		admin.startAdmin();
		return admin;
	}

	private static String literal(String key) {
		return Internationalization.getLiteralFor(key);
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

	/** Admin > Daily Tasks > Daily surcharges and discounts: a $2.50 surcharge is set for today. */
	@Test
	void dailySurchargeIsSavedForTheCurrentTradingDay() {
		press(admin(), literal("DAILY_SURCHARGE_DISCOUNTS"));
		button(ScreenResource.getScreen().getMainArea(), literal("CLICK_TO_SET_SURCHARGE_OR_DISCOUNT")).doClick();
		AbstractScreen form = ScreenResource.getScreen();
		button(form.getMainArea(), literal("SURCHARGE")).doClick();
		button(form.getMainArea(), literal("DOLLAR_AMOUNT")).doClick();
		// the amount as the keypad behind the amount button leaves it
		AbstractButton amount = button(form.getMainArea(), "0");
		amount.setText("2.5");
		form.getNavBar().getOkButton().doClick();

		InventoryPriceAdjustment today = TradingDay.getCurrentTradingDay().getPriceAdjustment();
		assertEquals(PriceAdjustmentDirection.SURCHARGE, today.getDirection());
		assertEquals("2.50", today.getAmount().toString());
	}
}
