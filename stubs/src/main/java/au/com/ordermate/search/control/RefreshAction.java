// Stand-in for au.com.ordermate.search.control.RefreshAction, a class of the missing framework.
package au.com.ordermate.search.control;

public class RefreshAction {
}
