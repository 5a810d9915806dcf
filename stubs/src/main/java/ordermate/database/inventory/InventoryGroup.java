// Stand-in for ordermate.database.inventory.InventoryGroup, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryGroup {
}
