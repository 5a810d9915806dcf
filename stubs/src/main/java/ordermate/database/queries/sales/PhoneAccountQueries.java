// Stand-in for ordermate.database.queries.sales.PhoneAccountQueries, a class of the missing framework.
package ordermate.database.queries.sales;

public class PhoneAccountQueries {
}
