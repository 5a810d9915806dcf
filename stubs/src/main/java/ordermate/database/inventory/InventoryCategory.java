// Stand-in for ordermate.database.inventory.InventoryCategory, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryCategory {
}
