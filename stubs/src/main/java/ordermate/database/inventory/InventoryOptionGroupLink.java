// Stand-in for ordermate.database.inventory.InventoryOptionGroupLink, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryOptionGroupLink {
}
