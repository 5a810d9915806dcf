// Stand-in for ordermate.database.sales.CourseHoldStrategyHelper, a class of the missing framework.
package ordermate.database.sales;

public class CourseHoldStrategyHelper {
}
