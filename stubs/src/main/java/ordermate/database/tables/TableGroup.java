// Stand-in for ordermate.database.tables.TableGroup: a section of the floor (config_table_group) with its tables, images, order and lock.
package ordermate.database.tables;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.image.IconLoader;
import ordermate.database.EventContext;
import ordermate.database.Lockable;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.users.User;

public class TableGroup extends PersistentObject implements Lockable, Comparable<TableGroup> {
	public static final String TABLE_NAME = "config_table_group";
	public static final String DEFAULT_BACKGROUND = "/ordermate/images/InFloor.png";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(TableGroup.class, "name", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(TableGroup.class, "sequence", int.class);
		/** Resource path of the image its tables are drawn with. */
		public static final Property<String> TABLE_IMAGE_NAME = new Property<String>(TableGroup.class, "tableImageName", String.class);
		/** Resource path of the floor image. */
		public static final Property<String> BACKGROUND_IMAGE = new Property<String>(TableGroup.class, "backgroundImage", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(TableGroup.class, "systemState", String.class);
		/** The user holding the section locked (table setup), or null. */
		public static final Property<User> USER = new Property<User>(TableGroup.class, "user", User.class);
		/** Raised whenever tables change elsewhere, so displays know to reload. */
		public static final Property<Integer> RELOAD_NUM = new Property<Integer>(TableGroup.class, "reloadNum", int.class);
	}

	/** Joins, splits and arranges the section's tables. */
	public class Helper {
		/** Moves the source's tables into the target and returns it; null when both hold accounts. */
		public LogicalTable joinTables(LogicalTable target, LogicalTable source, boolean arrange) {
			if (target.equals(source) || (target.hasAccount() && source.hasAccount())) {
				return null;
			}
			for (PhysicalTable table : new ArrayList<PhysicalTable>(source.getPhysicalTables())) {
				if (arrange) {
					Rectangle cell = target.getNearestAdjacentCell(table.getRect());
					table.setPosition(cell.x, cell.y);
				}
				source.removePhysicalTable(table);
				target.addPhysicalTable(table);
			}
			if (target.getAccount() == null) {
				target.setAccount(source.getAccount());
			}
			getTables().remove(source);
			target.save();
			source.delete();
			return target;
		}

		/** Takes the physical table out of its logical table into a new one, which it returns. */
		public LogicalTable splitTable(LogicalTable from, PhysicalTable piece, boolean arrange) {
			if (from.getNumberOfTables() < 2) {
				return null;
			}
			LogicalTable split = new LogicalTable(TableGroup.this);
			from.removePhysicalTable(piece);
			split.addPhysicalTable(piece);
			if (arrange) {
				piece.setPosition(piece.getX() + piece.getTableImageWidth() / 2, piece.getY() + piece.getTableImageHeight() / 2);
			}
			getTables().add(split);
			save();
			return split;
		}

		public void restorePermanentPositions() {
			for (LogicalTable table : getTables()) {
				for (PhysicalTable physical : table.getPhysicalTables()) {
					physical.restorePermanentPosition();
				}
			}
		}
	}

	/** Rows read from the database also come through here, so the default is not marked as a change. */
	public TableGroup() {
		values.put(Properties.SYSTEM_STATE, SystemState.ACTIVE_STATE);
	}

	public TableGroup(String name) {
		this();
		setName(name);
	}

	// ---- finders ----

	/** The active sections, in their order. */
	public static List<TableGroup> getActiveTableGroups(EventContext context) {
		return PersistenceManager.getObjectList(TableGroup.class, "SELECT * FROM " + TABLE_NAME + " WHERE system_state = ? ORDER BY sequence, id",
				SystemState.ACTIVE_STATE);
	}

	public static int getMaxSequence() {
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT MAX(sequence) FROM " + TABLE_NAME, new Object[0]);
		return rows[0][0] == null ? 0 : ((Number) rows[0][0]).intValue();
	}

	/** A name is valid when not blank and no other active section has it. */
	public static boolean isValidNewSectionName(String name, TableGroup group) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		for (TableGroup other : getActiveTableGroups(null)) {
			if (other.getName().equalsIgnoreCase(name.trim()) && !other.equals(group)) {
				return false;
			}
		}
		return true;
	}

	/** Asks every section display to reload. */
	public static void incrementAllReloadNum() {
		PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET reload_num = reload_num + 1", new Object[0]);
	}

	// ---- values ----

	public String getName() {
		return get(Properties.NAME);
	}

	public void setName(String name) {
		set(Properties.NAME, name);
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getName();
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public void setSequence(int sequence) {
		set(Properties.SEQUENCE, sequence);
	}

	public String getTableImageName() {
		return get(Properties.TABLE_IMAGE_NAME);
	}

	public void setTableImageName(String path) {
		set(Properties.TABLE_IMAGE_NAME, path);
	}

	public String getBackgroundImage() {
		String path = get(Properties.BACKGROUND_IMAGE);
		return path == null ? DEFAULT_BACKGROUND : path;
	}

	public void setBackgroundImage(String path) {
		set(Properties.BACKGROUND_IMAGE, path);
	}

	public ImageIcon getBackgroundImageIcon() {
		return IconLoader.get(getBackgroundImage());
	}

	public int getBackgroundImageWidth() {
		return getBackgroundImageIcon().getIconWidth();
	}

	public int getBackgroundImageHeight() {
		return getBackgroundImageIcon().getIconHeight();
	}

	public Helper getHelper() {
		return new Helper();
	}

	// ---- tables ----

	public List<LogicalTable> getTables() {
		return getChildren(LogicalTable.class, LogicalTable.Properties.TABLE_GROUP);
	}

	/** Adds a new table made of the physical table. */
	public void createTable(PhysicalTable table) {
		LogicalTable logical = new LogicalTable(this);
		logical.addPhysicalTable(table);
		table.savePermanentPosition();
		getTables().add(logical);
	}

	/** Deletes the table and its physical tables. */
	public void removeTable(LogicalTable table) {
		getTables().remove(table);
		for (PhysicalTable physical : table.getPhysicalTables()) {
			physical.delete();
		}
		table.delete();
	}

	/** The table read again from the database, in place of the one held. */
	public LogicalTable reacquireTable(LogicalTable table) {
		LogicalTable fresh = PersistenceManager.reacquire(table);
		int index = getTables().indexOf(table);
		if (index >= 0 && fresh != null) {
			getTables().set(index, fresh);
		}
		return fresh;
	}

	private List<String> getAllTableNames() {
		List<String> names = new ArrayList<String>();
		for (TableGroup group : getActiveTableGroups(null)) {
			for (LogicalTable table : group.equals(this) ? getTables() : group.getTables()) {
				for (PhysicalTable physical : table.getPhysicalTables()) {
					names.add(physical.getName().toLowerCase());
				}
			}
		}
		return names;
	}

	/** A table name is valid when not blank and no table of any section has it. */
	public boolean isValidNewTableName(String name) {
		return name != null && name.trim().length() > 0 && !getAllTableNames().contains(name.trim().toLowerCase());
	}

	/** The lowest number not yet used as a table name. */
	public String generateTableName() {
		List<String> names = getAllTableNames();
		int n = 1;
		while (names.contains(String.valueOf(n))) {
			n++;
		}
		return String.valueOf(n);
	}

	/** "Section n" with the lowest n not yet used. */
	public static String generateTableGroupName() {
		int n = 1;
		while (!isValidNewSectionName("Section " + n, null)) {
			n++;
		}
		return "Section " + n;
	}

	/** Stores the current positions as the permanent ones and saves. */
	public void savePermanentPositions() {
		for (LogicalTable table : getTables()) {
			for (PhysicalTable physical : table.getPhysicalTables()) {
				physical.savePermanentPosition();
			}
		}
		save();
	}

	/** Sections sort by their sequence. */
	public int compareTo(TableGroup other) {
		return getSequence() - other.getSequence();
	}

	// ---- lock and reload ----

	public User getUser() {
		return get(Properties.USER);
	}

	public boolean isLocked() {
		return getUser() != null;
	}

	public boolean isLocked(User user) {
		return user != null && user.equals(getUser());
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

	/** Takes the lock whoever holds it. */
	public void relock(User user) {
		PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET fk_config_user = ? WHERE id = ?", new Object[] { user.getID(), getID() });
		values.put(Properties.USER, user);
	}

	public void unlock() {
		PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET fk_config_user = NULL WHERE id = ?", new Object[] { getID() });
		values.put(Properties.USER, null);
	}

	/** Reads the lock holder again from the database. */
	public void reloadSyncState() {
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT fk_config_user FROM " + TABLE_NAME + " WHERE id = ?",
				new Object[] { getID() });
		values.put(Properties.USER, rows.length == 0 || rows[0][0] == null ? null : ((Number) rows[0][0]).longValue());
	}

	/** Whether the section's tables or its lock changed since this copy was read (a copy read again is up to date). */
	public boolean isReloadRequired() {
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT reload_num, fk_config_user FROM " + TABLE_NAME + " WHERE id = ?",
				new Object[] { getID() });
		int stored = rows.length == 0 || rows[0][0] == null ? 0 : ((Number) rows[0][0]).intValue();
		Long user = rows.length == 0 || rows[0][1] == null ? null : ((Number) rows[0][1]).longValue();
		return stored != get(Properties.RELOAD_NUM) || (user == null ? getLinkID(Properties.USER) != null : !user.equals(getLinkID(Properties.USER)));
	}
}
