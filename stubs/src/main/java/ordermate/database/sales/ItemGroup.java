// Stand-in for ordermate.database.sales.ItemGroup: a group of sold items that is paid as one (an account, a split, a seat).
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.persistence.Displayable;
import ordermate.database.EventContext;
import ordermate.database.Lockable;
import ordermate.database.Payable;
import ordermate.database.finance.priceadjustment.PriceAdjustable;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;

public interface ItemGroup extends Payable, Lockable, Displayable, PriceAdjustable {
	Long getID();

	boolean isPersistent();

	Account getAccount();

	/** The items of the group, unpaid and paid. */
	List<SalesLineItem> getItems();

	List<SalesLineItem> getAllItemsModifiable();

	ItemHelper getItemHelper();

	ItemHelper getPriceAdjHelper();

	List<SalesPriceAdjustment> getPriceAdjustments();

	/** Takes the adjustment off every item of the group. */
	void removePriceAdjustment(SalesPriceAdjustment adjustment, EventContext context);

	boolean isDiscounted();

	boolean allowsAdvancedPriceAdjustments();

	Customer getCustomer();

	boolean hasCustomer();

	/** Sets the customer; the items that now belong to the customer. */
	List<SalesLineItem> setCustomer(Customer customer, EventContext context);

	int getNumPatrons();

	boolean usesSeatNums();

	boolean isOpen();
}
