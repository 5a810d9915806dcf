// Stand-in for au.com.ordermate.gui.adminkit.ComponentColors, a class of the missing framework.
package au.com.ordermate.gui.adminkit;

public class ComponentColors {
}
