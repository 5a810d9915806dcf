// Stand-in for ordermate.database.tables.LogicalTableState: a state a table can be put in ("Mains served", "Bill printed"; config_table_state), with its colour and icon.
package ordermate.database.tables;

import java.awt.Color;
import java.awt.Image;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.image.IconLoader;
import ordermate.database.misc.Course;

public class LogicalTableState extends PersistentObject {
	public static final String TABLE_NAME = "config_table_state";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(LogicalTableState.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(LogicalTableState.class, "label", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(LogicalTableState.class, "sequence", int.class);
		/** RGB of the colour tables in this state are drawn with; null for none. */
		public static final Property<Integer> COLOUR = new Property<Integer>(LogicalTableState.class, "colour", Integer.class);
		/** Resource path of the state's icon, or null. */
		public static final Property<String> ICON = new Property<String>(LogicalTableState.class, "icon", String.class);
		/** The course this state starts, for course states. */
		public static final Property<Course> COURSE = new Property<Course>(LogicalTableState.class, "course", Course.class);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public void setLabel(String label) {
		set(Properties.LABEL, label);
	}

	public Color getColour() {
		Integer rgb = get(Properties.COLOUR);
		return rgb == null ? null : new Color(rgb);
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public Image getImage() {
		return getIcon() == null ? null : IconLoader.get(getIcon()).getImage();
	}

	public Course getCourse() {
		return get(Properties.COURSE);
	}
}
