/*
 * Checks that choosing a gift voucher transaction in the voucher search shows a report of that
 * voucher and all its transactions. The setup logs a manager into a test database and adds
 * transaction 102, a redemption of -12.50 against voucher 101. The test collects the texts shown
 * under "voucherReport", selects transaction 102, and checks the start and end of the single
 * report.
 */
package zennerex.gui.screens.admin.vouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class ZennerexVoucherSearchTest {

	@BeforeAll
	static void terminal() throws Exception {
		// the seeded voucher's 50.00 top-up, then a redemption of 12.50
		TestDatabase.managerLoggedIn("vouchersearch", "INSERT INTO finance_gift_voucher_txn (id, fk_finance_gift_voucher, amount, creation_date, authorised, confirmed, system_state)"
				+ " VALUES (102, 101, -12.50, CURRENT_TIMESTAMP, TRUE, TRUE, 'ACTIVE')");
	}

	/** Admin > Voucher search > a voucher's transaction: the voucher's code, value and expiry, then each transaction by its kind and amount. */
	@Test
	void aVoucherChosenShowsItsTransactions() throws Exception {
		// Registered before the selection, so this list collects every text shown under
		// "voucherReport" while the test runs.
		List<String> texts = PopupAnswerer.textsShown("voucherReport");
		ZennerexVoucherSearch search = new ZennerexVoucherSearch();
		// The transaction is read by its id. True is handed to PopupAnswerer.answer as the reply
		// for the popup this selection raises.
		PopupAnswerer.answer(() -> search.gotSelected(PersistenceManager.getByID(102L, GiftVoucherTransaction.class)), true);
		assertEquals(1, texts.size());
		assertTrue(texts.get(0).startsWith("Voucher ID: 3f2a6c1e-8b4d-4e7a-9c15-2d6e0f1a7b93\n"), texts.get(0));
		// A blank line comes before the transactions, with one line per transaction: the seeded
		// 50.00 top-up first, then the -12.50 redemption added in setup.
		assertTrue(texts.get(0).endsWith("\n\nTop-up 50.00\nRedemption -12.50\n"), texts.get(0));
	}
}
