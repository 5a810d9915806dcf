// Stand-in for au.com.ordermate.glazedlists.PropertyAccessorComparator, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class PropertyAccessorComparator {
}
