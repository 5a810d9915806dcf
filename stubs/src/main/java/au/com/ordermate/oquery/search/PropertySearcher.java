// Stand-in for au.com.ordermate.oquery.search.PropertySearcher, a class of the missing framework.
package au.com.ordermate.oquery.search;

public class PropertySearcher<T> {
}
