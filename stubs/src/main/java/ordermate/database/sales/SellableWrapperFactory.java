// Stand-in for ordermate.database.sales.SellableWrapperFactory: wraps an item group's lines and voucher transactions as Sellables.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;

public class SellableWrapperFactory {
	public Sellable wrapItem(SalesLineItem line) {
		return new SalesLineItemWrapper(line);
	}

	/** Wraps each line (SalesLineItem) or voucher transaction of the list. */
	public List<Sellable> getSellables(List items) {
		List<Sellable> result = new ArrayList<Sellable>();
		for (Object item : items) {
			if (item instanceof SalesLineItem) {
				result.add(wrapItem((SalesLineItem) item));
			} else if (item instanceof GiftVoucherTransaction) {
				result.add(new VoucherTransactionWrapper((GiftVoucherTransaction) item));
			} else if (item instanceof Sellable) {
				result.add((Sellable) item);
			}
		}
		return result;
	}

	public List<Sellable> getSellables(List items, List<GiftVoucherTransaction> voucherTxns) {
		List<Sellable> result = getSellables(items);
		result.addAll(getSellables(voucherTxns));
		return result;
	}

	/** The group's lines, and for an account its lines not wholly taken back and its active voucher transactions. */
	public List<Sellable> getSellables(ItemGroup group) {
		if (!(group instanceof Account)) {
			return getSellables(group.getItems());
		}
		List<SalesLineItem> left = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : ((Account) group).getAllItemsExcDeleted()) {
			if (item.getQuantity().notEquals(0)) {
				left.add(item);
			}
		}
		List<Sellable> result = getSellables(left);
		result.addAll(getSellables(((Account) group).getActiveVoucherTxns()));
		return result;
	}

	public List<Sellable> getSellables(Account account) {
		return getSellables((ItemGroup) account);
	}

	public List<Sellable> getUnPaidSellables(ItemGroup group) {
		return getSellables(group.getItemHelper().getUnpaidItems());
	}

	public List<Sellable> getUnPaidSellables(Account account) {
		return getUnPaidSellables((ItemGroup) account);
	}

	/** The sold objects of the Sellables that are of the class. */
	public <T> List<T> getSellingObjectsAs(List<Sellable> sellables, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Sellable sellable : sellables) {
			if (type.isInstance(sellable.getSellingObject())) {
				result.add(type.cast(sellable.getSellingObject()));
			}
		}
		return result;
	}
}
