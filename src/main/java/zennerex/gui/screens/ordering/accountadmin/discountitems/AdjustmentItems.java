/*
 * Runs the screen for applying or removing item-level price adjustments on an account's unpaid
 * items. startDiscountAccount loads the items and their current adjustments into the panel and
 * displays it; the panel reports each selection change, which is kept in items. OK checks the
 * selection and starts a SelectPriceAdjustment, whose add and remove signals call back into this
 * class to change the selected items, and applying or removing ends by emitting done. Cancel from
 * the nav bar or back from the selector emits cancel, and removing a listed adjustment from the
 * panel is forwarded outward as removeItemAdjustment.
 */
package zennerex.gui.screens.ordering.accountadmin.discountitems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.discount.DiscountGuiUtils;
import zennerex.gui.screens.ordering.transferitems.selectitems.SelectItemsNav;
import zennerex.gui.screens.payment.selectadjustment.DiscountReasonPopup;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AdjustmentItems extends AbstractScreen {
    public final Signal done = Signals.createSignal();
    public final Signal cancel = Signals.createSignal();
    /**
     * Carries the adjustment chosen for removal in the panel; gotRemoveAdjustment emits it before
     * done.
     */
    public final Signal removeItemAdjustment = Signals.createSignal(SalesPriceAdjustmentI.class, "removeItemAdjustment");
    private final AdjustmentItemsPanel gui;
    private final SelectItemsNav navBar;
    /**
     * Adjustments on the last loaded or selected items; replaced by both startDiscountAccount and
     * gotOk.
     */
    private Collection existingAdjustments;
    private final SelectPriceAdjustment selectDiscount;
    private ItemGroup theAccount;
    /**
     * Current selection reported by the panel; it is null until the panel first reports a
     * selection.
     */
    private Set items;
   
    /**
     * Converts the account's unpaid items into the entries the panel lists.
     */
    private SellableWrapperFactory factory = new SellableWrapperFactory();

    public AdjustmentItems() {
        gui = new AdjustmentItemsPanel();
        // Receivers are named by string here, so the target methods must keep these names and
        // parameter types.
        gui.selectionChanged.connect(this, "gotDiscountItemsSelected");
        gui.removeAdjustment.connect(this, "gotRemoveAdjustment");
        navBar = new SelectItemsNav(false, true);
        navBar.cancel.connect(cancel, "emit");
        navBar.ok.connect(this, "gotOk");
        navBar.selectAll.connect(gui, "selectAll");
        navBar.selectNone.connect(gui, "selectNone");

        // Back from the adjustment selector is treated the same as cancelling this screen.
        selectDiscount = new SelectPriceAdjustment(true);
        selectDiscount.back.connect(cancel, "emit");
        selectDiscount.addAdjustment.connect(this, "gotAdjustment");
        selectDiscount.removeAdjustment.connect(this, "gotRemoveItemsAdjustment");
    }

    public void startDiscountAccount(ItemGroup discountAccount) {
        theAccount = discountAccount;
        // Resets the course and selection left from any earlier account before loading.
        gui.setCourse(0);
        gui.selectNone();

        // Existing adjustments come from the raw unpaid items, while the panel shows the factory's
        // converted entries for the same list.
        List unpaidSalesItems = theAccount.getItemHelper().getUnpaidItems();
        gui.setItems(factory.getSellables(unpaidSalesItems));
        existingAdjustments = getExistingAdjustments(unpaidSalesItems);
        gui.setAdjustements(existingAdjustments);
        display();
    }

    void gotDiscountItemsSelected(Set items) {
        this.items = items;
    }

    void gotAdjustment(InventoryPriceAdjustment adjustment) {
    	String reason = null;
    	
        // A reason is asked for only for a custom discount with a value on a terminal set to
        // prompt; since the open-price branch below requires NORMAL type, reason is always null
        // whenever that branch runs.
        if (adjustment.hasValue()
            && adjustment.getDirection().equals(PriceAdjustmentDirection.DISCOUNT)
            && adjustment.getType().equals(PriceAdjustmentType.CUSTOM)
            && Terminal.getLocalHost().isPromptForCustomDiscountReason()) {
        	
            // If the reason prompt is cancelled, leave the screen without
            // applying the adjustment.
            if (DiscountReasonPopup.areReasonsAvailable()) {
                reason = DiscountReasonPopup.promptForReason();
                if (reason == null) {
                    done.emit();
                    return;
                }
            } else {
                // Without available reasons the adjustment is still applied, with a null reason.
                ZenneRex.LOG.warn("Cannot supply reason code for items discount as none are available.");
            }
        }
    	
        // A price adjust can happen on a SalesItem (or it's children) or SalesLineItem (or it's children).  Unpack
        // the selections into SalesItems (based on the inventory item they represent) to apply the adjustments to
        // as it's simpler to handle the unrolling of the parent child structure.
        List<SalesItem> salesItems = new ArrayList<SalesItem>(items.size());

        // Each selection expands to its underlying SalesItems; any entry that is not a wrapper
        // must be a SalesLineItem or the cast throws ClassCastException.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            Object itemObject = it.next();
            if (itemObject instanceof SalesLineItemWrapper) {
                SalesLineItemWrapper wapper = (SalesLineItemWrapper) itemObject;
                salesItems.addAll(wapper.getSalesItems());
            } else {
                SalesLineItem lineItem = (SalesLineItem) itemObject;    
                salesItems.addAll(lineItem.getSalesItems());
            }
        }

        // Open-price normal discounts go to DiscountGuiUtils for the whole item list; every other
        // adjustment becomes one SalesPriceAdjustment across all gathered items, with the reason
        // attached.
        if (adjustment.getDirection().equals(PriceAdjustmentDirection.DISCOUNT)
            && adjustment.getType().equals(PriceAdjustmentType.NORMAL)
            && adjustment.isOpenPrice()) {
            DiscountGuiUtils.getNewPriceForOpenPriceDiscountForItemList(adjustment, salesItems);
        } else {
        	SalesPriceAdjustment salesAdj = adjustment.createSalesPriceAdjustment(salesItems, LoginManager.getEventContext());
        	salesAdj.setReason(reason, LoginManager.getEventContext());
        }
        
        done.emit();
    }

    void gotRemoveItemsAdjustment(SalesPriceAdjustmentI adjustment) {
        // Only SalesPriceAdjustment instances are removed; for any other kind nothing changes and
        // done is not emitted.
        if (adjustment instanceof SalesPriceAdjustment) {
            SalesPriceAdjustment adj = (SalesPriceAdjustment) adjustment;
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                // Each selected entry is cast to SalesLineItemWrapper here, unlike gotAdjustment,
                // which also accepts bare SalesLineItems.
                SalesLineItemWrapper wrapper = (SalesLineItemWrapper) iterator.next();
                SalesLineItem item = wrapper.getSalesLineItem();
                item.removePriceAdjustment(adj, LoginManager.getEventContext());
            }
            done.emit();
        }
    }

    void gotRemoveAdjustment(SalesPriceAdjustmentI adjustment) {
        // Removing the adjustment is left to whatever listens to removeItemAdjustment.
        removeItemAdjustment.emit(adjustment);
        done.emit();
    }

    void gotOk() {
        // Relies on the panel having already reported a selection; an empty one shows a dialog and
        // leaves the user on this screen.
        if (items.isEmpty()) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("TO_CONTINUE_YOU_MUST_SELECT_AN_ITEM"),
                                    Internationalization.getLiteralFor("NO_ITEMS_SELECTED"));
            return;
        }

        // The selector's current adjustments are narrowed to those on the selected items, while
        // allAdjustments also includes the account's own adjustments.
        existingAdjustments = getExistingAdjustments(items);
        Collection allAdjustments = new ArrayList(existingAdjustments);
        allAdjustments.addAll(theAccount.getPriceAdjustments());

        // Stops at the first combo: selecting two line items and one SalesCombo gives true, which
        // turns off dollar-value adjustments.
        boolean itemSetContainsCombos = false;
        for (Iterator i = items.iterator(); i.hasNext();) {
            if (i.next() instanceof SalesCombo) {
                itemSetContainsCombos = true;
                break;
            }
        }

        // Dollar-value adjustments are not offered when combos are selected.
        selectDiscount.allowDollarValue(!itemSetContainsCombos);
        // The selector starts on item-level normal discounts, with a trigger context built for
        // this moment and account.
        selectDiscount.start(existingAdjustments,
                             allAdjustments,
                             PriceAdjustmentDirection.DISCOUNT,
                             PriceAdjustmentType.NORMAL,
                             PriceAdjustmentLevel.ITEM_LEVEL,
                             getTriggerActivationContext());
    }

    /**
     * Gathers adjustments from SalesLineItem, SalesItem or SalesLineItemWrapper entries into a
     * set, so an adjustment shared by several items appears once; price-level adjustments are left
     * out, and a null list gives an empty set.
     */
    private Collection getExistingAdjustments(Collection itemList) {
        Set lineAdjustments = new HashSet();

        if (itemList != null) {
            for (Iterator it = itemList.iterator(); it.hasNext(); ) {
                Object nextItem = it.next();
                SalesLineItem item = null;
                
                if (nextItem instanceof SalesLineItem) {
                    item = (SalesLineItem) nextItem;
                } else if (nextItem instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) nextItem;
                    // A bare SalesItem is copied into a line item, which is used here only to read
                    // its adjustments.
                    item = salesItem.copy(LoginManager.getEventContext(), false);
                } else if (nextItem instanceof SalesLineItemWrapper) {
                    SalesLineItemWrapper salesWrapper = (SalesLineItemWrapper) nextItem;
                    item = salesWrapper.getSalesLineItem();
                }
                lineAdjustments.addAll(item.getPriceAdjustmentsNotIncludingPriceLevelAdjs());
            }
        }
        return lineAdjustments;
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return navBar;
    }

    private TriggerActivationContext getTriggerActivationContext() {
        // A new context on each call, stamped with the current time and the account behind
        // theAccount.
        return new TriggerActivationContext(LoginManager.getEventContext(),
                                            new Date(),
                                            theAccount.getAccount());
    }
}
