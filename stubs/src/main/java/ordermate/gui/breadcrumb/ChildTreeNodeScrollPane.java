// Stand-in for ordermate.gui.breadcrumb.ChildTreeNodeScrollPane, a class of the missing framework.
package ordermate.gui.breadcrumb;

public class ChildTreeNodeScrollPane<T> {
}
