// Stand-in for au.com.ordermate.glazedlists.SequentialComparator, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class SequentialComparator<T> {
}
