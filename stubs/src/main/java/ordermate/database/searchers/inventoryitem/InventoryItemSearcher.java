// Stand-in for ordermate.database.searchers.inventoryitem.InventoryItemSearcher, a class of the missing framework.
package ordermate.database.searchers.inventoryitem;

public class InventoryItemSearcher {
}
