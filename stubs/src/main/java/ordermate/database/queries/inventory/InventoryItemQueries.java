// Stand-in for ordermate.database.queries.inventory.InventoryItemQueries, a class of the missing framework.
package ordermate.database.queries.inventory;

public class InventoryItemQueries {
}
