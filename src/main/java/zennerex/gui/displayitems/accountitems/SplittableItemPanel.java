/*
 * Shows one sellable as a toggle button whose text comes from a replaceable format, and docks a
 * quantity button on its left only while the item's quantity is above one. Pressing the quantity
 * button emits quantityPressed with the current item, while action listeners added from outside go
 * to the toggle button. quantityShowing records whether the quantity button is currently in the
 * panel, so setItem adds or removes it only once.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.units.SalesQuantity;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.sales.Sellable;
import ordermate.gui.button.CustomToggleButton;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.DefaultSalesLineItemRenderer;
import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.SalesLineItemRenderer;

public class SplittableItemPanel extends JPanel {

    private final SalesLineItemRenderer renderer = new DefaultSalesLineItemRenderer();
    public final Signal quantityPressed = Signals.createSignal(Sellable.class, "forItem");
    private Sellable item;

    private final CustomToggleButton<Sellable> itemButton;
    private final JButton quantityButton;
    /**
     * True exactly while quantityButton is a child of this panel, so setItem never adds it twice
     * or removes a button that is absent.
     */
    private boolean quantityShowing;
    private SalesItemDisplayFormat format;


    public SplittableItemPanel() {
        setLayout(new BorderLayout());

        itemButton = new CustomToggleButton<>();
        itemButton.setHorizontalTextPosition(SwingConstants.LEFT);
        add(itemButton, BorderLayout.CENTER);

        quantityButton = new JButton();
        quantityButton.setRolloverEnabled(false);
        quantityButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                quantityPressed.emit(item);
            }
        });

        quantityShowing = false;
        // The default format renders the renderer's HTML title; setFormat replaces it, but the new
        // text only appears on the next setItem call.
        format = new SalesItemDisplayFormat() {
            @Override
            public String getText(Sellable theItem) {
                return renderer.getHTMLZennerexTitle(theItem);
            }
        };
    }

    public void setItem(Sellable newItem) {
        item = newItem;
        itemButton.setData(item);

        String itemString = format.getText(item);
        itemButton.setText(itemString);
        itemButton.setIcon(ItemIconGenerator.generateIcon(item));

        // The quantity button can be shown yet disabled when the item is quantifiable but not
        // splittable.
        quantityButton.setEnabled(item.isQuantifiable() && item.isSplittable());
        //dont remove the quantity panel if it is no longer quantifiable
        if (item.isQuantifiable()) {
            SalesQuantity qty = item.getQuantity();
            // For example, a quantity of 3 shows "3" on the button and docks it west, and a later
            // quantity of 1 takes it out again.
            if (qty.greaterThan(1L)) {
                quantityButton.setText(String.valueOf(qty));
                if (!quantityShowing) {
                    add(quantityButton, BorderLayout.WEST);
                    // While docked, the two buttons get opposite open-side client properties for
                    // the look and feel, and both are reset to null on removal.
                    quantityButton.putClientProperty("substancelaf.buttonopenSide", "RIGHT");
                    itemButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");
                    quantityShowing = true;
                }
            } else {
                if (quantityShowing) {
                    remove(quantityButton);
                    quantityButton.putClientProperty("substancelaf.buttonopenSide", null);
                    itemButton.putClientProperty("substancelaf.buttonopenSide", null);

                    quantityShowing = false;
                }
            }
        }
    }

    public boolean isSelected() {
        return itemButton.isSelected();
    }

    public void setSelected(boolean b) {
        itemButton.setSelected(b);
    }

    public Sellable getSalesItem() {
        return item;
    }

    public void addActionListener(ActionListener al) {
        itemButton.addActionListener(al);
    }

    public SalesItemDisplayFormat getFormat() {
        return format;
    }

    public void setFormat(SalesItemDisplayFormat format) {
        this.format = format;
    }
}
