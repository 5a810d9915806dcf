// Stand-in for ordermate.database.inventory.InventoryWeightUnit, a class of the missing framework.
package ordermate.database.inventory;

public class InventoryWeightUnit {
}
