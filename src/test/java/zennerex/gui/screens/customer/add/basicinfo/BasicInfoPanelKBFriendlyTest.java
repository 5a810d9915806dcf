package zennerex.gui.screens.customer.add.basicinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Customer;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.customer.add.AddCustomer;

class BasicInfoPanelKBFriendlyTest {

	/** A terminal with a real keyboard, where the customer form is the keyboard-friendly one. */
	@BeforeAll
	static void keyboardTerminal() throws Exception {
		TestDatabase.managerLoggedIn("basicinfokb", "UPDATE config_terminal SET use_onscreen_keyboard = FALSE WHERE name = 'ZR1'");
	}

	/** A customer opened in the keyboard form (category list and all) and saved keeps their details. */
	@Test
	void aCustomerEditedOnAKeyboardTerminalIsSavedUnchanged() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		AddCustomer[] edit = new AddCustomer[1];
		PopupAnswerer.answer(() -> (edit[0] = new AddCustomer()).edit(jane)); // its keyboard form is built on the event thread
		PopupAnswerer.answer(() -> edit[0].gotOK());
		Customer saved = PersistenceManager.reacquire(jane);
		assertEquals("Jane", saved.getFirstName());
		assertEquals("Window seat please", saved.getComments());
	}
}
