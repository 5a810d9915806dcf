// Stand-in for ordermate.gui.OrderMateThemeI, a class of the missing framework.
package ordermate.gui;

public class OrderMateThemeI {
}
