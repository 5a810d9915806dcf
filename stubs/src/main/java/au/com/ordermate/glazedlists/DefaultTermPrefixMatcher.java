// Stand-in for au.com.ordermate.glazedlists.DefaultTermPrefixMatcher, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class DefaultTermPrefixMatcher<T> {
}
