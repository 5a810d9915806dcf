// Stand-in for ordermate.database.finance.reconciliation.AbstractReconciliationEntry: one counted amount of a cash drawer reconciliation.
package ordermate.database.finance.reconciliation;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceUnit;

public abstract class AbstractReconciliationEntry extends PersistentObject {
	public static final String TABLE_NAME = "finance_rec_entry";
	public static final String DISCRIMINATOR_COLUMN = "entry_class";

	/** The rows of a reconciliation. */
	public enum RecEntryType {
		FLOAT, ACTUAL_CASH, CASH_OUT, PETTY_CASH, OVERRING, TIPS, CREDIT, WEB
	}

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(AbstractReconciliationEntry.class, "ID", Long.class, "id");
		public static final Property<CashdrawerReconciliation> PARENT = new Property<CashdrawerReconciliation>(AbstractReconciliationEntry.class, "parent",
				CashdrawerReconciliation.class);
		public static final Property<RecEntryType> TYPE = new Property<RecEntryType>(AbstractReconciliationEntry.class, "type", RecEntryType.class, "entry_type");
		public static final Property<BigDecimal> VALUE = new Property<BigDecimal>(AbstractReconciliationEntry.class, "value", BigDecimal.class);
		public static final Property<FinanceUnit> FINANCE_UNIT = new Property<FinanceUnit>(AbstractReconciliationEntry.class, "financeUnit", FinanceUnit.class);
	}

	protected AbstractReconciliationEntry() {
	}

	protected AbstractReconciliationEntry(RecEntryType type) {
		set(Properties.TYPE, type);
		set(Properties.VALUE, BigDecimal.ZERO);
	}

	public RecEntryType getType() {
		return get(Properties.TYPE);
	}

	public Price getValue() {
		BigDecimal value = get(Properties.VALUE);
		return value == null ? Price.ZERO_DOLLAR : new Price(value.doubleValue(), 0.01);
	}

	public void setValue(Price value) {
		set(Properties.VALUE, value.toBigDecimal());
	}

	public FinanceUnit getFinanceUnit() {
		return get(Properties.FINANCE_UNIT);
	}

	public void setFinanceUnit(FinanceUnit unit) {
		set(Properties.FINANCE_UNIT, unit);
	}

	public CashdrawerReconciliation getParent() {
		return get(Properties.PARENT);
	}

	public void setParent(CashdrawerReconciliation parent) {
		set(Properties.PARENT, parent);
	}

	/** Saves it on its own (e.g. after an edit). */
	public void saveChild() {
		save();
	}
}
