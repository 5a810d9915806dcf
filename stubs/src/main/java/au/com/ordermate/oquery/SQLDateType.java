// Stand-in for au.com.ordermate.oquery.SQLDateType, a class of the missing framework.
package au.com.ordermate.oquery;

public class SQLDateType {
}
