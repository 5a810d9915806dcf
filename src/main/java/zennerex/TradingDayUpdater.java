/*
 * A lazily created singleton whose changeTradingDay calls the application's static logout and,
 * when a quick-sale controller exists, refreshes its empty quick sales; any exception is logged
 * rather than thrown.
 */
package zennerex;

import ordermate.OrderMate;

import zennerex.gui.screens.selectaccount.quicksale.QuickSaleController;

public class TradingDayUpdater
{
    private static TradingDayUpdater theUpdater = null;

    private TradingDayUpdater()
    {
    }

    public static TradingDayUpdater getInstance()
    {
        if (theUpdater == null) {
            theUpdater = new TradingDayUpdater();
        }

        return theUpdater;
    }

    public void changeTradingDay()
    {
        try {
    		// Reconfigure the currently open ZenneRex window
            ZenneRex.logout();

            // A null controller skips the refresh.
            if (QuickSaleController.getInstance() != null) {
                QuickSaleController.getInstance().refreshEmptyQuickSales();
            }
        } catch (Exception ex) {
            OrderMate.LOG.error("Failed to logout and reconstruct ZenneRex GUI!", ex);
        }
    }
}
