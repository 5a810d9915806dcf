// Stand-in for au.com.ordermate.util.ApplicationLauncher, a class of the missing framework.
package au.com.ordermate.util;

public class ApplicationLauncher {
}
