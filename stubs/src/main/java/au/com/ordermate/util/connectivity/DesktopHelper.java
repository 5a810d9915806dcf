// Stand-in for au.com.ordermate.util.connectivity.DesktopHelper, a class of the missing framework.
package au.com.ordermate.util.connectivity;

public class DesktopHelper {
}
