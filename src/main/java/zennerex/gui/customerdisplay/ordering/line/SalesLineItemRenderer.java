/*
 * Renders one sellable line of an order: a quantity column on the left, the item's detail lines in
 * the middle, and a currency sign with the subtotal on the right. The constructor decides which
 * columns exist from the item's kind and builds the content once. After that, setObject and
 * updateRenderer either rebuild everything for a new object or only refresh labels and child
 * renderers. Combos nest one SalesLineItemRenderer per contained item, plain items nest one
 * SalesComponentLineRenderer per component, and voucher transactions use a SimpleSellableRenderer.
 * applyCustomerDisplay styles the labels and passes the display down to every child.
 */
package zennerex.gui.customerdisplay.ordering.line;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.gui.FontAttributes;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.internationalization.Internationalization;

public class SalesLineItemRenderer implements SalesObjectRenderer<Sellable> {

    
    private Sellable item;    
    private JPanel holder;    
    private JPanel comboHolder;
    private JLabel comboLabel;
    private JLabel qtyLabel;
    private JPanel renderersPanel;
    private JLabel priceLabel;
    private JLabel dollarLabel;    
    private JPanel pricePanel;
    private JPanel qtyPanel;
    
    /**
     * Set when setObject receives a different object, telling updateRenderer to rebuild rather
     * than refresh.
     */
    private boolean dirty;
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    /**
     * Child renderers in display order, kept so refresh and applyCustomerDisplay can reach them.
     */
    private List<SalesObjectRenderer> renderers = new ArrayList();
    
    public SalesLineItemRenderer(Sellable theItem) {
        initComponents(theItem);
        if(item instanceof SalesLineItemWrapper) {
            SalesLineItem salesItem = (SalesLineItem)item.getSellingObject();
            if(salesItem instanceof SalesCombo) {
                comboHolder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                comboHolder.setOpaque(false);
                comboLabel = new JLabel();
                comboLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                comboHolder.add(comboLabel);
            }
            // Combos and items outside a combo get quantity and price columns. An item inside a
            // combo gets neither, so its parent's row carries the quantity and price. Voucher
            // transactions get only the price column.
            if(salesItem instanceof SalesCombo || salesItem instanceof SalesItem && ((SalesItem)salesItem).getParentCombo() == null) {
                initQtyGUI();
                initPriceGUI();
            }
        } else if (item instanceof VoucherTransactionWrapper) {
            initPriceGUI();
        }
        // The content is built here, so a caller that then passes the same object to setObject
        // leaves dirty false, and updateRenderer only refreshes.
        rebuild();
    }
    
    private void initComponents(Sellable theItem) {        
        item = theItem;
        // The 5 pixel gap separates the quantity, detail and price columns horizontally.
        holder = new JPanel(new BorderLayout(5, 0));
        holder.setOpaque(false);
        renderersPanel = new JPanel();
        renderersPanel.setOpaque(false);
        renderersPanel.setLayout(new BoxLayout(renderersPanel, BoxLayout.Y_AXIS));
        renderersPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        holder.add(renderersPanel, BorderLayout.CENTER);        
    }
    
    private void initQtyGUI() {        
        qtyLabel = new JLabel();
        qtyLabel.setVerticalAlignment(SwingConstants.TOP);
        qtyLabel.setHorizontalAlignment(SwingConstants.LEFT);
        qtyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        qtyPanel.setOpaque(false);
        qtyPanel.add(qtyLabel);
        // A 10 pixel strut keeps space between the quantity and the detail lines.
        qtyPanel.add(Box.createHorizontalStrut(10));
        holder.add(qtyPanel, BorderLayout.WEST);
    }
    
    private void initPriceGUI() {        
        priceLabel = new JLabel();
        priceLabel.setVerticalAlignment(SwingConstants.TOP);
        priceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pricePanel = new JPanel(new BorderLayout());
        dollarLabel = new JLabel();        
        dollarLabel.setVerticalAlignment(SwingConstants.TOP);
        pricePanel.add(dollarLabel, BorderLayout.WEST);
        priceLabel.setOpaque(false);
        pricePanel.add(priceLabel);
        pricePanel.setOpaque(false);
        pricePanel.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        holder.add(pricePanel, BorderLayout.EAST);        
    }
    
    public JComponent getRenderingComponent() {
        return holder;
    }

    @Override
    public void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {
        FontAttributes attributes = theDisplay.getLineAttributes();
        Font font = attributes.generateFont();
        FontMetrics metrics = null;
        
        int length = 0;
        
        if(qtyLabel != null) {
            metrics = qtyLabel.getFontMetrics(font);
            // Column widths are measured in widths of the letter 'm' in the line font: six for
            // quantity and five for price. With an 'm' 12 pixels wide, the columns are 72 and 60
            // pixels.
            length = metrics.charWidth('m');
            qtyLabel.setFont(font);
            qtyLabel.setForeground(attributes.getColour());            
            qtyLabel.setPreferredSize(new Dimension(length * 6, metrics.getHeight()));
        }
        if(priceLabel != null) {
            metrics = priceLabel.getFontMetrics(font);
            length = metrics.charWidth('m');            
            dollarLabel.setFont(font);
            priceLabel.setFont(font);
            dollarLabel.setForeground(attributes.getColour());
            priceLabel.setForeground(attributes.getColour());
            priceLabel.setPreferredSize(new Dimension(length * 5, metrics.getHeight()));            
        }
        if(comboLabel != null) {
            comboLabel.setFont(font);
            comboLabel.setForeground(attributes.getColour());
        }

        // Passes the display on so nested item, component and voucher renderers use the same line
        // styling.
        for(SalesObjectRenderer renderer: renderers) {            
            renderer.applyCustomerDisplay(theDisplay);
        }
    }

    
    public void setObject(Sellable object) {
        // Compares by identity. Passing the same object keeps the existing children and labels,
        // while a different one discards all children and marks the renderer for a rebuild. The
        // columns built by the constructor stay as they were.
        if(item != object) {
            renderersPanel.removeAll();
            renderers.clear();
            item = object;
            dirty = true;
        }        
    }
    
    @Override
    public void updateRenderer() {        
        if(dirty) {
            rebuild();
        } else {
            refresh();
        }
        // dirty is cleared after either path, so the next update refreshes unless setObject
        // changes the object again.
        dirty = false;
    }
    
    /**
     * Adds children without clearing first, so it relies on setObject or the constructor having
     * left renderersPanel and renderers empty.
     */
    private void rebuild() {
        if(item instanceof SalesLineItemWrapper) {
            SalesLineItem salesLineItem = (SalesLineItem)item.getSellingObject();
            if(salesLineItem instanceof SalesCombo) {        
                // The combo's name line goes first, above the lines of its contained items.
                renderersPanel.add(comboHolder);
                comboLabel.setText(((SalesCombo)salesLineItem).getLabel());
                qtyLabel.setText(salesLineItem.getQuantity().toString());
                dollarLabel.setText(Internationalization.getLiteralFor("DOLLAR_SIGN"));
                priceLabel.setText(salesLineItem.getSubtotalPrice().toString(false));
                
                // Each contained item is wrapped and given its own renderer, whose constructor
                // already builds it. setObject with the same wrapper then leaves it clean, so
                // updateRenderer only refreshes it.
                for(SalesItem nextItem: salesLineItem.getSalesItems()) {
                    Sellable sellableItem = sellableFactory.wrapItem(nextItem);
                    SalesLineItemRenderer rend = new SalesLineItemRenderer(sellableItem);
                    rend.setObject(sellableItem);
                    renderers.add(rend);
                    renderersPanel.add(rend.getRenderingComponent());
                    rend.updateRenderer();                
                }
            } else if(salesLineItem instanceof SalesItem) {                
                SalesItem salesItem = (SalesItem)salesLineItem;
                // The quantity text comes from the unit of the first component, so the item is
                // expected to have at least one component.
                InventoryItemUnit unit = salesItem.getComponentList().get(0).getUnit();
                // qtyLabel is null for an item inside a combo, so such items show only their
                // component lines.
                if(qtyLabel != null) {
                    qtyLabel.setText(resolveQuantityDisplay(salesItem, unit));
                    dollarLabel.setText(Internationalization.getLiteralFor("DOLLAR_SIGN"));
                    priceLabel.setText(salesItem.getSubtotalPrice().toString(false));
                }
                
                for(SalesComponent component: salesItem.getComponentList()) {
                    SalesComponentLineRenderer rend = new SalesComponentLineRenderer();
                    rend.setObject(component);
                    renderers.add(rend);
                    renderersPanel.add(rend.getRenderingComponent());
                    rend.updateRenderer();
                    rend.getRenderingComponent().invalidate();
                }
            }
        } else if (item instanceof VoucherTransactionWrapper) {
            SimpleSellableRenderer rend = new SimpleSellableRenderer();
            rend.setObject(item);
            renderers.add(rend);
            renderersPanel.add(rend.getRenderingComponent());
            rend.updateRenderer();
            rend.getRenderingComponent().invalidate();

            VoucherTransactionWrapper vTxnWrapper = (VoucherTransactionWrapper)item;
            GiftVoucherTransaction voucherTxn = vTxnWrapper.getSellingObject();
            // Only top-ups and their reversals show a price; other voucher transactions leave the
            // price column empty.
            if(voucherTxn.isTopup() || voucherTxn.isTopupReversal()) {
                dollarLabel.setText(Internationalization.getLiteralFor("DOLLAR_SIGN"));
                priceLabel.setText(item.getPrice().toString(false));
            }
        }
    }
    
    /**
     * Updates label texts in place without rebuilding children. The qtyLabel check skips items
     * inside combos and voucher lines, whose labels are not refreshed here, while child renderers
     * are refreshed in every case.
     */
    private void refresh() { 
       if(item instanceof SalesLineItemWrapper && qtyLabel != null) {
           SalesLineItem salesLineItem = (SalesLineItem)item.getSellingObject();
           if(salesLineItem instanceof SalesCombo) {
               comboLabel.setText(((SalesCombo)salesLineItem).getLabel());
               qtyLabel.setText(salesLineItem.getQuantity().toString());
           } else if(salesLineItem instanceof SalesItem) {
               SalesItem salesItem = (SalesItem)salesLineItem;
               qtyLabel.setText(resolveQuantityDisplay(salesItem, salesItem.getComponentList().get(0).getUnit()));
           }
           priceLabel.setText(salesLineItem.getSubtotalPrice().toString(false));
       }
       for(SalesObjectRenderer nextRenderer: renderers) {
           nextRenderer.updateRenderer();
       }
    }
    
    private String resolveQuantityDisplay(SalesItem sItem, InventoryItemUnit unit) {
        // An item with any number of sizes other than one shows the quantity, a space and the
        // size's short name, such as "2 L" for quantity 2 and short name L.
        if(unit.getItem().getSizes().size() != 1) {
            return sItem.getQuantity().toString() + " " + unit.getSize().getShortName();
        }
        // Weighted items show their quantity with the weight unit appended, only for a single
        // inventory item whose weight unit is not NA.
        InventoryItem iItem = sItem.getInventoryItemIfSingle();
        if (iItem != null && !InventoryWeightUnit.NA.equals(iItem.getInventoryWeightUnit())) {
            // The weight unit follows the weighted quantity with no space between them.
            return item.getQuantity().weightedQtyToString() + iItem.getInventoryWeightUnit().getDisplay();
        }            
        return item.getQuantity().toString();
    }
}
