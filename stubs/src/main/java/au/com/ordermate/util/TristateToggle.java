// Stand-in for au.com.ordermate.util.TristateToggle, a class of the missing framework.
package au.com.ordermate.util;

public class TristateToggle {
}
