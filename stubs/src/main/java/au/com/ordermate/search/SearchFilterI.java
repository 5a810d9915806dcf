// Stand-in for au.com.ordermate.search.SearchFilterI, a class of the missing framework.
package au.com.ordermate.search;

public class SearchFilterI {
}
