/*
 * Shows the Swing dialogs StockUtilities uses when a sale would take stock below zero. The list
 * methods build an HTML bullet list of item labels and either ask whether to allow the sale or
 * only warn. The single-unit methods use plain text, and when a reset is allowed they offer to
 * clear the count-down. Every user-facing string comes from Internationalization. Two getters
 * supply the image paths for the lock and no-stock icons.
 */
package zennerex.gui.screens.ordering;

import java.util.List;

import javax.swing.JLabel;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.stock.StockUtilities;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class ZenneRexStockUtilsGui implements StockUtilities.StockUtilitiesGui { 
    
    /**
     * The list is untyped, and each element must be an InventoryItem or the cast throws
     * ClassCastException. An empty list gives an empty bullet list.
     */
    public boolean promptAllowOverSell(List oversoldItems){
        
        // Wrapping the text in html tags lets the dialog render the ul list as bullet points.
        StringBuffer dialogString = new StringBuffer ( "<html>" + Internationalization.getLiteralFor("THERE_IS_NOT_ENOUGH") + " " + Internationalization.getLiteralFor("REMAINING_STOCK_TO_SELL")
                + ": <ul>");
        
        for (int j = 0; j < oversoldItems.size(); j++) {
            InventoryItem item = (InventoryItem)oversoldItems.get(j);
            dialogString.append("<li> " + item.getLabel());
        }
        
        dialogString.append("</ul> <br>" + Internationalization.getLiteralFor("ALLOW_ANYWAY_QUESTIONMARK") + "</html>");
        // Returns the result of the yes or no dialog, which the caller uses to allow or refuse the
        // oversell.
        return Dialogs.displayChoiceDialog(dialogString.toString(),
                Internationalization.getLiteralFor("ALLOW_OVERSOLD_ITEMS_QUESTIONMARK"), Internationalization.getLiteralFor("YES"),
                Internationalization.getLiteralFor("NO"), false);
    }
    
    /**
     * Same list as promptAllowOverSell, but with no question: it only shows an OK dialog.
     */
    public void warnCannotOverSell(List oversoldItems) {
        
        
        StringBuffer dialogString = new StringBuffer ( "<html>" + Internationalization.getLiteralFor("THERE_IS_NOT_ENOUGH") + " " + Internationalization.getLiteralFor("REMAINING_STOCK_TO_SELL")
                + ": <ul>");
        
        for (int j = 0; j < oversoldItems.size(); j++) {
            InventoryItem item = (InventoryItem)oversoldItems.get(j);
            dialogString.append("<li> " + item.getLabel());
        }
        
        dialogString.append("</ul></html>");
        Dialogs.displayOkDialog(dialogString.toString(),
                Internationalization.getLiteralFor("OVERSOLD_ITEMS") );
        
    }
    
    /**
     * The unit's text is inserted as it is, between the localized phrases.
     */
    public boolean promptAllowOverSell(InventoryItemUnit unit) {
        return Dialogs.displayChoiceDialog(
                Internationalization.getLiteralFor("THERE_IS_NOT_ENOUGH") + " "
                + Internationalization.getLiteralFor("REMAINING_STOCK_TO_SELL") + " " + unit + Internationalization.getLiteralFor("COMMA_ALLOW_ANYWAY_QUESTIONMARK"),
                Internationalization.getLiteralFor("ALLOW_OVERSOLT_ITEM_QUESTIONMARK"),
                Internationalization.getLiteralFor("YES"), Internationalization.getLiteralFor("NO"), false);
    }
    
    public boolean warnCannotOverSell(InventoryItemUnit unit, boolean resetAllowed) {
        // When a reset is allowed, a Reset or Cancel popup is shown and its start result is
        // returned. Otherwise an OK warning is shown and false is returned, so the caller never
        // resets in that case.
        if ( resetAllowed ) {
            JLabel msg = new JLabel (Internationalization.getLiteralFor("THERE_IS_NOT_ENOUGH_REMAINING_STOCK_TO_SELL") + " " + unit + Internationalization.getLiteralFor("COMMA_DO_YOU_WANT_TO_CLEAR_IT_QUESTIONMARK"));
            PopupWindow dialog = Dialogs.createDialog(msg,Internationalization.getLiteralFor("RESET_STOCK_COUNT_DOWN"),  
                    Internationalization.getLiteralFor("RESET"), "/zennerex/guikit/images/clear.png",
                    Internationalization.getLiteralFor("CANCEL"), "/zennerex/guikit/images/cancel.png",true, true, true);
            return dialog.start();
        } else {
            Dialogs.displayOkDialog(
                    Internationalization.getLiteralFor("THERE_IS_NOT_ENOUGH") + " "
                    + Internationalization.getLiteralFor("REMAINING_STOCK_TO_SELL") + " " + unit + ". ",
            Internationalization.getLiteralFor("OVERSOLD_ITEM"));
            return false;
        }
    }

    /**
     * Classpath image paths that StockUtilities uses to mark locked and out-of-stock items.
     */
    public String getLockIcon() {
        return "/zennerex/images/lock.png";
    }
    
    public String getNoStockIcon() {
        return "/zennerex/images/crossed_circle2.png";
    }
}
