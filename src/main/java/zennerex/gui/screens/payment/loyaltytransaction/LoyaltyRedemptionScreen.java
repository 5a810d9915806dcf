/*
 * Runs the loyalty point redemption step for a payment group. It loads the group's redeemable and
 * already redeemed line items, lets the user move units between the two lists one at a time, and
 * writes the result back on OK. Moves are tracked in the available list, the chosen list, and a
 * set of already redeemed units being given back. Every move ends in updateGui, which recomputes
 * the virtual balance and hides items that cost more than is left. On OK, give-backs are undone
 * before new redemptions are applied, and then other affected customers are saved.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.LoyaltyPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.sales.loyalty.RedeemingLoyaltyPointTransaction;
import ordermate.integration.loyalty.LoyaltyResyncTask;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.ProgressDialog;

public class LoyaltyRedemptionScreen extends AbstractScreen
{
    private LoyaltyRedemptionPanel gui;
    private LoyaltyRedemptionNav nav;

    /**
     * The customer's stored balance plus the points from redemptions being given back, set by
     * calculateLoyaltyPoints.
     */
    private int virtualPoints = 0;
    private final List<RedeemingItem> availableItems = new ArrayList<RedeemingItem>();
    /**
     * Already redeemed units moved back to the available list, held as one counted entry per line
     * item and customer.
     */
    private final Set<RedeemingItem> removedRedemptions = new HashSet<RedeemingItem>();
    /**
     * Units chosen for redemption, covering both those redeemed before the screen opened and new
     * ones.
     */
    private final List<RedeemingItem> addedItems = new ArrayList<RedeemingItem>();
    private ItemGroup account;
    private Customer customer;


    public LoyaltyRedemptionScreen()
    {
        gui = new LoyaltyRedemptionPanel();
        gui.removeItem.connect(this, "gotRemoveItem");
        gui.addItem.connect(this, "gotAddItem");
        nav = new LoyaltyRedemptionNav();
        ZenneRexInputAdapter.getInstance().customerInput.connect(this,
                "gotCustomerChanged");
        nav.ok.connect(this, "gotOK");
    }


    public void startRedeemingItems(ItemGroup payGroup)
    {
        resetCurrentInfo();
        account = payGroup;
        customer = account.getCustomer();
        addRedeemableItemsToCollection(availableItems, LoyaltyPointAdministrator.getInstance().getAllRedeemableItems(account, Integer.MAX_VALUE));
        addRedeemableItemsToCollection(addedItems, LoyaltyPointAdministrator.getInstance().getAllRedeemedItems(account));
        show();
    }


    private void updateGui()
    {
        calculateLoyaltyPoints();
        gui.setRedeemedItems(addedItems);
        gui.setAvailableItems(cullCannotAffords(availableItems));
        nav.setDetails(customer, virtualPoints, getPointsUsed());
    }


    private List<RedeemingItem> cullCannotAffords(List<RedeemingItem> items)
    {
        List<RedeemingItem> newList = new ArrayList<RedeemingItem>();
        int pointsLeft = getPointsLeft();
        for (RedeemingItem nextItem : items)
        {
            // Compares the cost of one unit with the points left. An entry of 3 units costing 30
            // is shown if at least 10 points remain, even though all 3 units would not fit.
            if (nextItem.getCost() / nextItem.getQuantity() <= pointsLeft)
            {
                newList.add(nextItem);
            }
        }
        return newList;
    }


    private void calculateLoyaltyPoints()
    {
        // Starts again from the stored balance on each call, so repeated calls do not add the
        // give-backs twice. Only give-backs by the current customer count.
        virtualPoints = customer.getLoyaltyPoints();
        for (RedeemingItem nextItem : removedRedemptions)
        {
            if (customer.equals(nextItem.getCustomer()))
            {
                virtualPoints += nextItem.getCost();
            }
        }
    }


    private void addRedeemableItemsToCollection(Collection<RedeemingItem> items,
                                                Collection<SalesLineItem> lineItems)
    {
        for (SalesLineItem nextItem : lineItems)
        {
            // A line with zero or negative quantity is treated as one unit.
            int qty = nextItem.getQuantity().getValue().intValue() > 0
                    ? nextItem.getQuantity().getValue().intValue() : 1;

            // A line with no points available is taken as already redeemed and keeps the customer
            // its redemption belongs to. Any other line starts unredeemed with no customer.
            if (!nextItem.hasLoyaltyPointsAvailable())
            {
                items.add(new RedeemingItem(nextItem, qty, resolveCustomer(nextItem),
                        true));
            }
            else
            {
                items.add(new RedeemingItem(nextItem, qty, null, false));
            }
        }
    }


    /**
     * Finds the line's loyalty redemption adjustment and returns the customer of the active
     * transaction on its first usage. Returns null when there is no such adjustment or no active
     * transaction.
     */
    private Customer resolveCustomer(SalesLineItem theItem)
    {
        LoyaltyPriceAdjustment loyaltyAdj
                = PriceAdjustmentFactory.getInstance().getLoyaltyRedemptionAdjustment();
        for (SalesPriceAdjustment nextAdj : theItem.getPriceAdjustments())
        {
            if (loyaltyAdj.equals(nextAdj.getInventoryPriceAdjustment()))
            {
                RedeemingLoyaltyPointTransaction txn =
                        ((SalesPriceAdjustmentUsage) nextAdj.getPriceAdjustmentUsagesSafe().get(0))
                                .getActiveLoyaltyTransaction();
                if (txn != null)
                {
                    return txn.getCustomer();
                }
            }
        }
        return null;
    }


    void gotAddItem(RedeemingItem toAdd)
    {
        // Units for the current customer collect in one entry, which is created with a count of
        // zero on first use and then incremented.
        RedeemingItem addedItem = getEquivalentItem(addedItems, toAdd, customer);
        if (addedItem == null || !customer.equals(addedItem.getCustomer()))
        {
            addedItem
                    = new RedeemingItem(toAdd.getItem(), 0,
                    customer, false);
            addedItems.add(addedItem);
        }
        addedItem.increment();
        toAdd.decrement();
        if (toAdd.getQuantity() == 0)
        {
            availableItems.remove(toAdd);
        }
        // If the unit moved came from a give-back, one unit of that give-back is cancelled. A null
        // customer on toAdd matches a give-back by any customer.
        RedeemingItem removedItem =
                getEquivalentItem(removedRedemptions, toAdd, toAdd.getCustomer());
        if (removedItem != null)
        {
            removedItem.decrement();
            if (removedItem.getQuantity() == 0)
            {
                removedRedemptions.remove(removedItem);
            }
        }
        updateGui();
    }


    void gotRemoveItem(RedeemingItem toRemove)
    {
        // Returned units go to any available entry for the same line, whatever its customer, or
        // else to a new unredeemed entry with no customer.
        RedeemingItem availItem = getEquivalentItem(availableItems, toRemove, null);
        if (availItem == null)
        {
            availItem
                    = new RedeemingItem(toRemove.getItem(), 0, null, false);
            availableItems.add(availItem);
        }
        availItem.increment();
        toRemove.decrement();
        if (toRemove.getQuantity() == 0)
        {
            addedItems.remove(toRemove);
        }
        // Giving back a previously redeemed unit is recorded per line and customer, so its cost is
        // refunded in calculateLoyaltyPoints and undone on OK.
        if (toRemove.isAlreadyRedeemed())
        {
            RedeemingItem removal =
                    getEquivalentItem(removedRedemptions, toRemove, toRemove.getCustomer());
            if (removal == null)
            {
                removal
                        = new RedeemingItem(toRemove.getItem(), 0,
                        toRemove.getCustomer(), true);
                removedRedemptions.add(removal);
            }
            removal.increment();
        }
        updateGui();
    }


    private int getPointsUsed()
    {
        int used = 0;
        for (RedeemingItem nextItem : addedItems)
        {
            // Only entries whose line still has points available, meaning not yet redeemed, and
            // that belong to the current customer are counted. Already redeemed lines are already
            // reflected in the stored balance.
            if (nextItem.getItem().hasLoyaltyPointsAvailable()
                    && customer.equals(nextItem.getCustomer()))
            {
                used += nextItem.getCost();
            }
        }
        return used;
    }


    private int getPointsLeft()
    {
        int pointsUsed = getPointsUsed();
        // For example, a stored balance of 100 with a 20 point give-back gives 120 virtual points,
        // and choosing 50 points of new items leaves 70.
        int remaining = virtualPoints - pointsUsed;
        return remaining;
    }


    /**
     * Leaves customer set; callers that end the session clear it themselves.
     */
    private void resetCurrentInfo()
    {
        addedItems.clear();
        availableItems.clear();
        removedRedemptions.clear();
        account = null;
    }


    void gotOK()
    {
        // Collects the customers whose balances change: owners of given-back redemptions and of
        // newly chosen units. The paying group's customer is then dropped from the set.
        Set<Customer> toSave = new HashSet<Customer>();
        for (RedeemingItem nextItem : removedRedemptions)
        {
            if (!toSave.contains(nextItem.getCustomer()))
            {
                toSave.add(nextItem.getCustomer());
            }
        }
        for (RedeemingItem nextItem : addedItems)
        {
            if (!nextItem.isAlreadyRedeemed() && !toSave.contains(nextItem.getCustomer()))
            {
                toSave.add(nextItem.getCustomer());
            }
        }
        toSave.remove(account.getCustomer());

        EventContext context = LoginManager.getEventContext();
        // The undo step must run first. It removes given-back entries from addedItems and re-adds
        // any kept units of a split line as new entries, which the apply step then redeems.
        unapplyLoyaltyPointTransactionsFromRemovedItems(context);
        applyLoyaltyPointTransactionsForRedeemedItems(context);
        for (Customer nextCustomer : toSave)
        {
            LoyaltyPointAdministrator.getInstance().updatePointsForCustomer(nextCustomer);
            nextCustomer.save();
        }
        resetCurrentInfo();
        account = null;
        customer = null;
        nav.back.emit();
    }


    private void unapplyLoyaltyPointTransactionsFromRemovedItems(final EventContext context)
    {
        // A set, so a line given back in several entries is unapplied only once, in a single call,
        // and only when there is something to unapply.
        Set<SalesLineItem> toRemove = new HashSet<SalesLineItem>();
        for (RedeemingItem nextItem : removedRedemptions)
        {
            toRemove.add(nextItem.getItem());
        }
        if (toRemove.size() > 0)
        {
            LoyaltyPointAdministrator.getInstance().unapplyLoyaltyPointRedemptionDiscounts(toRemove, context);
        }
        for (RedeemingItem nextItem : removedRedemptions)
        {
            SalesLineItem removeItem = nextItem.getItem();
            // These are the units of the line that were not given back. For a redeemed line of 3
            // with 1 given back, 2 are split off and re-added as an unredeemed entry, so they are
            // redeemed again.
            int difference = removeItem.getQuantity().getValue().intValue() - nextItem.getQuantity();
            addedItems.remove(getEquivalentItem(addedItems, nextItem, nextItem.getCustomer()));
            if (difference > 0)
            {
                addedItems.add(
                        new RedeemingItem(removeItem.split(SalesQuantity.valueOf(difference), context),
                                difference, nextItem.getCustomer(), false));
            }
        }
    }


    private void applyLoyaltyPointTransactionsForRedeemedItems(final EventContext context)
    {
        ProgressDialog.doProgressDialog(new AbstractTask()
        {
            @Override
            protected int getTotalSubTasks()
            {
                return addedItems.size();
            }


            public String getName()
            {
                return "Redeeming Loyalty Points";
            }


            protected void performTask() throws Exception
            {
                for (RedeemingItem nextItem : addedItems)
                {
                    if (!nextItem.isAlreadyRedeemed() && nextItem.getQuantity() > 0)
                    {
                        SalesLineItem toRedeem = nextItem.getItem();
                        int difference =
                                toRedeem.getQuantity().getValue().intValue() - nextItem.getQuantity();
                        // When only part of the line was chosen, the chosen quantity is split off
                        // and redeemed, and the rest stays on the original line. For a line of 5
                        // with 2 chosen, a new line of 2 is redeemed.
                        if (difference > 0)
                        {
                            toRedeem =
                                    toRedeem.split(SalesQuantity.valueOf(nextItem.getQuantity()), context);
                        }
                        toRedeem.setCustomer(nextItem.getCustomer());
                        // The first failed redemption ends the task, so later entries stay
                        // unredeemed.
                        if (!LoyaltyPointAdministrator.getInstance().redeemLoyaltyPoints(
                                toRedeem, nextItem.getCustomer(), context))
                        {
                            return;
                        }
                    }
                    emitProgress();
                }
            }
        });
    }


    public void gotCancel()
    {
        resetCurrentInfo();
        account = null;
        customer = null;
    }


    public void show()
    {
        updateGui();
        display();
    }

    @Override
    public JComponent getMainArea()
    {
        return gui;
    }


    public NavBar getNavBar()
    {
        return nav;
    }

    public void gotCustomerChanged(Customer newCustomer)
    {
        // Acts only while the screen is showing and the customer has actually changed. The loyalty
        // resync runs before the lists are recomputed for the new customer.
        if (isDisplaying() && newCustomer != null && !customer.equals(newCustomer))
        {

            if (SystemProperty.getInstance().isLoyaltyEnabled())
            {
                ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), newCustomer));
            }
            customer = newCustomer;
            updateGui();
        }
    }


    /**
     * Returns the first entry for the same sales line. A null matchCustomer accepts any customer;
     * otherwise the customer must match.
     */
    private RedeemingItem getEquivalentItem(Collection<RedeemingItem> items,
                                            RedeemingItem item, Customer matchCustomer)
    {
        for (RedeemingItem nextItem : items)
        {
            if (nextItem.getItem().equals(item.getItem()) && (
                    matchCustomer == null || matchCustomer.equals(nextItem.getCustomer())))
            {
                return nextItem;
            }
        }
        return null;
    }
}
