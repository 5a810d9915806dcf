// Stand-in for au.com.ordermate.glazedlists.PropertyComparator, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class PropertyComparator {
}
