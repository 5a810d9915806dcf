// Stand-in for ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment.inventory;

public class TradingDayAdjustment {
}
