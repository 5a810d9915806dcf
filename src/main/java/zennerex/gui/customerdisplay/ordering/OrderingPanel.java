/*
 * Lays out the ordering screen as header, order body and totals footer in a BorderLayout, and
 * passes each call on to the three bands. applyCustomerDisplay sets each band's background image
 * and styling from one display configuration. setAccount pushes the current account to every band
 * and then forces a new layout and repaint. setupComponents must have run first, since both
 * methods use the bands it creates.
 */
package zennerex.gui.customerdisplay.ordering;

import java.awt.BorderLayout;
import java.awt.Color;

import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Account;

import zennerex.gui.customerdisplay.CustomerDisplayDebugHelper;
import zennerex.gui.customerdisplay.CustomerDisplayFunctionPanel;

public class OrderingPanel extends CustomerDisplayFunctionPanel<OrderCustomerDisplay> {


    private OrderingHeaderPanel headerPanel;
    private OrderingBodyPanel bodyPanel;
    private OrderingFooterPanel footerPanel;


    @Override
    protected void setupComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);
        headerPanel = new OrderingHeaderPanel();
        bodyPanel = new OrderingBodyPanel();
        footerPanel = new OrderingFooterPanel();

        add(headerPanel, BorderLayout.NORTH);
        add(bodyPanel, BorderLayout.CENTER);
        add(footerPanel, BorderLayout.SOUTH);
    }


    @Override
    public void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {

        // Each band gets its own named image from the display settings, loaded through the
        // inherited loadImage.
        bodyPanel.setBackgroundImage(loadImage(theDisplay, "Order Background"));
        footerPanel.setBackgroundImage(loadImage(theDisplay, "Total Background"));
        headerPanel.setBackgroundImage(loadImage(theDisplay, "Header Background"));

        // Each band is passed to the debug helper with magenta before its own styling is applied.
        CustomerDisplayDebugHelper.renderBorders(bodyPanel, Color.MAGENTA);
        bodyPanel.applyCustomerDisplay(theDisplay);
        CustomerDisplayDebugHelper.renderBorders(footerPanel, Color.MAGENTA);
        footerPanel.applyCustomerDisplay(theDisplay);
        CustomerDisplayDebugHelper.renderBorders(headerPanel, Color.MAGENTA);
        headerPanel.applyCustomerDisplay(theDisplay);
    }

    public void setAccount(Account theAccount) {
        bodyPanel.setAccount(theAccount);
        footerPanel.setAccount(theAccount);
        headerPanel.setAccount(theAccount);
        // Changed label text can change the bands' preferred sizes, so they are invalidated and
        // the panel revalidated so the layout is recomputed before the repaint.
        bodyPanel.invalidate();
        footerPanel.invalidate();
        headerPanel.invalidate();
        revalidate();
        repaint();
    }

}
