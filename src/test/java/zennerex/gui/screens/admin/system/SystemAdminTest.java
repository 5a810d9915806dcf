package zennerex.gui.screens.admin.system;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.Terminal;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;

class SystemAdminTest {

	@BeforeAll
	static void manager() throws Exception {
		AdminTestSupport.managerLoggedIn("systemadmin");
	}

	/** Admin > System > About: the shift this terminal is on is shown. */
	@Test
	void aboutShowsTheTerminalsShift() {
		Admin admin = new Admin();
		admin.startAdmin();
		AdminTestSupport.DialogPresser presser = new AdminTestSupport.DialogPresser();
		AdminTestSupport.press(admin, "About");
		presser.interrupt();
		String shown = String.join("\n", presser.lines);
		assertTrue(shown.contains("Shift : " + Terminal.getLocalHost().getShift().getLabel()), shown);
	}
}
