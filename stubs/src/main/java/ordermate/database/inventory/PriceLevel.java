// Stand-in for ordermate.database.inventory.PriceLevel, a class of the missing framework.
package ordermate.database.inventory;

public class PriceLevel {
}
