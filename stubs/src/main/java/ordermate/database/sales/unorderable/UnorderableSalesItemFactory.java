// Stand-in for ordermate.database.sales.unorderable.UnorderableSalesItemFactory, a class of the missing framework.
package ordermate.database.sales.unorderable;

public class UnorderableSalesItemFactory {
}
