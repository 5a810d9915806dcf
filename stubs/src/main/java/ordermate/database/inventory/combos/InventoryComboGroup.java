// Stand-in for ordermate.database.inventory.combos.InventoryComboGroup, a class of the missing framework.
package ordermate.database.inventory.combos;

public class InventoryComboGroup {
}
