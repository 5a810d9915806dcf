// Stand-in for ordermate.database.tables.PhysicalTable: one real table of a section (config_table_physical), placed on the section's floor plan; joined tables share a logical table.
package ordermate.database.tables;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.image.IconLoader;

public class PhysicalTable extends PersistentObject {
	public static final String TABLE_NAME = "config_table_physical";
	public static final String DEFAULT_TABLE_IMAGE = "/ordermate/images/tableMedium.png";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(PhysicalTable.class, "name", String.class);
		public static final Property<LogicalTable> LOGICAL_TABLE = new Property<LogicalTable>(PhysicalTable.class, "logicalTable", LogicalTable.class);
		public static final Property<Integer> X = new Property<Integer>(PhysicalTable.class, "x", int.class, "pos_x");
		public static final Property<Integer> Y = new Property<Integer>(PhysicalTable.class, "y", int.class, "pos_y");
		/** The saved ("permanent") position that table setup can restore. */
		public static final Property<Integer> PERMANENT_X = new Property<Integer>(PhysicalTable.class, "permanentX", int.class);
		public static final Property<Integer> PERMANENT_Y = new Property<Integer>(PhysicalTable.class, "permanentY", int.class);
		public static final Property<Boolean> CAN_ORDER_TO = new Property<Boolean>(PhysicalTable.class, "canOrderTo", boolean.class);
		/** Resource path of this table's own image; null uses the section's. */
		public static final Property<String> TABLE_IMAGE_PATH = new Property<String>(PhysicalTable.class, "tableImagePath", String.class);
		public static final Property<Integer> NUMBER_OF_SEATS = new Property<Integer>(PhysicalTable.class, "numberOfSeats", int.class);
	}

	/** Rows read from the database also come through here, so the default is not marked as a change. */
	public PhysicalTable() {
		values.put(Properties.CAN_ORDER_TO, true);
	}

	public PhysicalTable(String name, int x, int y) {
		this();
		setName(name);
		setPosition(x, y);
	}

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

	public LogicalTable getLogicalTable() {
		return get(Properties.LOGICAL_TABLE);
	}

	void setLogicalTable(LogicalTable table) {
		set(Properties.LOGICAL_TABLE, table);
	}

	public int getX() {
		return get(Properties.X);
	}

	public void setX(int x) {
		set(Properties.X, x);
	}

	public int getY() {
		return get(Properties.Y);
	}

	public void setY(int y) {
		set(Properties.Y, y);
	}

	public void setPosition(int x, int y) {
		setX(x);
		setY(y);
	}

	public Point getPosition() {
		return new Point(getX(), getY());
	}

	public Rectangle getRect() {
		return new Rectangle(getX(), getY(), getTableImageWidth(), getTableImageHeight());
	}

	void savePermanentPosition() {
		set(Properties.PERMANENT_X, getX());
		set(Properties.PERMANENT_Y, getY());
	}

	void restorePermanentPosition() {
		setPosition(get(Properties.PERMANENT_X), get(Properties.PERMANENT_Y));
	}

	public boolean isCanOrderTo() {
		return get(Properties.CAN_ORDER_TO);
	}

	public void setCanOrderTo(boolean canOrderTo) {
		set(Properties.CAN_ORDER_TO, canOrderTo);
	}

	public int getNumberOfSeats() {
		return get(Properties.NUMBER_OF_SEATS);
	}

	public String getTableImagePath() {
		return get(Properties.TABLE_IMAGE_PATH);
	}

	public void setTableImagePath(String path) {
		set(Properties.TABLE_IMAGE_PATH, path);
	}

	/** Its own image, else its section's, else the default table. */
	public ImageIcon getTableImage() {
		String path = getTableImagePath();
		if (path == null && getLogicalTable() != null && getLogicalTable().getTableGroup() != null) {
			path = getLogicalTable().getTableGroup().getTableImageName();
		}
		return IconLoader.get(path == null ? DEFAULT_TABLE_IMAGE : path);
	}

	public int getTableImageWidth() {
		return getTableImage().getIconWidth();
	}

	public int getTableImageHeight() {
		return getTableImage().getIconHeight();
	}
}
