// Stand-in for au.com.ordermate.glazedlists.ChangeableMatcherEditor, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class ChangeableMatcherEditor<T> {
}
