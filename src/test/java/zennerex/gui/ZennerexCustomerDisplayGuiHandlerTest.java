package zennerex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.startup.CustomerDisplayStartupTask;

class ZennerexCustomerDisplayGuiHandlerTest {

	@BeforeAll
	static void terminalWithACustomerDisplay() throws Exception {
		TestDatabase.managerLoggedIn("customerdisplayguihandler");
		TestDatabase.sql("INSERT INTO config_resource_set (id, label, description) VALUES (90, 'Display', 'Customer display')");
		TestDatabase.sql("INSERT INTO config_resource (id, label, fk_config_resource_set) VALUES (90, 'Main Background', 90)");
		TestDatabase.sql("INSERT INTO config_customer_display_message (id, message) VALUES (90, 'Welcome')");
		TestDatabase.sql("INSERT INTO config_customer_display (id, display_class, fk_config_terminal, system_state, fk_resource_set,"
				+ " fk_standby_message, fk_welcome_message, fk_farewell_message) VALUES (90, 'ORDER', 1, 'ACTIVE', 90, 90, 90, 90)");
		new CustomerDisplayStartupTask().runLocal();
		assertTrue(ZenneRexCustomerDisplay.isActive());
	}

	/** Whether a dialog of the customer display shows (it has no owner of its own, unlike the operator's popups). */
	private static boolean customerDialogShowing() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && w.getOwner().getClass().getSimpleName().equals("SharedOwnerFrame")) {
				return true;
			}
		}
		return false;
	}

	/** A card result shown to the operator is mirrored to the customer while the operator reads it. */
	@Test
	void aComponentDialogIsMirroredWhileTheOperatorSeesIt() throws Exception {
		final ZennerexCustomerDisplayGuiHandler handler = new ZennerexCustomerDisplayGuiHandler();
		Thread eftpos = new Thread() { // the handler is called off the event thread, as by the EFTPOS controller
			public void run() {
				handler.displayOkDialog(new JLabel("Card declined"), "EFTPOS");
			}
		};
		eftpos.start();
		boolean mirroredWhileOpen = false;
		for (int i = 0; i < 60 && !mirroredWhileOpen; i++) {
			Thread.sleep(50);
			mirroredWhileOpen = customerDialogShowing();
		}
		assertEquals(1, PopupAnswerer.answer(() -> { }, true).size());
		eftpos.join(5000);
		assertTrue(mirroredWhileOpen);
	}
}
