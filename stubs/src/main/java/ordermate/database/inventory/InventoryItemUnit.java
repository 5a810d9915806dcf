// Stand-in for ordermate.database.inventory.InventoryItemUnit, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryItemUnit {
}
