// Stand-in for au.com.ordermate.gui.actions.PermissibleAction, a class of the missing framework.
package au.com.ordermate.gui.actions;

public class PermissibleAction {
}
