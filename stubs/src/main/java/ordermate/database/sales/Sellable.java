// Stand-in for ordermate.database.sales.Sellable, a class of the missing framework.
package ordermate.database.sales;

public class Sellable {
}
