/*
 * Renders Sellable items as SplittableItemPanel toggles for a SelectItemsPanel and keeps that
 * panel's selection in step with the toggles. createComponent builds and wires each row,
 * setupComponent binds an item and mirrors whether the panel's selection contains it, and
 * actionPerformed adds or removes the item and emits selectionChanged. Pressing a row's quantity
 * can split a line item; the new part is wrapped, appended to the panel's items, and selected if
 * the original was.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.units.SalesQuantity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;

import zennerex.LoginManager;
import zennerex.gui.dialogs.ItemSplitDialog;

public class ItemToggleRenderer implements Renderer, ActionListener
{
    private final SelectItemsPanel panel;
    /**
     * Only applied in createComponent, so a format set later affects only components created
     * afterwards.
     */
    private SalesItemDisplayFormat format;
    
    /**
     * Wraps the SalesLineItem produced by a split back into a Sellable for the list.
     */
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    
    public ItemToggleRenderer(SelectItemsPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public Component createComponent()
    {
        SplittableItemPanel button = new SplittableItemPanel();
        if(format != null)
        {
            button.setFormat(format);
        }
        // The handler is wired by its method name as a string, so renaming gotQuantityPressed
        // means updating this literal too.
        button.quantityPressed.connect(this, "gotQuantityPressed");
        button.addActionListener(this);
        return button;
    }

    @Override
    public void setupComponent(Component component, Object object, int index)
    {
        // Selection is set in both branches so a component set up earlier for another item does
        // not keep that item's state.
        SplittableItemPanel splitPanel = (SplittableItemPanel)component;
        
        splitPanel.setItem((Sellable)object);
      
        if (panel.getSelectedItems().contains(object))
        {
            splitPanel.setSelected(true);
        }
        else
        {
            splitPanel.setSelected(false);
        }
    }
    
    protected void gotQuantityPressed(Sellable forItem)
    {
        // Only quantifiable, splittable items are handled, and only those wrapping a SalesLineItem
        // are actually split; gift voucher transactions fall through unchanged.
        if (forItem.isQuantifiable() && forItem.isSplittable())
        {        
            if (forItem.getSellingObject() instanceof SalesLineItem)
            {
                SalesLineItem unwrappedSellable = (SalesLineItem)forItem.getSellingObject();
                boolean ok;
                SalesQuantity splitQty;

                // A quantity of two is split in half without asking
                if(forItem.getQuantity().equals(2L))
                {
                    ok = true;
                    splitQty = SalesQuantity.ONE;
                }
                else
                {
                    // The dialog reports whether the user confirmed and which quantity to split
                    // off.
                    ItemSplitDialog itemSplitDialog = new ItemSplitDialog(unwrappedSellable);
                    ok = itemSplitDialog.start(); 
                    splitQty = itemSplitDialog.getSplitQuantity();
                }

                if (ok)
                {
                    SalesLineItem splitItem = unwrappedSellable.split(splitQty, LoginManager.getEventContext());
                    // A null result from split leaves the selection, the list and the signals
                    // untouched.
                    if (splitItem != null)
                    {
                        Sellable splitSellable = sellableFactory.wrapItem(splitItem);
                        // itemsSplit fires with the account before the selection and the item list
                        // are updated.
                        panel.itemsSplit.emit(forItem.getAccount());
                        // The new part inherits the original's selection; for example, splitting a
                        // selected quantity of 5 leaves both parts selected, and selectionChanged
                        // reports the enlarged selection.
                        boolean itemWasSelected = panel.getSelectedItems().contains(forItem);
                        if (itemWasSelected)
                        {
                            panel.addSelection(splitSellable);
                            panel.selectionChanged.emit(panel.getSelectedItems());
                        }
                        List<Sellable> items = panel.getItems();
                        items.add(splitSellable);
                        // The list is passed back through setItems after appending so the panel
                        // takes in the added row.
                        panel.setItems(items);
                    }
                }
            }
            else if (forItem.getSellingObject() instanceof GiftVoucherTransaction)
            {
                // Splitting gift vouchers is not supported.
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Events from sources other than CustomToggleButton are ignored; the button's data is
        // taken to be the Sellable it shows.
        if (e.getSource() instanceof CustomToggleButton)
        {
            CustomToggleButton button = (CustomToggleButton)e.getSource();
            if (button.isSelected())
            {
                panel.addSelection((Sellable)button.getData());
            }
            else
            {
                panel.removeSelection((Sellable)button.getData());
            }
            // The full selection is emitted after every single toggle.
            panel.selectionChanged.emit(panel.getSelectedItems());
        }
    }

    public SalesItemDisplayFormat getFormat()
    {
        return format;
    }

    public void setFormat(SalesItemDisplayFormat format)
    {
        this.format = format;
    }
}
