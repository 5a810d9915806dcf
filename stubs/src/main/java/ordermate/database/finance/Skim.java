// Stand-in for ordermate.database.finance.Skim: money taken out of a cash drawer during a shift (finance_skim), one line per payment method.
package ordermate.database.finance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;

public class Skim extends PersistentObject {
	public static final String TABLE_NAME = "finance_skim";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(Skim.class, "ID", Long.class, "id");
		public static final Property<User> USER = new Property<User>(Skim.class, "user", User.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(Skim.class, "shift", Shift.class);
		public static final Property<CashDrawer> CASH_DRAWER = new Property<CashDrawer>(Skim.class, "cashDrawer", CashDrawer.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(Skim.class, "creationTime", Date.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(Skim.class, "systemState", String.class);
	}

	Skim() {
	}

	/** A new skim of the drawer now, by the user. */
	public Skim(User user, Shift shift, CashDrawer drawer) {
		set(Properties.USER, user);
		set(Properties.SHIFT, shift);
		set(Properties.CASH_DRAWER, drawer);
		set(Properties.CREATION_TIME, new Date());
		set(Properties.SYSTEM_STATE, "ACTIVE");
	}

	/** The active skims of the drawer in the shift, oldest first. */
	public static List<Skim> getSkims(Shift shift, CashDrawer drawer) {
		return PersistenceManager.getObjectList(Skim.class, "SELECT * FROM " + TABLE_NAME
				+ " WHERE fk_finance_shift = ? AND fk_config_cash_drawer = ? AND system_state = 'ACTIVE' ORDER BY creation_time, id", shift.getID(), drawer.getID());
	}

	/** What the drawer's skims in the shift took of the payment method. */
	public static Price getSkimmed(Shift shift, CashDrawer drawer, FinanceUnit unit) {
		Price total = Price.ZERO_DOLLAR;
		for (Skim skim : getSkims(shift, drawer)) {
			for (SkimTransaction txn : skim.getActiveTransactions()) {
				if (unit.equals(txn.getFinanceUnit())) {
					total = total.add(txn.getAmount());
				}
			}
		}
		return total;
	}

	/** Adds a line taking the amount of the payment method; saved with the skim. */
	public void addTransaction(Price amount, FinanceUnit unit) {
		SkimTransaction txn = new SkimTransaction();
		txn.setAmount(amount);
		txn.setFinanceUnit(unit);
		txn.setSkim(this);
		getTransactions().add(txn);
	}

	public List<SkimTransaction> getTransactions() {
		return getChildren(SkimTransaction.class, SkimTransaction.Properties.SKIM);
	}

	public List<SkimTransaction> getActiveTransactions() {
		List<SkimTransaction> result = new ArrayList<SkimTransaction>();
		for (SkimTransaction txn : getTransactions()) {
			if (txn.isActive()) {
				result.add(txn);
			}
		}
		return result;
	}

	/** The sum of the active lines. */
	public Price getTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (SkimTransaction txn : getActiveTransactions()) {
			total = total.add(txn.getAmount());
		}
		return total;
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	public CashDrawer getCashDrawer() {
		return get(Properties.CASH_DRAWER);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	public String getCreationTimeAsString() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(getCreationTime());
	}

	public String getLabel() {
		return getCashDrawer() + " " + getCreationTimeAsString() + " " + getTotal();
	}
}
