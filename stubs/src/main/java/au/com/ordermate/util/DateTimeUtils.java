// Stand-in for au.com.ordermate.util.DateTimeUtils, a class of the missing framework.
package au.com.ordermate.util;

public class DateTimeUtils {
}
