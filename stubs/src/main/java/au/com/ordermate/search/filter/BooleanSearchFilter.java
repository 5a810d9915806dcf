// Stand-in for au.com.ordermate.search.filter.BooleanSearchFilter, a class of the missing framework.
package au.com.ordermate.search.filter;

public class BooleanSearchFilter {
}
