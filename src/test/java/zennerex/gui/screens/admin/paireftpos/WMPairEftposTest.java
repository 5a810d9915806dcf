package zennerex.gui.screens.admin.paireftpos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static zennerex.TestDatabase.sql;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;

class WMPairEftposTest {

	@BeforeAll
	static void managerWithTwoPairableUnits() throws Exception {
		TestDatabase.managerLoggedIn("wmpaireftpos");
		sql("INSERT INTO config_eftpos_virtual (id, label, eftpos_type, pair_username, pair_password, system_state) VALUES (901, 'Linkly', 'LINKLYCLOUD', 'shop', 'secret', 'ACTIVE')");
		sql("INSERT INTO config_eftpos_virtual (id, label, eftpos_type, merchant_id, system_state) VALUES (902, 'Smartpay', 'SMARTPAY', 'M42', 'ACTIVE')");
	}

	/** Admin > System > Pair EFTPOS, choosing the unit, then typing the pairing code; what was shown. */
	private static List<String> pair(String unit, String code) throws Exception {
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			AdminTestSupport.press(admin, Internationalization.getLiteralFor("PAIR_EFTPOS"));
		}, unit, code + ",OK", true);
	}

	/** A Linkly Cloud unit keeps the secret its pairing gives, and the user is told it is paired. */
	@Test
	void linklyUnitKeepsItsPairingSecret() throws Exception {
		List<String> shown = pair("Linkly", "1,2,3,4");
		assertEquals("Pairing Successful: | EFTPOS Paired", shown.get(2));
		assertNotNull(PersistenceManager.getByID(901L, VirtualEftpos.class).getPropertyValue(VirtualEftpos.Properties.PAIRING_KEYS));
	}

	/** A Smartpay unit pairs with a six-character code and refuses another, saying why under "Pairing Failed". */
	@Test
	void smartpayPairingSucceedsOrSaysWhyNot() throws Exception {
		assertEquals("Pairing Successful: | EFTPOS Paired", pair("Smartpay", "4,2,4,2,4,2").get(2));
		assertEquals(Arrays.asList("Pairing Failed: | Invalid pairing code: 12"), pair("Smartpay", "1,2").subList(2, 3));
	}
}
