// Stand-in for ordermate.database.finance.priceadjustment.InventoryPriceAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class InventoryPriceAdjustment {
}
