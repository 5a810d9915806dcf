/*
 * Feeds keystrokes and proximity reads to the input adapter and checks where they go: user cards
 * and bands log a user in, and customer IDs, customer cards and barcodes reach the connected
 * signals. setUp gives user 2 a card and a band, runs the adapter's startup task and connects one
 * Recorder to three signals. Each test then starts logged out, with an empty list.
 */
package zennerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ordermate.database.sales.Customer;
import ordermate.database.users.User;
import zennerex.startup.SetupInputAdapterTask;

class ZenneRexInputAdapterTest {
	static final List<Object> got = new ArrayList<Object>();
	static ZenneRexInputAdapter adapter;

	static class Recorder {
		void got(Object o) {
			got.add(o);
		}

		void item(String plu, Double payload) {
			got.add(plu + " " + payload);
		}
	}

	@BeforeAll
	static void setUp() throws Exception {
		TestDatabase.managerLoggedIn("inputadapter");
		// Card 555 and band BAND7 are the credentials that the login and barcode tests use for
		// user 2.
		sql("UPDATE config_user SET swipecard = '555', proximity_band = 'BAND7' WHERE id = 2");
		new SetupInputAdapterTask().runLocal();
		adapter = ZenneRexInputAdapter.getInstance();
		Recorder recorder = new Recorder();
		adapter.customerInput.connect(recorder, "got");
		adapter.accountIDInput.connect(recorder, "got");
		adapter.barcodedItemScanned.connect(recorder, "item");
	}

	@BeforeEach
	void clear() {
		got.clear();
		// The barcode test relies on this logout, because it expects barcodes to be ignored while
		// no one is logged in.
		LoginManager.getInstance().logout();
	}

	private static void type(String keys) {
		for (char c : keys.toCharArray()) {
			adapter.gotKey(c);
		}
	}

	@Test
	void swipedCardOrProximityBandLogsItsUserIn() throws Exception {
		type("555\n");
		assertEquals(2L, LoginManager.getInstance().getUser().getID());
		LoginManager.getInstance().logout();

		adapter.gotProximityReader("BAND7");
		// The band's user is looked up later on the event dispatch thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		User user = LoginManager.getInstance().getUser();
		assertEquals(2L, user.getID());
	}

	@Test
	void customerIdAndCustomerCardSwipesGiveTheCustomer() {
		// Both lines resolve to the same seeded customer, so two entries arrive with equal IDs.
		type("xCID1\n");
		type("6011000000001234\n");
		assertEquals(2, got.size());
		assertEquals("Jane", ((Customer) got.get(0)).getFirstName());
		assertEquals(((Customer) got.get(0)).getID(), ((Customer) got.get(1)).getID());
	}

	@Test
	void barcodesAreRoutedByPrefixOnlyWhileSomeoneIsLoggedIn() {
		// No one is logged in, so nothing arrives. After the card login, the F9 code yields the
		// Long 1234, and the F2 code reaches item as PLU 123 with payload 2.5.
		type("F9112347\n");
		assertTrue(got.isEmpty());
		type("555\n");
		type("F9112347\n");
		type("F21123002509\n");
		assertEquals(List.of(Long.valueOf(1234), "123 2.5"), got);
	}
}
