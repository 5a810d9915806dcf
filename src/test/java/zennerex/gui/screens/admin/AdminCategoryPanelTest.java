/*
 * Drives the admin screen, with a manager logged in, through the PayPal check-in setting and the
 * partners tab, and checks the popups they raise. Each test builds and starts a new Admin inside
 * PopupAnswerer.answer, passes the replies the popups should get, and reads back the texts those
 * popups showed.
 */
package zennerex.gui.screens.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.integration.webpayment.WebPaymentLocation;
import ordermate.internationalization.Internationalization;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class AdminCategoryPanelTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("admincategorypanel");
	}

	/** Admin > Integration > PayPal location check-in, answered Change to open: the closed venue opens to PayPal check-ins. */
	@Test
	void payPalLocationIsOpenedForCheckIns() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			// press pages the panel on until a button showing this label appears.
			press(admin, Internationalization.getLiteralFor("PAYPAL_LOCATION_CHECK_IN"));
		}, "Change to open");
		// The first popup reports the venue as closed, so the "Change to open" reply is what makes
		// web payment location 101 available.
		assertEquals("Change Location Availability?: | This venue's PayPal Availablility is set to closed", shown.get(0));
		assertTrue(PersistenceManager.getByID(101L, WebPaymentLocation.class).isAvailable());
	}

	/** Admin > OrderMate Partners > the first partner: its description is shown. */
	@Test
	void partnersAreOfferedWithTheirDescriptions() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			JTabbedPane tabs = (JTabbedPane) admin.getMainArea();
			// Partners are on their own tab, which is chosen by its title before PartnerButton0 is
			// pressed.
			tabs.setSelectedIndex(tabs.indexOfTab("OrderMate Partners"));
			press(admin, "PartnerButton0");
		}, true);
		assertTrue(shown.get(0).contains("www.bookarestaurant.com"), shown.toString());
	}
}
