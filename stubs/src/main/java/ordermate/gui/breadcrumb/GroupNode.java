// Stand-in for the framework's contract of a group in a tree (a stock group): its parent group and its sub-groups, as the breadcrumb and child list walk them.
package ordermate.gui.breadcrumb;

import java.util.List;

import au.com.ordermate.persistence.Displayable;

public interface GroupNode<T extends GroupNode<T>> extends Displayable {

	/** The group above, or null at the top. */
	T getParentGroup();

	List<T> getSubGroups();
}
