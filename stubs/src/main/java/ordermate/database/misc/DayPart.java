// Stand-in for ordermate.database.misc.DayPart, a class of the missing framework.
package ordermate.database.misc;

public class DayPart {
}
