// Stand-in for au.com.ordermate.oquery.ObjectSearcher, a class of the missing framework.
package au.com.ordermate.oquery;

public class ObjectSearcher {
}
