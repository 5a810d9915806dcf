// Stand-in for au.com.ordermate.util.StringUtils, a class of the missing framework.
package au.com.ordermate.util;

public class StringUtils {
}
