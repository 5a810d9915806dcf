// Stand-in for ordermate.database.inventory.InventoryItem, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryItem {
}
