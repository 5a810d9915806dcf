// Stand-in for ordermate.gui.ordering.OrderComboHelper, a class of the missing framework.
package ordermate.gui.ordering;

public class OrderComboHelper {
}
