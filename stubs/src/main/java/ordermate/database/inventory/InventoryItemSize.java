// Stand-in for ordermate.database.inventory.InventoryItemSize, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryItemSize {
}
