// Stand-in for ordermate.database.inventory.InventoryAdd, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryAdd {
}
