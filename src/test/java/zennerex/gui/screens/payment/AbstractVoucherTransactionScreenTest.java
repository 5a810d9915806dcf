package zennerex.gui.screens.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.util.Price;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.integration.voucher.VoucherAdministratorRMI;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.giftvoucher.topup.TopupVoucherScreen;

/** Topping up a gift voucher, on the top-up screen the order screen opens. */
class AbstractVoucherTransactionScreenTest {

	private static final String VOUCHER = "3f2a6c1e-8b4d-4e7a-9c15-2d6e0f1a7b93"; // the seeded $50 voucher

	/** Hears the screen's done. */
	public static class ToppedUp {
		GiftVoucherTransaction txn;

		public void got(GiftVoucherTransaction done) {
			txn = done;
		}
	}

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("abstractvouchertransaction");
	}

	/** A quick top-up amount is booked on the voucher, which then holds that much more. */
	@Test
	void aTopUpIsBookedOnTheVoucher() throws Exception {
		TopupVoucherScreen screen = new TopupVoucherScreen(VoucherAdministratorRMI.getInstance().getVoucher(VOUCHER), account());
		ToppedUp toppedUp = new ToppedUp();
		screen.done.connect(toppedUp, "got");
		screen.display();
		button("quickTopup3Button").doClick(); // $20
		PopupAnswerer.answer(() -> screen.getNavBar().getOkButton().doClick());

		assertEquals(new Price(20.00), toppedUp.txn.getAmount());
		assertEquals(new Price(70.00), VoucherAdministratorRMI.getInstance().resyncVoucher(VOUCHER).getCachedValue());
	}

	/** With nothing to charge, no top-up is made and the operator is told to try later. */
	@Test
	void nothingToChargeMakesNoTopUp() throws Exception {
		TopupVoucherScreen screen = new TopupVoucherScreen(VoucherAdministratorRMI.getInstance().getVoucher(VOUCHER), account());
		ToppedUp toppedUp = new ToppedUp();
		screen.done.connect(toppedUp, "got");
		screen.display();
		assertEquals(List.of("Unable to add Voucher Transaction: | Voucher administrator is not contactable, please try later!"),
				PopupAnswerer.answer(() -> screen.gotDone(), true));
		assertEquals(null, toppedUp.txn);
	}
}
