package zennerex.webpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.sales.Account;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.payment.PayTerminal;

/** PayPal from quick sale: a checked-in customer is picked and charged. */
class ZennerexWebPaymentTest {

	/** Hears the payment's done. */
	public static class Paid {
		FinanceTransaction txn;

		public void got(FinanceTransaction done) {
			txn = done;
		}
	}

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("zennerexwebpayment");
	}

	/** The checked-in customer picked becomes the bill's customer and is charged the amount due through PayPal. */
	@Test
	void aCheckedInCustomerIsChargedTheBill() throws Exception {
		Account account = account(1, 8); // 22.50
		TestDatabase.sql("INSERT INTO config_small_image (id, image_data) VALUES (901, X'')"); // no picture sent
		TestDatabase.sql("INSERT INTO config_integration_web_customer (id, ext_cust_id, name, fk_config_small_image, fk_config_integration_webpayment_location, create_date,"
				+ " checked_in, expiry_time) VALUES (901, 'PP-901', 'Jane Doe', 901, 101, CURRENT_TIMESTAMP, TRUE, DATEADD('HOUR', 1, CURRENT_TIMESTAMP))");
		ZennerexWebPayment payment = new ZennerexWebPayment();
		Paid paid = new Paid();
		payment.done.connect(paid, "got");
		List<String> shown = PopupAnswerer.answer(() -> payment.startQuicksaleProcess(account, WebPaymentType.PayPal),
				"<html><center>Jane Doe<br></center></html>", "OK");
		assertEquals("Confirm payment?: | Jane Doe | Charge $22.50 to Jane Doe using PayPal?", shown.get(1));
		PayTerminal.await(() -> paid.txn != null);

		assertEquals(List.of(paid.txn), account.getFinanceTransactions());
		assertEquals(new Price(22.50), paid.txn.getPaid());
		assertEquals("Jane Doe", account.getCustomer().getName());
	}
}
