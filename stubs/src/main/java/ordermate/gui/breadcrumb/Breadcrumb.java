// Stand-in for ordermate.gui.breadcrumb.Breadcrumb, a class of the missing framework.
package ordermate.gui.breadcrumb;

public class Breadcrumb<T> {
}
