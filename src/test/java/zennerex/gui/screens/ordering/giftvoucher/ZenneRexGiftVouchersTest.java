package zennerex.gui.screens.ordering.giftvoucher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.VoucherTransactionReturner;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class ZenneRexGiftVouchersTest {

	private static final String VOUCHER = "3f2a6c1e-8b4d-4e7a-9c15-2d6e0f1a7b93"; // the seeded $50 voucher

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("giftvouchers");
	}

	/** Presses the button of this name or text on the screen now shown; gives the popups answered. */
	private static List<String> press(String button, Object... answers) throws Exception {
		AbstractScreen shown = ScreenResource.getScreen();
		AbstractButton onNav = PopupAnswerer.button(shown.getNavBar(), button);
		AbstractButton pressed = onNav != null ? onNav : (AbstractButton) PopupAnswerer.named(shown.getMainArea(), button);
		return PopupAnswerer.answer(() -> (pressed != null ? pressed : PopupAnswerer.button(shown.getMainArea(), button)).doClick(), answers);
	}

	/** The keyboard keys that type this id, then OK. */
	private static String typed(String id) {
		StringBuilder keys = new StringBuilder("Clear");
		for (char key : id.toCharArray()) {
			keys.append(",key_").append(key);
		}
		return keys + ",OK";
	}

	/** OR41 + OR31: Config -> Voucher Purchase, the voucher's id typed, OK -> $20, OK: a $20 top-up of that voucher is on the tab and its bill. */
	@Test
	void voucherTopUpIsAddedToTheAccount() throws Exception {
		AccountItems screen = OrderScreen.openTab("Gift");
		press("Config");
		press("giftVouchers", typed(VOUCHER));
		press("quickTopup3Button");
		press("OK");
		GiftVoucherTransaction topUp = screen.getAccount().getVoucherTxns().get(0);
		assertEquals(VOUCHER + " 20.00", topUp.getGiftVoucher().getUniqueId() + " " + topUp.getAmount());
		PopupAnswerer.answer(() -> screen.getNavBar().getPrintButton().doClick());
		assertTrue(OrderScreen.receipts().contains("\n1 x Voucher Top-up " + VOUCHER + "  20.00\nTotal  20.00\n"), OrderScreen.receipts());
	}

	/** OR41: a malformed id is not found and nothing is sold; an unknown well-formed one -> "Create?" Yes: it is made and topped up by $10. */
	@Test
	void unknownVoucherIsCreatedOnlyForAWellFormedId() throws Exception {
		AccountItems screen = OrderScreen.openTab("NewGift");
		press("Config");
		assertEquals("Getting Voucher Unsuccessful: | Voucher id 777 is not found!", press("giftVouchers", typed("777"), true).get(1));
		assertEquals(0, screen.getAccount().getVoucherTxns().size());
		String id = "0c1d2e3f-4a5b-4c6d-8e7f-9a0b1c2d3e4f";
		assertEquals("New Voucher! Create?", press("giftVouchers", typed(id), true).get(1).split(":")[0]);
		press("quickTopup1Button");
		press("OK");
		GiftVoucherTransaction topUp = screen.getAccount().getVoucherTxns().get(0);
		assertEquals(id + " 10.00", topUp.getGiftVoucher().getUniqueId() + " " + topUp.getAmount());
	}

	/** OR41: Auto-create voucher: the seeded provider makes a new voucher, which is topped up by $10. */
	@Test
	void anAutoCreatedVoucherIsToppedUp() throws Exception {
		AccountItems screen = OrderScreen.openTab("AutoGift");
		press("Config");
		press("giftVouchers", "Auto-create voucher");
		press("quickTopup1Button");
		press("OK");
		GiftVoucherTransaction topUp = screen.getAccount().getVoucherTxns().get(0);
		assertEquals(36, topUp.getGiftVoucher().getUniqueId().length());
		assertEquals("10.00", topUp.getAmount().toString());
	}

	/** PA33: a $10 top-up entered by mistake and deleted from the order: the voucher holds what it held before, and the tab owes nothing. */
	@Test
	void aDeletedTopUpLeavesTheVoucherAsBefore() throws Exception {
		Price before = GiftVoucher.getByUniqueId(VOUCHER).getCachedValue();
		AccountItems screen = OrderScreen.openTab("Mistake");
		press("Config");
		press("giftVouchers", typed(VOUCHER));
		press("quickTopup1Button");
		press("OK");
		// the top-up line's delete, as the order screen does it
		PopupAnswerer.answer(() -> new VoucherTransactionReturner(new ZennerexGuiHandler()).returnTransaction(screen.getAccount().getVoucherTxns().get(0),
				LoginManager.getEventContext()));
		assertEquals(before, GiftVoucher.getByUniqueId(VOUCHER).getCachedValue());
		assertEquals(Price.ZERO_DOLLAR, screen.getAccount().getTotal());
	}

	/** PA33 + PA9: a Cola and a $10 top-up saved; table 2 opened again, the top-up deleted: the bill is the Cola's, a voucher may pay it, and the voucher holds what it held before. */
	@Test
	void aTopUpDeletedAfterSaveLeavesTheBillToItsItems() throws Exception {
		Price before = GiftVoucher.getByUniqueId(VOUCHER).getCachedValue();
		AccountItems order = OrderScreen.openTable(2, 2);
		order.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		press("Config");
		press("giftVouchers", typed(VOUCHER));
		press("quickTopup1Button");
		press("OK");
		OrderScreen.save(order);
		Ordering.getInstance().startAccountOrdering(PersistenceManager.getByID(order.getAccount().getID(), Account.class));
		AccountItems reopened = (AccountItems) ScreenResource.getScreen();
		// the top-up line's delete, as the order screen does it
		PopupAnswerer.answer(() -> new VoucherTransactionReturner(new ZennerexGuiHandler()).returnTransaction(reopened.getAccount().getVoucherTxns().get(0),
				LoginManager.getEventContext()));
		press("Pay");
		assertEquals("4.50 true", reopened.getAccount().getTotal() + " " + PayTerminal.button("voucherButton").isEnabled());
		assertEquals(before, GiftVoucher.getByUniqueId(VOUCHER).getCachedValue());
		press("back");
	}
}
