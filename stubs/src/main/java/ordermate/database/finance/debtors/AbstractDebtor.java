// Stand-in for ordermate.database.finance.debtors.AbstractDebtor: an account that sales are charged to and payments paid into; its balance is its sales less its payments.
package ordermate.database.finance.debtors;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Lockable;
import ordermate.database.RequiredFields;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.users.User;
import ordermate.services.finance.debtors.StatusDebtorSalesFilter;

/**
 * A credit limit of zero means no limit. Sales are due their terms' days after the sale. The row is
 * locked by a terminal and user while someone works on it (lock_terminal, lock_user).
 */
public abstract class AbstractDebtor extends PersistentObject implements Lockable, CreditLimited, RequiredFields {
	public static final String TABLE_NAME = "finance_debtor";
	public static final String DISCRIMINATOR_COLUMN = "debtor_class";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(AbstractDebtor.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(AbstractDebtor.class, "label", String.class);
		public static final Property<BigDecimal> CREDIT_LIMIT = new Property<BigDecimal>(AbstractDebtor.class, "creditLimit", BigDecimal.class);
		public static final Property<DebtorGroup> GROUP = new Property<DebtorGroup>(AbstractDebtor.class, "group", DebtorGroup.class);
		public static final Property<Boolean> NOTE_REQUIRED = new Property<Boolean>(AbstractDebtor.class, "noteRequired", boolean.class);
		/** Days after a sale that it is due. */
		public static final Property<Integer> TERMS = new Property<Integer>(AbstractDebtor.class, "terms", int.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(AbstractDebtor.class, "creationTime", Date.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(AbstractDebtor.class, "systemState", String.class);
		public static final Property<Terminal> LOCK_TERMINAL = new Property<Terminal>(AbstractDebtor.class, "lockTerminal", Terminal.class, "lock_terminal");
		public static final Property<User> LOCK_USER = new Property<User>(AbstractDebtor.class, "lockUser", User.class, "lock_user");
	}

	/** What a new debtor must have before it is saved. */
	public static final List<Property> REQUIRED_FIELDS = Arrays.asList(new Property[] { Properties.LABEL, Properties.GROUP });

	/** Days after a sale that it is due. */
	public static class Terms {
		private final int days;

		public Terms(int days) {
			this.days = days;
		}

		public int getDays() {
			return days;
		}

		public String toString() {
			return days + " days";
		}
	}

	private transient List<DebtorSale> sales;
	private transient List<DebtorPayment> payments;

	protected AbstractDebtor() {
		set(Properties.CREATION_TIME, new Date());
		set(Properties.SYSTEM_STATE, "ACTIVE");
		set(Properties.CREDIT_LIMIT, BigDecimal.ZERO);
	}

	/** The discriminator values of the debtor types. */
	public static List<String> getTypes() {
		return Arrays.asList(new String[] { CustomerDebtor.DISCRIMINATOR_VALUE, RoomAccount.DISCRIMINATOR_VALUE, SimpleDebtor.DISCRIMINATOR_VALUE });
	}

	/** Its discriminator value, e.g. "ROOM". */
	public String getType() {
		return PersistenceManager.getDiscriminatorValue(getClass());
	}

	// ====== details ======

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public void setLabel(String label) {
		set(Properties.LABEL, label);
	}

	public DebtorGroup getGroup() {
		return get(Properties.GROUP);
	}

	public void setGroup(DebtorGroup group) {
		set(Properties.GROUP, group);
	}

	public boolean isNoteRequired() {
		return get(Properties.NOTE_REQUIRED);
	}

	public void setNoteRequired(Boolean required) {
		set(Properties.NOTE_REQUIRED, Boolean.TRUE.equals(required));
	}

	public String getIcon() {
		return "/zennerex/images/addCard.png";
	}

	/** Debtor types with payment terms. */
	public boolean hasTerms() {
		return true;
	}

	public Terms getTermsValue() {
		return new Terms(get(Properties.TERMS));
	}

	public void setTermsValue(Terms terms) {
		set(Properties.TERMS, terms == null ? 0 : terms.getDays());
	}

	// ====== customer ======

	public boolean canAddCustomer() {
		return false;
	}

	public boolean hasCustomer() {
		return false;
	}

	/**
	 * The debtor to use from now on: a debtor given a customer becomes a customer debtor, one whose
	 * customer is removed a simple debtor (same row, other type).
	 */
	public AbstractDebtor addCustomer(Customer customer) {
		AbstractDebtor result = customer == null ? new SimpleDebtor() : new CustomerDebtor();
		if (isPersistent()) {
			PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET " + DISCRIMINATOR_COLUMN + " = ? WHERE id = ?", new Object[] { result.getType(), getID() });
			result = PersistenceManager.getByID(getID(), AbstractDebtor.class);
		}
		result.copyDetails(this);
		if (customer != null) {
			((CustomerDebtor) result).setCustomer(customer);
		}
		return result;
	}

	/** Takes the other debtor's stored details (name, limit, group, terms...). */
	protected void copyDetails(AbstractDebtor other) {
		for (Property p : PersistenceManager.getProperties(AbstractDebtor.class)) {
			if (p.getOwner() == AbstractDebtor.class && p.isStored()) {
				set(p, other.values.get(p));
			}
		}
	}

	/** Moves the other (saved) debtor's sales and payments to this saved debtor and deletes the other's row. */
	protected void takeOver(AbstractDebtor other) {
		PersistenceManager.executeUpdate("UPDATE " + DebtorSale.TABLE_NAME + " SET " + DebtorSale.Properties.DEBTOR.getColumn() + " = ? WHERE "
				+ DebtorSale.Properties.DEBTOR.getColumn() + " = ?", new Object[] { getID(), other.getID() });
		PersistenceManager.executeUpdate("UPDATE " + DebtorPayment.TABLE_NAME + " SET " + DebtorPayment.Properties.DEBTOR.getColumn() + " = ? WHERE "
				+ DebtorPayment.Properties.DEBTOR.getColumn() + " = ?", new Object[] { getID(), other.getID() });
		PersistenceManager.executeUpdate("UPDATE " + Account.TABLE_NAME + " SET " + Account.Properties.DEBTOR.getColumn() + " = ? WHERE "
				+ Account.Properties.DEBTOR.getColumn() + " = ?", new Object[] { getID(), other.getID() });
		other.delete();
		refresh();
	}

	// ====== sales and payments ======

	/** Every sale charged to it, oldest first. */
	public List<DebtorSale> getSales() {
		if (sales == null) {
			sales = getChildren(DebtorSale.class, DebtorSale.Properties.DEBTOR);
		}
		return sales;
	}

	/** Every payment paid into it, oldest first. */
	public List<DebtorPayment> getPayments() {
		if (payments == null) {
			payments = getChildren(DebtorPayment.class, DebtorPayment.Properties.DEBTOR);
		}
		return payments;
	}

	/** Reads the sales and payments again on next use. */
	public void refresh() {
		sales = null;
		payments = null;
	}

	/** Charges the account's balance to this debtor, saving the sale and the account (now the debtor's) at once. */
	public DebtorSale addSale(Account account, FinanceTransactionContext context, String note) {
		DebtorSale sale = new DebtorSale(this, account, account.getTotal().subtract(account.getPaid()), note);
		getSales().add(sale);
		sale.save();
		account.setDebtor(this);
		account.save();
		return sale;
	}

	/** Records a payment into this debtor (saved with it), against the sale or unallocated (null). */
	public DebtorPayment addPayment(ordermate.database.finance.transactions.FinanceTransaction txn, Price amount, DebtorSale sale) {
		DebtorPayment payment = new DebtorPayment(this, txn, amount, sale);
		getPayments().add(payment);
		return payment;
	}

	public List<DebtorSale> getUnpaidSales() {
		List<DebtorSale> unpaid = new ArrayList<DebtorSale>();
		for (DebtorSale sale : getSales()) {
			if (sale.getOwing().greaterThan(Price.ZERO_NO_ROUND)) {
				unpaid.add(sale);
			}
		}
		return unpaid;
	}

	public List<DebtorSale> getPaidSales() {
		List<DebtorSale> paid = new ArrayList<DebtorSale>(getSales());
		paid.removeAll(getUnpaidSales());
		return paid;
	}

	public List<DebtorSale> getFilteredPaidSales(StatusDebtorSalesFilter filter) {
		return filter.filter(getPaidSales(), this);
	}

	public List<DebtorSale> getFilteredUnpaidSales(StatusDebtorSalesFilter filter) {
		return filter.filter(getUnpaidSales(), this);
	}

	/** Payments not allocated to a sale nor applied to an account: refunds and adjustments as well as payments not yet applied to one. */
	public List<DebtorPayment> getUnsettledPayments() {
		List<DebtorPayment> unsettled = new ArrayList<DebtorPayment>();
		for (DebtorPayment payment : getPayments()) {
			if (!payment.hasDebtorSale() && !payment.isMoved()) {
				unsettled.add(payment);
			}
		}
		return unsettled;
	}

	/** Its sales (with tips) less its payments (those applied to an account no longer count). */
	public Price getAmountOutstanding() {
		return getAmountOutstanding(null);
	}

	/** Its balance at the end given (null: now): the sales and payments made by then, counted as getAmountOutstanding counts them. */
	private Price getAmountOutstanding(Date end) {
		Price balance = Price.ZERO_DOLLAR;
		for (DebtorSale sale : getSales()) {
			if (end == null || !sale.getSaleDate().after(end)) {
				balance = balance.add(sale.getAmount());
			}
		}
		for (DebtorPayment payment : getPayments()) {
			Date time = payment.getCreationTime();
			if ((payment.hasDebtorSale() || !payment.isMoved()) && (end == null || time != null && !time.after(end))) {
				balance = balance.subtract(payment.getAmount());
			}
		}
		return balance;
	}

	public boolean hasOutstanding() {
		return getAmountOutstanding().greaterThan(Price.ZERO_NO_ROUND);
	}

	public boolean hasAmount() {
		return !getAmountOutstanding().isZero();
	}

	/** The due date of a sale made then. */
	public Date getDueDate(Date saleDate) {
		Calendar due = Calendar.getInstance();
		due.setTime(saleDate);
		due.add(Calendar.DATE, getTermsValue().getDays());
		return due.getTime();
	}

	/** When the oldest unpaid sale is due, or null. */
	public Date getEarliestDueDate() {
		Date earliest = null;
		for (DebtorSale sale : getUnpaidSales()) {
			Date due = getDueDate(sale.getSaleDate());
			if (earliest == null || due.before(earliest)) {
				earliest = due;
			}
		}
		return earliest;
	}

	public boolean hasOverdue() {
		Date earliest = getEarliestDueDate();
		return earliest != null && earliest.before(new Date());
	}

	// ====== credit limit ======

	public Price getCreditLimit() {
		BigDecimal limit = get(Properties.CREDIT_LIMIT);
		return limit == null ? Price.ZERO_DOLLAR : new Price(limit.doubleValue(), 0.01);
	}

	public void setCreditLimit(Price limit) {
		set(Properties.CREDIT_LIMIT, limit == null ? BigDecimal.ZERO : limit.toBigDecimal());
	}

	public boolean isCreditLimited() {
		return getCreditLimit().greaterThan(Price.ZERO_NO_ROUND);
	}

	public Price getCreditLimitRemaining() {
		return getCreditLimit().subtract(getAmountOutstanding());
	}

	/** Charging the amount would take the balance past a set limit. */
	public boolean exceedsCreditLimit(Price amount) {
		return isCreditLimited() && getAmountOutstanding().add(amount).greaterThan(getCreditLimit());
	}

	public boolean isCreditLimitChangeAllowed() {
		return true;
	}

	// ====== locking ======

	public User getUser() {
		return get(Properties.LOCK_USER);
	}

	public boolean isLocked() {
		return getLinkID(Properties.LOCK_TERMINAL) != null;
	}

	/** Locked by this user at this terminal. */
	public boolean isLocked(User user) {
		return isLockedBy(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	/** Takes the lock where it is free or already this terminal's; false when another terminal holds it. */
	public boolean lock(User user) {
		return lockRow(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	/** Locks again after the row was read afresh (the lock state comes from the database). */
	public boolean relock(User user) {
		return lock(user);
	}

	public void unlock() {
		unlockRow(Properties.LOCK_TERMINAL, Properties.LOCK_USER);
	}

	// ====== statements ======

	/** Prints its unpaid sales and balance. */
	public void printStatementDockets(EventContext context, Set<VirtualPrinter> printers) {
		StringBuilder text = new StringBuilder(getLabel() + "\n");
		for (DebtorSale sale : getUnpaidSales()) {
			text.append(DATE.format(sale.getSaleDate())).append("  due ").append(DATE.format(getDueDate(sale.getSaleDate()))).append("  ")
					.append(sale.getOwing()).append('\n');
		}
		text.append("Outstanding: ").append(getAmountOutstanding()).append('\n');
		print("Statement", text.toString(), printers);
	}

	/**
	 * Prints its sales and payments between the dates, the last date's included, and its balance at the end of the last date; a
	 * payment applied to an account no longer counts, as in that balance.
	 */
	public void printActivityStatementDockets(Date from, Date to, EventContext context, Set<VirtualPrinter> printers) throws IOException {
		StringBuilder text = new StringBuilder(getLabel() + "\n" + DATE.format(from) + " - " + DATE.format(to) + "\n");
		Date end = DateTimeUtils.getEndOfDay(to);
		for (DebtorSale sale : getSales()) {
			if (!sale.getSaleDate().before(from) && !sale.getSaleDate().after(end)) {
				text.append(DATE.format(sale.getSaleDate())).append("  Sale     ").append(sale.getAmount()).append('\n');
			}
		}
		for (DebtorPayment payment : getPayments()) {
			Date time = payment.getCreationTime();
			if ((payment.hasDebtorSale() || !payment.isMoved()) && time != null && !time.before(from) && !time.after(end)) {
				text.append(DATE.format(time)).append("  Payment  ").append(payment.getAmount()).append('\n');
			}
		}
		text.append("Outstanding: ").append(getAmountOutstanding(end)).append('\n');
		print("Activity Statement", text.toString(), printers);
	}

	private static final java.text.SimpleDateFormat DATE = new java.text.SimpleDateFormat("dd/MM/yyyy");

	private static void print(String title, String text, Set<VirtualPrinter> printers) {
		for (VirtualPrinter printer : printers) {
			printer.printDocket(title, text);
		}
	}
}
