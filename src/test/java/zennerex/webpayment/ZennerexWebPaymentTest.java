package zennerex.webpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.sales.Account;

import zennerex.PopupAnswerer;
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

	/** The customer checked in through PayPal and picked becomes the bill's customer and is charged the amount due through PayPal. */
	@Test
	void aCheckedInCustomerIsChargedTheBill() throws Exception {
		Account account = account(1, 8); // 22.50
		File devices = new File(Config.getStringValue("device.input.folder"));
		devices.mkdirs();
		Files.write(new File(devices, "paypal.txt").toPath(), List.of("PP-901,Jane Doe")); // checked in through PayPal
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
