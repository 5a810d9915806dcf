package zennerex.gui.screens.admin.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.online.OnlineIntegrationETA;
import zennerex.ExitRecorder;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;

class SystemAdminTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("systemadmin");
		ExitRecorder.install();
	}

	@AfterAll
	static void exitAllowed() {
		ExitRecorder.uninstall();
	}

	/** Admin > System > About: the shift this terminal is on is shown. */
	@Test
	void aboutShowsTheTerminalsShift() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "About");
		}, true);
		assertTrue(shown.get(0).contains("Shift : " + Terminal.getLocalHost().getShift().getLabel()), shown.toString());
	}

	/** Admin > System > Show online tables: shown and saved; the button then offers to hide them, and hides them again. */
	@Test
	void onlineTablesAreShownAndHiddenAgain() {
		Admin admin = new Admin();
		admin.startAdmin();
		boolean before = PersistenceManager.reacquire(Terminal.getLocalHost()).isShowOnline();
		AdminTestSupport.press(admin, before ? "Hide Online Tables" : "Show Online Tables");
		assertEquals(!before, PersistenceManager.reacquire(Terminal.getLocalHost()).isShowOnline());
		AdminTestSupport.press(admin, before ? "Show Online Tables" : "Hide Online Tables");
		assertEquals(before, PersistenceManager.reacquire(Terminal.getLocalHost()).isShowOnline());
	}

	/** Admin > System > Set Account ETA with the one (global) ETA: 45 minutes picked and set. */
	@Test
	void theGlobalEtaIsSetFromItsPopup() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "Set Account ETA");
		}, "45 m,Set And Ok");
		assertTrue(shown.get(0).contains("(Account Type: All)"), shown.toString());
		assertEquals(45, OnlineIntegrationETA.getGlobalETAConfig().getCurrentETA());
	}

	/** Admin > System > Safe restart, cancelled at its confirmation: nothing restarts. */
	@Test
	void safeRestartCancelledRestartsNothing() throws Exception {
		int exits = ExitRecorder.exits();
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "Safe restart");
		}, false);
		assertEquals(exits, ExitRecorder.exits());
	}

	/** Admin > System > Adjust time: Proceed, the time as shown, then No at "Confirm change": nothing restarts. */
	@Test
	void adjustTimeRefusedAtTheConfirmationRestartsNothing() throws Exception {
		int exits = ExitRecorder.exits();
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, "Adjust time");
		}, true, true, false);
		assertTrue(shown.get(2).startsWith("Confirm change:"), shown.toString());
		assertEquals(exits, ExitRecorder.exits());
	}
}
