// Stand-in for au.com.ordermate.glazedlists.ContainsComparator, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class ContainsComparator<T> {
}
