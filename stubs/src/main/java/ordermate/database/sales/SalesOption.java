// Stand-in for ordermate.database.sales.SalesOption, a class of the missing framework.
package ordermate.database.sales;

public class SalesOption {
}
