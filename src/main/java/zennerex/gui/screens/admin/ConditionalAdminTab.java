/*
 * Lets an admin screen decide, at construction, whether it gets a tab.
 */
package zennerex.gui.screens.admin;

public interface ConditionalAdminTab {

	public boolean checkTabDisplayCondition();
}
