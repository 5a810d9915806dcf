// Stand-in for ordermate.database.misc.Course, a class of the missing framework.
package ordermate.database.misc;

public class Course {
}
