// Stand-in for ordermate.database.finance.SkimTransaction: one line of a skim, the amount of one payment method taken (finance_skim_transaction).
package ordermate.database.finance;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceUnit;

public class SkimTransaction extends PersistentObject {
	public static final String TABLE_NAME = "finance_skim_transaction";

	public static class Properties {
		public static final Property<Skim> SKIM = new Property<Skim>(SkimTransaction.class, "skim", Skim.class);
		public static final Property<FinanceUnit> FINANCE_UNIT = new Property<FinanceUnit>(SkimTransaction.class, "financeUnit", FinanceUnit.class);
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(SkimTransaction.class, "amount", BigDecimal.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(SkimTransaction.class, "systemState", String.class);
	}

	public SkimTransaction() {
	}

	public Price getAmount() {
		BigDecimal amount = get(Properties.AMOUNT);
		return amount == null ? Price.ZERO_DOLLAR : new Price(amount, 0.01);
	}

	public void setAmount(Price amount) {
		set(Properties.AMOUNT, amount.toBigDecimal());
	}

	public FinanceUnit getFinanceUnit() {
		return get(Properties.FINANCE_UNIT);
	}

	public void setFinanceUnit(FinanceUnit unit) {
		set(Properties.FINANCE_UNIT, unit);
	}

	public Skim getSkim() {
		return get(Properties.SKIM);
	}

	void setSkim(Skim skim) {
		set(Properties.SKIM, skim);
	}

	public boolean isActive() {
		return !"DELETED".equals(get(Properties.SYSTEM_STATE));
	}

	public String getLabel() {
		return getFinanceUnit() + " " + getAmount();
	}
}
