// Stand-in for au.com.ordermate.gui.adminkit.AdminGuiUtils, a class of the missing framework.
package au.com.ordermate.gui.adminkit;

public class AdminGuiUtils {
}
