// Stand-in for au.com.ordermate.glazedlists.TermPrefixMatcher, a class of the missing framework.
package au.com.ordermate.glazedlists;

public class TermPrefixMatcher<T> {
}
