// Stand-in for ordermate.database.finance.giftvoucher.GiftVoucher: a gift voucher; its balance is its top-ups less its redemptions.
package ordermate.database.finance.giftvoucher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.sales.Customer;

public class GiftVoucher extends PersistentObject {
	public static final String TABLE_NAME = "finance_gift_voucher";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(GiftVoucher.class, "ID", Long.class, "id");
		/** The code printed on the card (a UUID). */
		public static final Property<String> UNIQUE_ID = new Property<String>(GiftVoucher.class, "uniqueId", String.class);
		/** The balance as of its last transaction. */
		public static final Property<BigDecimal> CACHED_VALUE = new Property<BigDecimal>(GiftVoucher.class, "cachedValue", BigDecimal.class);
		public static final Property<Customer> CUSTOMER = new Property<Customer>(GiftVoucher.class, "customer", Customer.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(GiftVoucher.class, "creationTime", Date.class);
	}

	public GiftVoucher() {
	}

	public GiftVoucher(String uniqueId) {
		set(Properties.UNIQUE_ID, uniqueId);
		set(Properties.CACHED_VALUE, BigDecimal.ZERO);
		set(Properties.CREATION_TIME, new Date());
	}

	/** The voucher with that code (any case), or null. */
	public static GiftVoucher getByUniqueId(String uniqueId) {
		return PersistenceManager.getObject(GiftVoucher.class, Query.select(GiftVoucher.class)
				.whereFunction("LOWER(" + Properties.UNIQUE_ID.getQualifiedColumn() + ") = LOWER(?)").toString(), uniqueId);
	}

	public String getUniqueId() {
		return get(Properties.UNIQUE_ID);
	}

	public String getLabel() {
		return getUniqueId();
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public void setCustomer(Customer customer) {
		set(Properties.CUSTOMER, customer);
	}

	public Price getCachedValue() {
		BigDecimal value = get(Properties.CACHED_VALUE);
		return value == null ? Price.ZERO_DOLLAR : new Price(value.doubleValue(), 0.0);
	}

	/** Its transactions, oldest first. */
	public List<GiftVoucherTransaction> getTransactions() {
		if (!isPersistent()) {
			return new java.util.ArrayList<GiftVoucherTransaction>();
		}
		return PersistenceManager.getObjectList(GiftVoucherTransaction.class, Query.select(GiftVoucherTransaction.class)
				.equals(GiftVoucherTransaction.Properties.GIFT_VOUCHER, this).orderBy(GiftVoucherTransaction.Properties.ID).toString());
	}

	/** Its active, authorised transactions summed: top-ups less redemptions. */
	public Price getBalance() {
		Price balance = Price.ZERO_DOLLAR;
		for (GiftVoucherTransaction txn : getTransactions()) {
			if (txn.isActive() && txn.isAuthorised()) {
				balance = balance.add(txn.getAmount());
			}
		}
		return balance;
	}

	/** Stores the balance worked out from its transactions. */
	public void recalculate() {
		set(Properties.CACHED_VALUE, getBalance().toBigDecimal());
		save();
	}

	/** When it expires: the latest expiry of its active top-ups, or null when none has one. */
	public Date getExpiryDateTime() {
		Date latest = null;
		for (GiftVoucherTransaction txn : getTransactions()) {
			Date expiry = txn.getExpiryDateTime();
			if (txn.isActive() && txn.isTopup() && expiry != null && (latest == null || expiry.after(latest))) {
				latest = expiry;
			}
		}
		return latest;
	}

	public boolean isExpired() {
		Date expiry = getExpiryDateTime();
		return expiry != null && expiry.before(new Date());
	}

	/** Why redeeming the amount is refused (expired unless ignored, or short), or null when it may be. */
	public VoucherError checkRedeem(Price amount, boolean ignoreExpiry) {
		if (!ignoreExpiry && isExpired()) {
			return VoucherError.EXPIRED;
		}
		return amount.greaterThan(getBalance()) ? VoucherError.INSUFFICIENT_FUNDS : null;
	}
}
