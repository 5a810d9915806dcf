// Stand-in for ordermate.database.misc.Course: a course of a meal ("Entree", "Main"; config_course), in serving order.
package ordermate.database.misc;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class Course extends PersistentObject {
	public static final String TABLE_NAME = "config_course";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(Course.class, "name", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(Course.class, "sequence", int.class);
		/** The course new items go to. */
		public static final Property<Boolean> DEFAULT_COURSE = new Property<Boolean>(Course.class, "defaultCourse", boolean.class);
	}

	public static List<Course> getCourses() {
		return PersistenceManager.getObjectList(Course.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY sequence, id");
	}

	public static String[] getCourseNames() {
		List<Course> courses = getCourses();
		String[] names = new String[courses.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = courses.get(i).getName();
		}
		return names;
	}

	/** The default course, else the first. */
	public static Course getDefault() {
		List<Course> courses = getCourses();
		for (Course course : courses) {
			if (course.isDefaultCourse()) {
				return course;
			}
		}
		return courses.isEmpty() ? null : courses.get(0);
	}

	public String getName() {
		return get(Properties.NAME);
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

	public boolean isDefaultCourse() {
		return get(Properties.DEFAULT_COURSE);
	}

	/** Its place among the courses, from 0. */
	public int getCourseIndex() {
		return getCourses().indexOf(this);
	}
}
