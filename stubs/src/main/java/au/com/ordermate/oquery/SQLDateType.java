// Stand-in for au.com.ordermate.oquery.SQLDateType: which part of a date/time column a comparison uses.
package au.com.ordermate.oquery;

public enum SQLDateType {
	DATE, TIME
}
