package zennerex.gui.screens.ordering.coupon.handlers;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.coupon.ComboCoupon;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.coupon.ExistingCouponItemsAnalyser;
import ordermate.database.sales.coupon.SalesComboCouponUsage;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.additems.AddItems;
import zennerex.gui.screens.ordering.additems.OrderedItemDetails;
import zennerex.gui.screens.ordering.additems.UpgradeCombo;
import zennerex.gui.screens.ordering.coupon.AbstractCouponRedeemer;
import zennerex.guikit.ScreenResource;

/**
 * Handles combo coupons at a ZenneRex site.
 */
public class ZenneRexComboCouponRedeemer extends AbstractCouponRedeemer {

    /**
     * A combo may have been successfully upgraded or not so we use this as a temp reference to hold it.
     */
    private SalesLineItem upgradedCombo;

    /**
     * Passed in in order to configure and setup the addItems to add the combo.
     */
    private AddItems addItems;

    /**
     * Handed to UpgradeCombo for each upgrade. Success carries the new combo, and done then
     * decides the outcome from upgradedCombo.
     */
    private final Signal upgradeSuccess = Signals.createSignal(SalesLineItem.class, "upgradeSuccess");
    private final Signal upgradeDone = Signals.createSignal();

    /**
     * @param coupon   the combo coupon to redeem.
     * @param addItems used to add a new combo when no existing items are used.
     */
    public ZenneRexComboCouponRedeemer(SalesCoupon coupon, AddItems addItems) {
        super(coupon);

        this.addItems = addItems;
        upgradeSuccess.connect(this, "gotUpgradeComboComplete");
        upgradeDone.connect(this, "gotUpgradeDone");
    }

    /**
     * Returns true once redemption has started, and the outcome arrives later through gotComboDone
     * or gotComboCancel. Returns false only when the coupon has no combo, and then no signal is
     * emitted.
     */
    public boolean handleCouponRedemption(TriggerActivationContext theContext) {

        // specify in the object what the context was at the time
        context = theContext;

        // fetch and cast the combo coupon this is declared to receive.
        ComboCoupon comboCoupon = (ComboCoupon) getHandledCoupon().getInventoryCoupon();

        ExistingCouponItemsAnalyser itemsAnalyser = comboCoupon.getExistingItemsAnalyser();
        InventoryCombo combo = comboCoupon.getTool().getCombo();

        if (combo != null) {

            List<SalesItem> existingItems = new ArrayList<SalesItem>();

            // Offers existing items only when the account has eligible ones and the coupon allows
            // reuse. Otherwise a new combo is ordered.
            if (itemsAnalyser.hasEligibleItems(context.getAccount().getItems()) && comboCoupon.isUseExistingItems()) {

                // bring up the existing items panel with the eligible items and allow the user to select the
                // items that we would like to be used in this salesCombo.
                List<SalesItem> lineItems = itemsAnalyser.getEligibleItems(
                        context.getAccount().getItemHelper().getUnpaidItems());

                SelectSalesLineItemDialog dialog = new SelectSalesLineItemDialog<SalesItem>(lineItems, "Use Existing Combo Items");
                dialog.setCancelButtonText("Order New Item");
                dialog.startFillTheFrame();

                // The selection is read straight after the dialog. An empty selection falls
                // through to ordering a new combo.
                existingItems = dialog.getSelectedItems();

            }

            if (existingItems.isEmpty() == false) {

                // Cleared so a result from an earlier upgrade is not mistaken for this one.
                upgradedCombo = null;

                UpgradeCombo.getInstance().configureSignal(upgradeDone);
                UpgradeCombo.getInstance().configureComboSignal(upgradeSuccess);
                UpgradeCombo.getInstance().specificUpgradeRequested(existingItems, combo, context.getAccount(), context);

            } else {

                // Back and cancel both end the redemption as failed. cleanUp removes these
                // connections on every outcome.
                addItems.comboCancel.connect(this, "gotComboCancel");
                addItems.comboBack.connect(this, "gotComboCancel");
                addItems.comboDone.connect(this, "gotComboDone");
                // Starts adding exactly one of the combo to the account.
                addItems.gotStartAddingCombo(context.getAccount(), combo, new OrderedItemDetails(), SalesQuantity.ONE);
            }

        } else {

            OrderMate.LOG.error("Cannot resolve combo from coupon!" + getHandledCoupon().getUniqueId());
            return false;
        }
        return true;
    }

    public void gotUpgradeComboComplete(SalesLineItem result) {
        upgradedCombo = result;
    }

    public void gotUpgradeDone() {
        // A null result means the upgrade ended without a combo, which is treated as a cancel.
        if (upgradedCombo != null)
            gotComboDone(upgradedCombo);
        else
            gotComboCancel();
    }

    public void gotComboCancel() {
        cleanUp();
        emitRedeemDone(false);
    }

    /**
     * Reached from addItems or from a completed upgrade. The cast requires the result to be a
     * SalesCombo.
     */
    public void gotComboDone(SalesLineItem newCombo) {

        // Disconnects before emitting, so listeners reacting to the signal cannot reach this
        // redeemer through addItems.
        cleanUp();

        SalesComboCouponUsage usage = SalesComboCouponUsage.createUsage((SalesCombo) newCombo, getHandledCoupon(), context);
        context.getAccount().addSalesCouponUsage(usage);

        emitRedeemDone(true);
        // Refreshes after the usage is recorded, so the screen shows it.
        ScreenResource.refreshScreen();
    }

    /**
     * To be used at all emit sites.
     */
    private void cleanUp() {
        addItems.comboDone.disconnect(this);
        addItems.comboBack.disconnect(this);
        addItems.comboCancel.disconnect(this);
    }
}
