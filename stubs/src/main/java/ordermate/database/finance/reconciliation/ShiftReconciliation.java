// Stand-in for ordermate.database.finance.reconciliation.ShiftReconciliation: the reconciliation of a shift, one per cash drawer used.
package ordermate.database.finance.reconciliation;

import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;

public class ShiftReconciliation extends PersistentObject {
	public static final String TABLE_NAME = "finance_rec_shift";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(ShiftReconciliation.class, "ID", Long.class, "id");
		public static final Property<Shift> SHIFT = new Property<Shift>(ShiftReconciliation.class, "shift", Shift.class);
		public static final Property<User> USER = new Property<User>(ShiftReconciliation.class, "user", User.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(ShiftReconciliation.class, "creationTime", Date.class);
		public static final Property<Boolean> COMPLETED = new Property<Boolean>(ShiftReconciliation.class, "completed", boolean.class);
	}

	public ShiftReconciliation() {
	}

	public ShiftReconciliation(Shift shift, User user) {
		set(Properties.SHIFT, shift);
		set(Properties.USER, user);
		set(Properties.CREATION_TIME, new Date());
	}

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public boolean isCompleted() {
		return get(Properties.COMPLETED);
	}

	public List<CashdrawerReconciliation> getCashdrawerReconciliations() {
		return getChildren(CashdrawerReconciliation.class, CashdrawerReconciliation.Properties.PARENT);
	}

	/** The drawer's reconciliation, begun (with an entry for every row to count) when there is none yet. */
	public CashdrawerReconciliation getCashDrawerReconciliation(CashDrawer drawer) {
		for (CashdrawerReconciliation rec : getCashdrawerReconciliations()) {
			if (drawer.equals(rec.getCashDrawer())) {
				return rec;
			}
		}
		CashdrawerReconciliation rec = new CashdrawerReconciliation(this, drawer);
		getCashdrawerReconciliations().add(rec);
		return rec;
	}
}
