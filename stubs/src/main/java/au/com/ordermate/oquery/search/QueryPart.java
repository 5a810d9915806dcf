// Stand-in for au.com.ordermate.oquery.search.QueryPart, a class of the missing framework.
package au.com.ordermate.oquery.search;

public class QueryPart {
}
