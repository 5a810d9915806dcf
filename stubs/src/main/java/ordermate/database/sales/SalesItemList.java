// Stand-in for ordermate.database.sales.SalesItemList, a class of the missing framework.
package ordermate.database.sales;

public class SalesItemList {
}
