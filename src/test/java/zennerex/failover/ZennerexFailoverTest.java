/*
 * Checks account-type authorisation while in failover, with the PIN popups answered by
 * PopupAnswerer. The class opens a fresh database, starts failover against a local address before
 * the tests and stops it afterwards.
 */
package zennerex.failover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.sales.AccountType;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class ZennerexFailoverTest {

	@BeforeAll
	static void failover() throws Exception {
		TestDatabase.open("failover");
		ZennerexFailover.startFailover("127.0.0.1");
	}

	@AfterAll
	static void backToTheMaster() {
		ZennerexFailover.stopFailover("127.0.0.1");
	}

	/** An account type is allowed in failover only once a PIN of permission level 6 or more authorises it; then it is not asked again. */
	@Test
	void accountTypeNeedsAManagerPinOnce() throws Exception {
		ZennerexFailover failover = ZennerexFailover.getInstance();
		// A PIN of 1111 is refused: the third popup recorded is the refusal notice, and the call
		// returns false.
		List<String> staff = PopupAnswerer.answer(() -> assertFalse(failover.allowedAccountType(AccountType.tableType)),
				true, "1,1,1,1,Authorise", true);
		assertEquals("Account type not authorised", staff.get(2).split(":")[0]);

		// PIN 1234 is accepted after two popups. The check that follows runs with no answerer, so
		// it passes only if nothing is asked again.
		List<String> manager = PopupAnswerer.answer(() -> assertTrue(failover.allowedAccountType(AccountType.tableType)),
				true, "1,2,3,4,Authorise");
		assertEquals(2, manager.size());
		assertTrue(failover.allowedAccountType(AccountType.tableType));
	}
}
