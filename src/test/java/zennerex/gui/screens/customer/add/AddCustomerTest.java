/*
 * Drives the AddCustomer form on a pay terminal. A new customer whose first name is typed and
 * confirmed with OK comes back through the customerSaved signal and is stored. An existing
 * customer deleted from the edit form no longer counts as active. The got method is the target of
 * that signal and puts the customer in the saved field, which the first test reads. The type
 * helper presses a field and then types each character on the keyboard of the form that holds that
 * field.
 */
package zennerex.gui.screens.customer.add;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.awt.Container;
import javax.swing.SwingUtilities;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Customer;
import ordermate.gui.keyboard.Keyboard;
import zennerex.PopupAnswerer;
import zennerex.gui.mandatory.AbstractInfoPanelTSFriendly;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.payment.PayTerminal;

class AddCustomerTest {

	/**
	 * Set only by got. It stays null until customerSaved fires.
	 */
	Customer saved;

	void got(Customer customer) {
		saved = customer;
	}

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("addcustomer");
	}

	/** Types on the keyboard of the form that holds the field, after pressing the field. */
	private static void type(String field, String text) throws Exception {
		PopupAnswerer.answer(() -> {
			button(field).doClick();
			// The form is found as the nearest AbstractInfoPanelTSFriendly ancestor of the field's
			// button, so the keys go to that form's keyboard and not to another form's.
			Container form = (Container) SwingUtilities.getAncestorOfClass(AbstractInfoPanelTSFriendly.class, button(field));
			for (char c : text.toCharArray()) {
				AdminTestSupport.find(form, Keyboard.class).typeKey(c);
			}
		});
	}

	@Test
	void aNewCustomerIsSavedWithWhatWasTypedAndReturned() throws Exception {
		AddCustomer add = new AddCustomer();
		// The handler is named by the string "got", so that method must keep its name and its
		// single Customer parameter.
		add.customerSaved.connect(this, "got");
		PopupAnswerer.answer(() -> add.add(Customer.REQUIRE_FIRST_NAME));
		type("firstName", "Zoe");
		PopupAnswerer.answer(() -> button("ok").doClick());
		// isPersistent shows that the customer given to got was stored, not just built.
		assertTrue(saved.isPersistent());
		// reacquire reads the customer back from persistence, so the check sees the stored first
		// name.
		assertEquals("Zoe", PersistenceManager.reacquire(saved).getFirstName());
	}

	@Test
	void deletingACustomerTakesItOutOfTheActiveCustomers() throws Exception {
		Customer jane = PersistenceManager.getByID(1L, Customer.class);
		AddCustomer edit = new AddCustomer();
		PopupAnswerer.answer(() -> edit.edit(jane));
		// True answers the delete confirmation. Exactly one text must be shown.
		List<String> shown = PopupAnswerer.answer(() -> button("delete").doClick(), true);
		assertEquals(1, shown.size());
		Customer after = PersistenceManager.getByID(1L, Customer.class);
		// Passes when the customer is gone (null) or its SYSTEM_STATE is anything but "ACTIVE".
		// String.valueOf keeps a null state from throwing.
		assertFalse(after != null && "ACTIVE".equals(String.valueOf(after.getPropertyValue(Customer.Properties.SYSTEM_STATE))), String.valueOf(after));
	}
}
