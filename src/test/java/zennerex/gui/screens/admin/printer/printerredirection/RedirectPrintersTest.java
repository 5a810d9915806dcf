/*
 * Redirects the Kitchen printer to the Receipt Printer through Admin's Redirect printers screen,
 * then checks the stored virtual printer rows. OK saves the choice, and one query reads each row's
 * physical printer and row version.
 */
package zennerex.gui.screens.admin.printer.printerredirection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class RedirectPrintersTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("redirectprinters");
	}

	/** Admin > Printing > Redirect printers: kitchen jobs sent to the receipt printer are stored so; the untouched printer is not written. */
	@Test
	void kitchenJobsRedirectedToTheReceiptPrinter() {
		Admin admin = new Admin();
		admin.startAdmin();
		press(admin, Internationalization.getLiteralFor("REDIRECT_PRINTERS"));
		AbstractScreen screen = ScreenResource.getScreen();
		button(screen.getMainArea(), "Kitchen").doClick();
		button(screen.getMainArea(), "Receipt Printer").doClick();
		screen.getNavBar().getOkButton().doClick();
		// Ordering by id fixes the row positions that the assertions index.
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT fk_config_printer_physical, row_version FROM config_printer_virtual ORDER BY id", new Object[0]);
		// The second row must now point at physical printer 1.
		assertEquals(1L, ((Number) rows[1][0]).longValue());
		// A row version still at 0 shows that the first row was never written.
		assertEquals(0L, ((Number) rows[0][1]).longValue());
	}
}
