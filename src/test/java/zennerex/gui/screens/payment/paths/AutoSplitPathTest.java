package zennerex.gui.screens.payment.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.await;
import static zennerex.gui.screens.payment.PayTerminal.button;
import static zennerex.gui.screens.payment.PayTerminal.table;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.sales.Account;
import ordermate.signals.Signals;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.ScreenResource;

class AutoSplitPathTest {

	private static final String SEAT = "<html><center>Customer<br>%d</center></html>,OK";

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("autosplitpath");
	}

	/** Each seat picked pays for its own items, and the seats left are offered until all have paid. */
	@Test
	void eachSeatPaysForItsOwnItems() throws Exception {
		Account account = table(1, 8); // a cheeseburger 16.50 on seat 1, chips 6.00 on seat 2
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		List<String> shown = PopupAnswerer.answer(() -> button("Auto split bill").doClick(), String.format(SEAT, 1));
		assertEquals("Select seats to pay: | 1/1", shown.get(0));
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true, String.format(SEAT, 2));
		await(() -> true);
		assertEquals(new Price(6.00), account.getDue());

		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true);
		await(() -> true);
		assertEquals(Payable.PAID, account.getPaidState());
		assertEquals(2, account.getFinanceTransactions().size());
	}

	/** A meal made by Create combos from seat 1's items is on seat 1, and seat 1's bill charges the meal's price. */
	@Test
	void aComboIsPaidOnItsItemsSeatAtItsPrice() throws Exception {
		Account account = table(1, 8, 9, 11); // a cheeseburger, chips and a cola (27.00) for seat 1, a large flat white 5.00 for seat 2
		for (int i = 0; i < 4; i++) {
			account.getItems().get(i).setSeat(i < 3 ? 1 : 2);
		}
		account.save();
		Payments.getInstance().startPayment(account, Signals.createSignal(), Signals.createSignal(), false);
		PopupAnswerer.answer(() -> button("Create combos").doClick(), "Select all,OK");
		await(() -> true);
		PopupAnswerer.answer(() -> button("Auto split bill").doClick(), String.format(SEAT, 1));
		button("cashButton").doClick();
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true, String.format(SEAT, 2));
		await(() -> true);
		assertEquals(new Price(5.00), account.getDue());
	}
}
