/*
 * Makes a $20 cash skim through Admin > Cashdrawer > Skims and checks it three ways: the
 * confirmation text, the saved rows and the printed docket. Printer setup runs once after login so
 * that the docket can be checked at the end. The first answer call picks "Skims" from the
 * cashdrawer popup. The second keys the amount and confirms the prompt with true.
 */
package zennerex.gui.screens.admin.skims.createskim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.internationalization.Internationalization;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class CreateSkimTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("createskim");
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/** Admin > Daily Tasks > Cashdrawer > Skims > Skim cashdrawer: $20 cash skimmed from the drawer once confirmed, and on its docket. */
	@Test
	void cashSkimmedIsSavedForTheDrawerOnceConfirmed() throws Exception {
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("CASHDRAWER"));
		}, "Skims");
		List<String> shown = PopupAnswerer.answer(() -> {
			button(ScreenResource.getScreen().getMainArea(), "Skim cashdrawer").doClick();
			AbstractScreen skim = ScreenResource.getScreen();
			// The button label shows the Cash unit with its current 0.00 amount; pressing "2" and
			// then "0" enters 20.
			button(skim.getMainArea(), "(CASH) Cash 0.00").doClick();
			button(skim.getMainArea(), "2").doClick();
			button(skim.getMainArea(), "0").doClick();
			skim.getNavBar().getOkButton().doClick();
		}, true);
		assertEquals("Process cashdrawer skim?: | Process skim of 20.00 for drawer Drawer 1", shown.get(0));
		Object[][] skimmed = PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT s.fk_config_cash_drawer, t.fk_finance_unit, t.amount FROM finance_skim s JOIN finance_skim_transaction t ON t.fk_finance_skim = s.id", null);
		// Exactly one joined row means a single skim with a single transaction, the Cash one.
		assertEquals(1, skimmed.length);
		// Joined into one string: drawer 1, finance unit 101, and the amount as stored with four
		// decimals.
		assertEquals("1 101 20.0000", skimmed[0][0] + " " + skimmed[0][1] + " " + skimmed[0][2]);
		assertTrue(OrderScreen.receipts().contains("\n  Cash                               20.00\n"), OrderScreen.receipts());
	}
}
