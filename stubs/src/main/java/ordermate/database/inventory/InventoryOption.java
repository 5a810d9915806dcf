// Stand-in for ordermate.database.inventory.InventoryOption, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryOption {
}
