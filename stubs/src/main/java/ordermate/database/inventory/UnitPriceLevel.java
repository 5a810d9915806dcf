// Stand-in for ordermate.database.inventory.UnitPriceLevel, a class of the missing framework.
package ordermate.database.inventory;

public class UnitPriceLevel {
}
