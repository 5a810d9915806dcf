// Stand-in for au.com.ordermate.util.MathsUtils, a class of the missing framework.
package au.com.ordermate.util;

public class MathsUtils {
}
