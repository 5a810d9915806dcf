// Stand-in for ordermate.database.sales.ItemGroup, a class of the missing framework.
package ordermate.database.sales;

public class ItemGroup {
}
