/*
 * Renders a takeaway account as an HTML button label. The first line shows the bold account label
 * and its saved total. The second line lists the ticket data, separated by commas, when the local
 * terminal requires any ticket data for the account.
 */
package zennerex.gui.screens.selectaccount.takeaway;

import java.awt.Component;
import java.util.Iterator;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.TakeawayAccount;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.renderer.DisplayableRenderer;

public class TakeawayAccountRenderer extends DisplayableRenderer {

    @Override
    public void setupComponent(final Component component, final Object object, final int index) {
        super.setupComponent(component, object, index);
        final StringBuilder label = new StringBuilder("<html><span style=\"font-size:large;\"><b>");
        // Only TakeawayAccount objects are accepted here; any other object causes a
        // ClassCastException.
        TakeawayAccount account = (TakeawayAccount) object;
        label.append(account.getLabel());
        label.append("</b> : ");
        label.append(account.getSavedTotal());
        label.append("</span>");
        label.append("<BR/>");
        // Any one of the three requirements is enough to show every ticket data entry.
        if (account.requiresTicketDataName(Terminal.getLocalHost())
                || account.requiresTicketDataEatIn(Terminal.getLocalHost())
                || account.requiresTicketDataStandNum(Terminal.getLocalHost())) {
            Iterator<String> ticketIt = account.getTicketData().iterator();
            while (ticketIt.hasNext()) {
                label.append(ticketIt.next());
                // The separator goes only between entries, so entries A and B become "A, B" with
                // no trailing comma.
                if (ticketIt.hasNext()) {
                    label.append(", ");
                }
            }
        }
        label.append("</html>");
        ((CustomButton) component).setText(label.toString());
    }

}
