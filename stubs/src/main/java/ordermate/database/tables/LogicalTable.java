// Stand-in for ordermate.database.tables.LogicalTable: a table as the guests use it (config_table_logical): one or more joined physical tables holding an account, bar tabs, a state and a lock.
package ordermate.database.tables;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.Lockable;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.users.User;

public class LogicalTable extends PersistentObject implements Lockable {
	public static final String TABLE_NAME = "config_table_logical";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(LogicalTable.class, "ID", Long.class, "id");
		/** The names of its physical tables, joined with '+'. */
		public static final Property<String> LABEL = new Property<String>(LogicalTable.class, "label", String.class);
		public static final Property<TableGroup> TABLE_GROUP = new Property<TableGroup>(LogicalTable.class, "tableGroup", TableGroup.class);
		/** The open table account on it, or null: the account holds the link (not stored here). */
		public static final Property<TableAccount> ACCOUNT = new Property<TableAccount>(LogicalTable.class, "account", TableAccount.class, Property.NOT_STORED);
		public static final Property<LogicalTableState> TABLE_STATE = new Property<LogicalTableState>(LogicalTable.class, "tableState", LogicalTableState.class);
		/** When the table entered its state, in milliseconds. */
		public static final Property<Long> STATE_TIME = new Property<Long>(LogicalTable.class, "stateTime", Long.class);
		/** The user holding the table locked, or null. */
		public static final Property<User> USER = new Property<User>(LogicalTable.class, "user", User.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(LogicalTable.class, "systemState", String.class);
	}

	private static boolean boundingBoxIncludesAllTables;

	/** Whether a joined table's bounds cover all its tables or only the primary one. */
	public static void setBoundingBoxIncludesAllTables(boolean all) {
		boundingBoxIncludesAllTables = all;
	}

	/** Rows read from the database also come through here, so the default is not marked as a change. */
	public LogicalTable() {
		values.put(Properties.SYSTEM_STATE, SystemState.ACTIVE_STATE);
	}

	LogicalTable(TableGroup group) {
		this();
		set(Properties.TABLE_GROUP, group);
	}

	// ---- physical tables ----

	public List<PhysicalTable> getPhysicalTables() {
		return getChildren(PhysicalTable.class, PhysicalTable.Properties.LOGICAL_TABLE);
	}

	void addPhysicalTable(PhysicalTable table) {
		table.setLogicalTable(this);
		getPhysicalTables().add(table);
		updateLabel();
	}

	void removePhysicalTable(PhysicalTable table) {
		getPhysicalTables().remove(table);
		updateLabel();
	}

	private void updateLabel() {
		set(Properties.LABEL, getLabel());
	}

	public PhysicalTable getPrimaryPhysicalTable() {
		return getPhysicalTables().isEmpty() ? null : getPhysicalTables().get(0);
	}

	public int getNumberOfTables() {
		return getPhysicalTables().size();
	}

	public int getNumberOfSeats() {
		int seats = 0;
		for (PhysicalTable table : getPhysicalTables()) {
			seats += table.getNumberOfSeats();
		}
		return seats;
	}

	public boolean canOrderTo() {
		return getPrimaryPhysicalTable() != null && getPrimaryPhysicalTable().isCanOrderTo();
	}

	public TableGroup getTableGroup() {
		return get(Properties.TABLE_GROUP);
	}

	/** The names of its physical tables, joined with '+'. */
	public String getLabel() {
		StringBuilder label = new StringBuilder();
		for (PhysicalTable table : getPhysicalTables()) {
			label.append(label.length() == 0 ? "" : "+").append(table.getName());
		}
		return label.toString();
	}

	public String toString() {
		return getLabel();
	}

	/** "Section / Table". */
	public String getGroupAndLabel() {
		return getTableGroup().getName() + " / " + getLabel();
	}

	// ---- position ----

	public int getX() {
		return getPrimaryPhysicalTable().getX();
	}

	public int getY() {
		return getPrimaryPhysicalTable().getY();
	}

	/** Moves the primary table to the point and the joined ones with it. */
	public void setPosition(int x, int y) {
		int dx = x - getX();
		int dy = y - getY();
		for (PhysicalTable table : getPhysicalTables()) {
			table.setPosition(table.getX() + dx, table.getY() + dy);
		}
	}

	public Rectangle getBoundingRect() {
		Rectangle bounds = getPrimaryPhysicalTable().getRect();
		if (boundingBoxIncludesAllTables) {
			for (PhysicalTable table : getPhysicalTables()) {
				bounds = bounds.union(table.getRect());
			}
		}
		return bounds;
	}

	/** Of the cells of the rectangle's size right, left, below and above this table, the one nearest the rectangle. */
	public Rectangle getNearestAdjacentCell(Rectangle rect) {
		Rectangle b = getBoundingRect();
		Rectangle[] cells = { new Rectangle(b.x + b.width, b.y, rect.width, rect.height), new Rectangle(b.x - rect.width, b.y, rect.width, rect.height),
				new Rectangle(b.x, b.y + b.height, rect.width, rect.height), new Rectangle(b.x, b.y - rect.height, rect.width, rect.height) };
		Rectangle nearest = cells[0];
		for (Rectangle cell : cells) {
			if (cell.getLocation().distance(rect.getLocation()) < nearest.getLocation().distance(rect.getLocation())) {
				nearest = cell;
			}
		}
		return nearest;
	}

	// ---- accounts ----

	/** The open table account whose table this is, or null. */
	public TableAccount getAccount() {
		if (!isPersistent()) {
			return null;
		}
		return PersistenceManager.getObject(TableAccount.class, "SELECT * FROM " + Account.TABLE_NAME + " WHERE " + TableAccount.Properties.TABLE.getColumn()
				+ " = ? AND " + Account.Properties.ACCOUNT_STATE.getColumn() + " = ? ORDER BY id", getID(), AccountState.OPEN.name());
	}

	/** Puts the account on this table (saved with the account). */
	public void setAccount(TableAccount account) {
		account.setTable(this);
	}

	/** The open bar tabs linked to the table. */
	public List<BarTabAccount> getBarTabs() {
		List<BarTabAccount> tabs = new ArrayList<BarTabAccount>();
		if (!isPersistent()) {
			return tabs;
		}
		for (Account account : PersistenceManager.getObjectList(Account.class, "SELECT * FROM " + Account.TABLE_NAME + " WHERE "
				+ BarTabAccount.Properties.LOGICAL_TABLE.getColumn() + " = ? AND " + Account.Properties.ACCOUNT_STATE.getColumn() + " = ? ORDER BY id",
				getID(), AccountState.OPEN.name())) {
			if (account instanceof BarTabAccount) {
				tabs.add((BarTabAccount) account);
			}
		}
		return tabs;
	}

	/** True with a table account or any bar tab on it. */
	public boolean hasAccount() {
		return getAccount() != null || !getBarTabs().isEmpty();
	}

	// ---- state ----

	public LogicalTableState getTableState() {
		return get(Properties.TABLE_STATE);
	}

	public void setTableState(LogicalTableState state) {
		set(Properties.TABLE_STATE, state);
		set(Properties.STATE_TIME, state == null ? null : System.currentTimeMillis());
	}

	/** How long the table has been in its state, as h:mm; empty without a state. */
	public String getStateTimeAsString() {
		Long since = get(Properties.STATE_TIME);
		if (since == null || getTableState() == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - since) / 60000;
		return String.format("%d:%02d", minutes / 60, minutes % 60);
	}

	public Color getBackgroundColor() {
		return getTableState() == null ? null : getTableState().getColour();
	}

	// ---- lock ----

	public User getUser() {
		return get(Properties.USER);
	}

	public boolean isLocked() {
		return getUser() != null;
	}

	/** Takes the lock in the database unless another user holds it. */
	public boolean lock(User user) {
		boolean locked = PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET fk_config_user = ? WHERE id = ? AND (fk_config_user IS NULL OR fk_config_user = ?)",
				new Object[] { user.getID(), getID(), user.getID() }) == 1;
		if (locked) {
			values.put(Properties.USER, user);
		}
		return locked;
	}

	public void unlock() {
		PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET fk_config_user = NULL WHERE id = ?", new Object[] { getID() });
		values.put(Properties.USER, null);
	}
}
