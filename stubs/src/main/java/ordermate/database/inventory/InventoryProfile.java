// Stand-in for ordermate.database.inventory.InventoryProfile, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryProfile {
}
