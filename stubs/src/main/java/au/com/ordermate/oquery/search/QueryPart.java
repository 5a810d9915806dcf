// Stand-in for au.com.ordermate.oquery.search.QueryPart: which clause of a query a custom report part goes into.
package au.com.ordermate.oquery.search;

public enum QueryPart {
	SELECT, WHERE, GROUP, ORDER
}
