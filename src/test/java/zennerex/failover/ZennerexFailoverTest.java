package zennerex.failover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		PopupAnswerer staff = PopupAnswerer.answer(true, "1,1,1,1,Authorise", true);
		assertFalse(failover.allowedAccountType(AccountType.tableType));
		assertEquals("Account type not authorised", staff.shown().get(2).split(":")[0]);

		PopupAnswerer manager = PopupAnswerer.answer(true, "1,2,3,4,Authorise");
		assertTrue(failover.allowedAccountType(AccountType.tableType));
		assertEquals(2, manager.shown().size());
		assertTrue(failover.allowedAccountType(AccountType.tableType));
	}
}
