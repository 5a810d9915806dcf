// Stand-in for au.com.ordermate.persistence.PersistentObject: an entity stored as one row of its table.
package au.com.ordermate.persistence;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.oquery.Query;

public abstract class PersistentObject extends PropertiedObject implements PersistentObjectI, Displayable {
	Long id;
	/** The row version this object was read or last saved at; a save over a newer one is refused. */
	int version;
	boolean dirty;
	/** The values as last read or saved. */
	Map<Property, Object> savedValues = new HashMap<Property, Object>();
	/** Child lists by the child's link property, loaded on first use. */
	Map<Property, List> children = new HashMap<Property, List>();

	public Long getID() {
		return id;
	}

	public boolean isPersistent() {
		return id != null;
	}

	protected <T> void set(Property<T> property, T value) {
		super.set(property, value);
		dirty = true;
	}

	public void save() {
		PersistenceManager.save(this);
	}

	public void delete() {
		PersistenceManager.delete(this);
	}

	/** Stands this copy on the stored row's version, once it has taken what it stands on from there. */
	protected void readVersion(PersistentObject stored) {
		version = stored.version;
	}

	/** A copy of this object as it was last read or saved. */
	public PersistentObject getLastSavedSnapshot() {
		PersistentObject copy = PersistenceManager.newInstance(getClass());
		copy.id = id;
		copy.version = version;
		copy.values.putAll(savedValues);
		copy.savedValues.putAll(savedValues);
		return copy;
	}

	/**
	 * The children whose link property points at this object, read once (by id) and kept; items
	 * added to the list are saved with this object.
	 */
	@SuppressWarnings("unchecked")
	protected <C extends PersistentObject> List<C> getChildren(Class<C> childClass, Property<?> childLink) {
		List<C> list = children.get(childLink);
		if (list == null) {
			if (isPersistent()) {
				list = PersistenceManager.getObjectList(childClass,
						Query.select(childClass).equals(childLink, this).orderBy(PersistenceManager.getTableName(childClass) + ".id", false).toString());
				for (C child : list) {
					child.values.put(childLink, this);
					child.savedValues.put(childLink, this);
				}
			} else {
				list = new ArrayList<C>();
			}
			children.put(childLink, list);
		}
		return list;
	}

	/** Whether the row's lock columns hold this holder (a terminal) and user; shared by the entities locked that way. */
	protected boolean isLockedBy(Property<?> holderColumn, PersistentObject holder, Property<?> userColumn, PersistentObject user) {
		return holder != null && user != null && holder.getID() != null && holder.getID().equals(getLinkID(holderColumn)) && user.getID() != null
				&& user.getID().equals(getLinkID(userColumn));
	}

	/**
	 * Locks the row to the holder and user: the holder column is set only where it is empty or already holds this
	 * holder, so a second one is kept out; false when another holds it. The values go into memory as if read, so a
	 * later save writes them unchanged.
	 */
	protected boolean lockRow(Property<?> holderColumn, PersistentObject holder, Property<?> userColumn, PersistentObject user) {
		String column = holderColumn.getColumn();
		if (isPersistent() && PersistenceManager.executeUpdate("UPDATE " + PersistenceManager.getTableName(holderColumn.getOwner()) + " SET " + column
				+ " = ?, " + userColumn.getColumn() + " = ? WHERE id = ? AND (" + column + " IS NULL OR " + column + " = ?)",
				new Object[] { holder, user, getID(), holder }) == 0) {
			return false;
		}
		values.put(holderColumn, holder);
		values.put(userColumn, user);
		return true;
	}

	/** Clears the row's lock, whoever holds it. */
	protected void unlockRow(Property<?> holderColumn, Property<?> userColumn) {
		if (isPersistent()) {
			PersistenceManager.executeUpdate("UPDATE " + PersistenceManager.getTableName(holderColumn.getOwner()) + " SET " + holderColumn.getColumn()
					+ " = NULL, " + userColumn.getColumn() + " = NULL WHERE id = ?", new Object[] { getID() });
		}
		values.put(holderColumn, null);
		values.put(userColumn, null);
	}

	public String getLabel() {
		return toString();
	}

	public String getIcon() {
		return null;
	}

	public Color getBackgroundColor() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (id == null || !(o instanceof PersistentObject)) {
			return false;
		}
		PersistentObject other = (PersistentObject) o;
		return id.equals(other.id)
				&& PersistenceManager.getTableName(getClass()).equals(PersistenceManager.getTableName(other.getClass()));
	}

	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	public String toString() {
		return getClass().getSimpleName() + "#" + id;
	}
}
