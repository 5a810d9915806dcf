// Stand-in for ordermate.database.inventory.InventoryRemovable, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryRemovable {
}
