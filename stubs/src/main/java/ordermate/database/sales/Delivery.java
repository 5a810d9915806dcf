// Stand-in for ordermate.database.sales.Delivery: a driver's run with the phone orders it carries (sales_delivery).
package ordermate.database.sales;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.Lockable;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class Delivery extends PersistentObject implements Lockable {
	public static final String TABLE_NAME = "sales_delivery";
	public static final String DELIVERY_ASSIGNED = "ASSIGNED";
	public static final String DELIVERY_RETURNED = "RETURNED";
	public static final String DELIVERY_PAID = "PAID";
	public static final String DELIVERY_DELETED = "DELETED";

	public static class Properties {
		public static final Property<User> DRIVER = new Property<User>(Delivery.class, "driver", User.class, "fk_driver");
		public static final Property<String> EXT_DRIVER_ID = new Property<String>(Delivery.class, "extDriverId", String.class);
		public static final Property<String> EXT_DRIVER_NAME = new Property<String>(Delivery.class, "extDriverName", String.class);
		public static final Property<String> DELIVERY_STATE = new Property<String>(Delivery.class, "deliveryState", String.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(Delivery.class, "shift", Shift.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(Delivery.class, "creationTime", Date.class);
		public static final Property<Date> RETURNED_TIME = new Property<Date>(Delivery.class, "returnedTime", Date.class);
		public static final Property<Terminal> LOCK_TERMINAL = new Property<Terminal>(Delivery.class, "lockTerminal", Terminal.class, "lock_terminal");
		public static final Property<User> LOCK_USER = new Property<User>(Delivery.class, "lockUser", User.class, "lock_user");
	}


	protected Delivery() {
	}

	/** A new run of the driver in the shift. */
	public Delivery(User driver, Shift shift) {
		set(Properties.DRIVER, driver);
		set(Properties.SHIFT, shift);
		set(Properties.DELIVERY_STATE, DELIVERY_ASSIGNED);
		set(Properties.CREATION_TIME, new Date());
	}

	// ====== finding ======

	/** The driver's run that is out (assigned), or null. */
	public static Delivery getCurrentDelivery(User driver) {
		return PersistenceManager.getObject(Delivery.class, Query.select(Delivery.class).equals(Properties.DRIVER, driver)
				.equals(Properties.DELIVERY_STATE, DELIVERY_ASSIGNED).toString());
	}

	/** The driver's runs back and not yet settled. */
	public static List<Delivery> getReturnedDeliveries(User driver) {
		return PersistenceManager.getObjectList(Delivery.class, Query.select(Delivery.class).equals(Properties.DRIVER, driver)
				.equals(Properties.DELIVERY_STATE, DELIVERY_RETURNED).orderBy(Properties.CREATION_TIME).toString());
	}

	/** The runs of the shift that are back or settled. */
	public static List<Delivery> getCompletedDeliveries(Shift shift) {
		return PersistenceManager.getObjectList(Delivery.class, "SELECT * FROM sales_delivery WHERE " + Properties.SHIFT.getColumn()
				+ " = ? AND delivery_state IN ('RETURNED', 'PAID') ORDER BY creation_time", new Object[] { shift });
	}

	// ====== values ======

	public User getDriver() {
		return get(Properties.DRIVER);
	}

	public String getExtDriverId() {
		return get(Properties.EXT_DRIVER_ID);
	}

	public String getExtDriverName() {
		return get(Properties.EXT_DRIVER_NAME);
	}

	public String getDeliveryState() {
		return get(Properties.DELIVERY_STATE);
	}

	/** The user holding the lock, or null. */
	public User getUser() {
		return get(Properties.LOCK_USER);
	}

	/** The orders of the run. */
	public List<PhoneAccount> getAccounts() {
		return getChildren(PhoneAccount.class, PhoneAccount.Properties.DELIVERY);
	}

	public void addAccount(PhoneAccount account) {
		account.setDelivery(this);
		getAccounts().add(account);
	}

	public void removeAccount(Account account) {
		getAccounts().remove(account);
		((PhoneAccount) account).setDelivery(null);
	}

	/** Takes every order off the run; the orders taken off. */
	public List<Account> removeAllAccounts() {
		List<Account> result = new ArrayList<Account>(getAccounts());
		for (Account account : result) {
			((PhoneAccount) account).setDelivery(null);
			account.save();
		}
		getAccounts().clear();
		return result;
	}

	/** Driver, time out, number of orders and their total. */
	public String getDeliveryDetails() {
		Price total = Price.ZERO_DOLLAR;
		for (PhoneAccount account : getAccounts()) {
			total = total.add(account.getSavedTotal());
		}
		String driver = getDriver() != null ? getDriver().getLabel() : getExtDriverName();
		Date out = get(Properties.CREATION_TIME);
		return driver + " left at " + (out == null ? "?" : new SimpleDateFormat("h:mm a").format(out)) + " with " + getAccounts().size()
				+ " order(s) totalling " + total;
	}

	public void markAsReturned() {
		set(Properties.DELIVERY_STATE, DELIVERY_RETURNED);
		set(Properties.RETURNED_TIME, new Date());
	}

	public void markAsPaid() {
		set(Properties.DELIVERY_STATE, DELIVERY_PAID);
	}

	public void markAsDeleted() {
		set(Properties.DELIVERY_STATE, DELIVERY_DELETED);
	}

	public String getLabel() {
		return getDeliveryDetails();
	}

	// ====== locking ======

	public boolean isLocked() {
		return getLinkID(Properties.LOCK_TERMINAL) != null;
	}

	/** Locked by this user at this terminal. */
	public boolean isLocked(User user) {
		return isLockedBy(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	/** Sets the lock where it is free or already this terminal's; false when another terminal holds it. */
	public boolean lock(User user) {
		return lockRow(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	public void unlock() {
		unlockRow(Properties.LOCK_TERMINAL, Properties.LOCK_USER);
	}
}
