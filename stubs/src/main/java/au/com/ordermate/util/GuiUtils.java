// Stand-in for au.com.ordermate.util.GuiUtils, a class of the missing framework.
package au.com.ordermate.util;

public class GuiUtils {
}
