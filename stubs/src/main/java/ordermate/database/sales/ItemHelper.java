// Stand-in for ordermate.database.sales.ItemHelper, a class of the missing framework.
package ordermate.database.sales;

public class ItemHelper {
}
