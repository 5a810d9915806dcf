// Stand-in for ordermate.database.hardware.physical.CashDrawer: a cash drawer on a terminal (config_cash_drawer); opening it is logged.
package ordermate.database.hardware.physical;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class CashDrawer extends PersistentObject {
	public static final String TABLE_NAME = "config_cash_drawer";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(CashDrawer.class, "label", String.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(CashDrawer.class, "terminal", Terminal.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(CashDrawer.class, "active", boolean.class);
		/** Whether a user may be assigned to the drawer to take payments into it. */
		public static final Property<Boolean> USER_PAYABLE = new Property<Boolean>(CashDrawer.class, "userPayable", boolean.class);
		/** The user assigned to the drawer, on terminals with assigned drawers. */
		public static final Property<User> CASH_DRAWER_USER = new Property<User>(CashDrawer.class, "cashDrawerUser", User.class);
	}

	/** The active drawers of the terminal. */
	public static List<CashDrawer> getCashDrawers(Terminal terminal) {
		return PersistenceManager.getObjectList(CashDrawer.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE fk_config_terminal = ? AND active = TRUE ORDER BY id", terminal.getID());
	}

	public static User getCashDrawerUser(CashDrawer drawer, Terminal terminal) {
		return drawer.getCashDrawerUser();
	}

	/** Assigns the user (or nobody) to the drawer and saves at once. */
	public static void setCashDrawerUser(CashDrawer drawer, Terminal terminal, User user) {
		drawer.set(Properties.CASH_DRAWER_USER, user);
		drawer.save();
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String toString() {
		return getLabel();
	}

	public Terminal getTerminal() {
		return get(Properties.TERMINAL);
	}

	public boolean isActive() {
		return get(Properties.ACTIVE);
	}

	public boolean isUserPayable() {
		return get(Properties.USER_PAYABLE);
	}

	public User getCashDrawerUser() {
		return get(Properties.CASH_DRAWER_USER);
	}

	/** The terminals that share this drawer. */
	public List<Terminal> getLogicallyConnectedTerminals() {
		List<Terminal> terminals = new ArrayList<Terminal>();
		for (Terminal t : Terminal.getAllTerminals()) {
			if (t.equals(getTerminal())) {
				terminals.add(t);
			}
		}
		return terminals;
	}

	/** Opens the drawer (the stand-in logs the opening). */
	public void open(User user, String reason) {
		OrderMate.LOG.info("Cash drawer " + getLabel() + " opened (" + reason + ") by " + user);
	}

	public void openCashDrawerSkim(User user) {
		open(user, "skim");
	}
}
