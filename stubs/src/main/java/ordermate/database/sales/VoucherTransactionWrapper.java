// Stand-in for ordermate.database.sales.VoucherTransactionWrapper: a gift voucher sale or top-up shown as a sold line.
package ordermate.database.sales;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;

public class VoucherTransactionWrapper implements Sellable {
	private final GiftVoucherTransaction txn;

	public VoucherTransactionWrapper(GiftVoucherTransaction txn) {
		this.txn = txn;
	}

	public GiftVoucherTransaction getSellingObject() {
		return txn;
	}

	public Account getAccount() {
		return txn.getAccount();
	}

	public Customer getCustomer() {
		return null;
	}

	public int getCourse() {
		return 0;
	}

	public int getSeat() {
		return 0;
	}

	public Price getPrice() {
		return txn.getAmount();
	}

	public Price getItemLevelPrice() {
		return getPrice();
	}

	public SalesQuantity getQuantity() {
		return SalesQuantity.ONE;
	}

	public SalesQuantity getSavedQuantity(boolean includeRefunds) {
		return txn.isPersistent() ? SalesQuantity.ONE : SalesQuantity.ZERO;
	}

	public List<SalesItem> getSalesItems() {
		return Collections.emptyList();
	}

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		return Collections.emptyList();
	}

	public String getDisplayablePriceLevels() {
		return "";
	}

	public boolean hasDisplayablePriceLevels() {
		return false;
	}

	public String getGenericIcon() {
		return "/ordermate/images/giftvoucher.png";
	}

	public boolean hasGenericIcon() {
		return true;
	}

	public boolean hasFinanceTransactions() {
		return txn.getFinanceTransaction() != null;
	}

	public boolean isModifiable(EventContext context) {
		return !txn.isPersistent();
	}

	public boolean isPersistent() {
		return txn.isPersistent();
	}

	public boolean isPriceAdjustable() {
		return false;
	}

	public boolean isPriceEdited() {
		return false;
	}

	public boolean isPrinted() {
		return txn.isPersistent();
	}

	public boolean isQuantifiable() {
		return false;
	}

	public boolean isRefund() {
		return txn.isTopupReversal();
	}

	public boolean isSplittable() {
		return false;
	}

	public boolean isUpgradeable() {
		return false;
	}

	public boolean canBeHeld() {
		return false;
	}

	public String getLabel() {
		return (txn.isTopup() ? "Voucher Top-up " : "Voucher ") + txn.getGiftVoucher().getLabel();
	}

	public String getIcon() {
		return getGenericIcon();
	}

	public Color getBackgroundColor() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}
}
