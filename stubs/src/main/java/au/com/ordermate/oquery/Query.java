// Stand-in for au.com.ordermate.oquery.Query, a class of the missing framework.
package au.com.ordermate.oquery;

public class Query {
}
