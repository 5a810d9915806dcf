// Stand-in for ordermate.database.inventory.InventoryItemPortion, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryItemPortion {
}
