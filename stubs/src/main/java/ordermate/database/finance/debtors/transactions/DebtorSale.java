// Stand-in for ordermate.database.finance.debtors.transactions.DebtorSale: a closed account charged to a debtor.
package ordermate.database.finance.debtors.transactions;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;

public class DebtorSale extends PersistentObject {
	public static final String TABLE_NAME = "finance_debtor_sale";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(DebtorSale.class, "ID", Long.class, "id");
		public static final Property<AbstractDebtor> DEBTOR = new Property<AbstractDebtor>(DebtorSale.class, "debtor", AbstractDebtor.class);
		public static final Property<Account> SALE_ACCOUNT = new Property<Account>(DebtorSale.class, "saleAccount", Account.class);
		public static final Property<Date> SALE_DATE = new Property<Date>(DebtorSale.class, "saleDate", Date.class);
		/** What was charged, without the tip. */
		public static final Property<BigDecimal> TOTAL = new Property<BigDecimal>(DebtorSale.class, "total", BigDecimal.class);
		public static final Property<BigDecimal> TIP = new Property<BigDecimal>(DebtorSale.class, "tip", BigDecimal.class);
		public static final Property<String> NOTE = new Property<String>(DebtorSale.class, "note", String.class);
		/** For a refund of a sale's items: that sale. */
		public static final Property<DebtorSale> REFUNDED_SALE = new Property<DebtorSale>(DebtorSale.class, "refundedSale", DebtorSale.class);
	}

	private transient List<DebtorPayment> payments;
	private transient List<DebtorSale> refunds;

	public DebtorSale() {
	}

	public DebtorSale(AbstractDebtor debtor, Account account, Price total, String note) {
		set(Properties.DEBTOR, debtor);
		set(Properties.SALE_ACCOUNT, account);
		set(Properties.SALE_DATE, new Date());
		set(Properties.TOTAL, total.toBigDecimal());
		set(Properties.NOTE, note);
	}

	public AbstractDebtor getDebtor() {
		return get(Properties.DEBTOR);
	}

	public void setDebtor(AbstractDebtor debtor) {
		set(Properties.DEBTOR, debtor);
	}

	public Account getSaleAccount() {
		return get(Properties.SALE_ACCOUNT);
	}

	public Date getSaleDate() {
		return get(Properties.SALE_DATE);
	}

	public String getNote() {
		return get(Properties.NOTE);
	}

	public Price getTotal() {
		return price(get(Properties.TOTAL));
	}

	public Price getTip() {
		return price(get(Properties.TIP));
	}

	public void setTip(Price tip) {
		set(Properties.TIP, tip == null ? null : tip.toBigDecimal());
	}

	/** What the debtor owes for it: the total and the tip. */
	public Price getAmount() {
		return getTotal().add(getTip());
	}

	/** The payments allocated to it. */
	public List<DebtorPayment> getPayments() {
		if (payments == null) {
			payments = isPersistent() ? PersistenceManager.getObjectList(DebtorPayment.class, Query.select(DebtorPayment.class)
					.equals(DebtorPayment.Properties.DEBTOR_SALE, this).orderBy(DebtorPayment.Properties.ID).toString()) : new java.util.ArrayList<DebtorPayment>();
		}
		return payments;
	}

	/** For a refund of a sale's items: that sale, else null. */
	public DebtorSale getRefundedSale() {
		return get(Properties.REFUNDED_SALE);
	}

	public void setRefundedSale(DebtorSale sale) {
		set(Properties.REFUNDED_SALE, sale);
	}

	/** The refunds of its items (negative sales). */
	public List<DebtorSale> getRefunds() {
		if (refunds == null) {
			refunds = isPersistent() ? PersistenceManager.getObjectList(DebtorSale.class, Query.select(DebtorSale.class)
					.equals(Properties.REFUNDED_SALE, this).orderBy(Properties.ID).toString()) : new java.util.ArrayList<DebtorSale>();
		}
		return refunds;
	}

	/** The payments allocated to it that were not refunded. */
	public Price getPaid() {
		Price paid = Price.ZERO_DOLLAR;
		for (DebtorPayment payment : getPayments()) {
			if (!payment.isRefunded()) {
				paid = paid.add(payment.getAmount());
			}
		}
		return paid;
	}

	/**
	 * The amount less the refunds of its items and the payments allocated to it that were not refunded. A refund of a sale's items
	 * owes nothing itself: it is taken off what that sale owes.
	 */
	public Price getOwing() {
		if (getRefundedSale() != null) {
			return Price.ZERO_DOLLAR;
		}
		Price owing = getAmount().subtract(getPaid());
		for (DebtorSale refund : getRefunds()) {
			owing = owing.add(refund.getAmount());
		}
		return owing;
	}

	/** Reads its payments and refunds again on next use. */
	public void refresh() {
		payments = null;
		refunds = null;
	}

	/** Some of its account's items were refunded. */
	public boolean hasSomeRefunded() {
		for (SalesLineItem item : getSaleAccount().getAllItems()) {
			for (SalesItemQuantity q : item.getSalesItemQuantities()) {
				if (q.isRefunded()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every item of its account was refunded. */
	public boolean hasAllRefunded() {
		List<SalesLineItem> items = getSaleAccount().getAllItems();
		for (SalesLineItem item : items) {
			if (item.getSavedQuantity(true).getValue().signum() > 0) {
				return false;
			}
		}
		return !items.isEmpty();
	}

	public String getLabel() {
		Account account = getSaleAccount();
		return (account == null ? "" : account.getLabel() + " ") + getAmount();
	}

	private static Price price(BigDecimal value) {
		return value == null ? Price.ZERO_DOLLAR : new Price(value.doubleValue(), 0.0);
	}
}
