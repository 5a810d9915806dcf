// Stand-in for ordermate.database.inventory.InventoryOptionGroup, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryOptionGroup {
}
