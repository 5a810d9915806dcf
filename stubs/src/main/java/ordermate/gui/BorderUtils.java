// Stand-in for ordermate.gui.BorderUtils, a class of the missing framework.
package ordermate.gui;

public class BorderUtils {
}
