// Stand-in for ordermate.database.inventory.combos.InventoryCombo, a class of the missing framework.
package ordermate.database.inventory.combos;

public class InventoryCombo {
}
