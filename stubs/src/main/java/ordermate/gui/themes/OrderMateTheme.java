// Stand-in for ordermate.gui.themes.OrderMateTheme, a class of the missing framework.
package ordermate.gui.themes;

public class OrderMateTheme {
}
