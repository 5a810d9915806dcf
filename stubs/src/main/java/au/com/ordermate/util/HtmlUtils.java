// Stand-in for au.com.ordermate.util.HtmlUtils, a class of the missing framework.
package au.com.ordermate.util;

public class HtmlUtils {
}
