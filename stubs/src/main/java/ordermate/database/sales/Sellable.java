// Stand-in for ordermate.database.sales.Sellable: one line that can be shown, sold, split or refunded (an item or a voucher transaction).
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;

public interface Sellable extends Displayable {
	/** The object sold: a SalesLineItem or a GiftVoucherTransaction. */
	Object getSellingObject();

	Account getAccount();

	Customer getCustomer();

	int getCourse();

	int getSeat();

	Price getPrice();

	Price getItemLevelPrice();

	SalesQuantity getQuantity();

	SalesQuantity getSavedQuantity(boolean includeRefunds);

	List<SalesItem> getSalesItems();

	List<SalesPriceAdjustment> getPriceAdjustments();

	String getDisplayablePriceLevels();

	boolean hasDisplayablePriceLevels();

	String getGenericIcon();

	boolean hasGenericIcon();

	boolean hasFinanceTransactions();

	boolean isModifiable(EventContext context);

	boolean isPersistent();

	boolean isPriceAdjustable();

	boolean isPriceEdited();

	boolean isPrinted();

	boolean isQuantifiable();

	boolean isRefund();

	boolean isSplittable();

	boolean isUpgradeable();

	boolean canBeHeld();
}
