// Stand-in for ordermate.database.inventory.combos.InventoryComboGroupItemUnitLink, a class of the missing framework.
package ordermate.database.inventory.combos;

public class InventoryComboGroupItemUnitLink {
}
