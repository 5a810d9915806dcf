/*
 * Drives the payment screen's open discount on an account due 22.50: an amount above the due is
 * refused with the range message and leaves the total as it was, and a keyed 5 then brings it
 * down. The pay terminal starts once, before the test.
 */
package zennerex.gui.screens.discount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;

class DiscountGuiUtilsTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("discountguiutils");
	}

	/** An open-price discount takes the amount keyed in off the bill, but never more than is due. */
	@Test
	void anOpenDiscountTakesTheAmountKeyedInUpToTheDue() throws Exception {
		Account account = account(1, 8); // 22.50
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		button("Account discount").doClick();
		// The keys 3 and 0 make 30, above the 22.50 due, so the second popup shown is the range
		// error.
		List<String> shown = PopupAnswerer.answer(() -> button("Open Discount").doClick(), "3,0,OK", true, false);
		assertEquals("Invalid value: | The value must be between 0.00 and 22.50.", shown.get(1));
		assertEquals(new Price(22.50), account.getTotal());

		button("Account discount").doClick();
		PopupAnswerer.answer(() -> button("Open Discount").doClick(), "5,OK");
		// 22.50 less the 5 keyed in.
		assertEquals(new Price(17.50), account.getTotal());
	}
}
