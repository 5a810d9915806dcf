// Stand-in for au.com.ordermate.oquery.ObjectQuery, a class of the missing framework.
package au.com.ordermate.oquery;

public class ObjectQuery {
}
