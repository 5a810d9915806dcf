// Stand-in for ordermate.database.sales.AbstractTakeawayAccount: an account with no table (takeaway, bar tab), limited by a credit limit when one is set.
package ordermate.database.sales;

import java.math.BigDecimal;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.CreditLimited;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public abstract class AbstractTakeawayAccount extends Account implements CreditLimited {
	public static class Properties extends Account.Properties {
		/** Null or zero: no limit. */
		public static final Property<BigDecimal> CREDIT_LIMIT = new Property<BigDecimal>(AbstractTakeawayAccount.class, "creditLimit", BigDecimal.class);
	}

	protected AbstractTakeawayAccount() {
	}

	protected AbstractTakeawayAccount(User user, Terminal terminal, AccountType type) {
		super(user, terminal, type);
	}

	protected AbstractTakeawayAccount(EventContext context, AccountType type) {
		super(context, type);
	}

	public Price getCreditLimit() {
		BigDecimal limit = get(Properties.CREDIT_LIMIT);
		return limit == null ? Price.ZERO_DOLLAR : new Price(limit.doubleValue());
	}

	public void setCreditLimit(Price limit) {
		set(Properties.CREDIT_LIMIT, limit == null ? null : BigDecimal.valueOf(limit.doubleValue()));
	}

	public boolean hasCreditLimit() {
		return !getCreditLimit().isZero();
	}

	/** What may still be added before the limit: the limit less what is due. */
	public Price getCreditLimitRemaining() {
		return getCreditLimit().subtract(getTotal().subtract(getPaid()));
	}

	/** Whether adding the amount goes over the limit (never without one). */
	public boolean exceedsCreditLimit(Price amount) {
		return hasCreditLimit() && amount.greaterThan(getCreditLimitRemaining());
	}

	public boolean isCreditLimitChangeAllowed() {
		return isOpen();
	}
}
