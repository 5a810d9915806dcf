/*
 * Tests what swiping an unknown card does in the input adapter, with the unknown-card handler off
 * and then on. A swipe is fed as key presses that end in a newline, and a connected Recorder adds
 * each customer the adapter emits to the shared static list.
 */
package zennerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.sales.Customer;

class UnknownCardSwipedHandlerTest {
	/**
	 * Static and shared by the tests, so the test that counts entries clears it first.
	 */
	static final List<Customer> got = new ArrayList<Customer>();

	static class Recorder {
		void got(Customer customer) {
			got.add(customer);
		}
	}

	@BeforeAll
	static void setUp() throws Exception {
		TestDatabase.managerLoggedIn("unknowncard");
		ZenneRexInputAdapter.getInstance().customerInput.connect(new Recorder(), "got");
	}

	private static void swipe(String card) {
		for (char c : (card + "\n").toCharArray()) {
			ZenneRexInputAdapter.getInstance().gotKey(c);
		}
	}

	@Test
	void unknownCardIsOnlyReportedWhileAddingIsOff() throws Exception {
		ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(false);
		// With the handler off, the only popup is the not-recognised notice, answered OK, and no
		// customer gets the card.
		assertEquals(Arrays.asList("Unknown swipe card: | Swipecard not recognised"), PopupAnswerer.answer(() -> swipe("7777"), true));
		assertNull(Customer.getCustomerByCard("7777"));
	}

	@Test
	void quickAssignSavesANewCustomerWithTheCardAndPassesItOn() throws Exception {
		ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(true);
		got.clear();
		// Pressing Quick assign saves a customer under the card, and that same customer is emitted
		// exactly once.
		PopupAnswerer.answer(() -> swipe("8888"), "Quick assign");
		Customer saved = Customer.getCustomerByCard("8888");
		assertEquals(UnknownCardSwipedHandler.NEW_CUST_NAME, saved.getFirstName());
		assertEquals(1, got.size());
		assertEquals(saved.getID(), got.get(0).getID());
	}
}
