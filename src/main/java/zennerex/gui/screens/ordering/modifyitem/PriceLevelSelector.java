/*
 * Shows a shared popup for choosing a price level, either for every component of a line item or
 * for one component. Each doPriceLevel overload stores its target, clears the other mode's field,
 * gathers the price levels offered by the relevant units into a set and opens the dialog. The
 * list's signals come back to gotPriceLevelDone or gotUseCheapestPriceLevel, which apply the
 * choice to the stored component, or to every component of every sales item in the stored line,
 * and then close the popup. A price is written through an ItemGroupPriceLevelPolicy when the
 * component's item has an account, otherwise directly on the sales item.
 */
package zennerex.gui.screens.ordering.modifyitem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.internationalization.Internationalization;
import ordermate.services.sales.ItemGroupPriceLevelPolicy;

import zennerex.gui.screens.ordering.accountitems.PriceLevelList;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class PriceLevelSelector {
    private PriceLevelList priceLevelList;
    private static PriceLevelSelector instance = new PriceLevelSelector();

    private PopupWindow priceLevelPopup;
    private SalesComponent component;
    private SalesLineItem item;
    /**
     * Trigger context from the last doPriceLevel call, used later to decide which unit price
     * levels count as active when picking the cheapest.
     */
    private TriggerActivationContext context;

    private PriceLevelSelector()
    {
        priceLevelList = new PriceLevelList();

        priceLevelList.usePriceLevel.connect(this, "gotPriceLevelDone");
        priceLevelList.useCheapest.connect(this, "gotUseCheapestPriceLevel");
        // Built once and redisplayed for every request; the list inside it is refilled each time
        // before display.
        priceLevelPopup = Dialogs.createDialog(priceLevelList,
                Internationalization.getLiteralFor("CHOOSE_A_PRICE_LEVEL"),
                Internationalization.getLiteralFor("OK"), null, false, true, true);
    }

    public final static PriceLevelSelector getInstance()
    {
        return instance;
    }

    public void doPriceLevel(SalesLineItem itemToPriceLevel, TriggerActivationContext theContext)
    {
        item = itemToPriceLevel;
        // Nulling component selects line-item mode for the handlers that run later.
        component = null;
        context = theContext;
        // The set merges levels offered by several components into one entry each, based on
        // PriceLevel equality.
        Set<PriceLevel> priceLevels = new HashSet<>();
        List<SalesItem> items = item.getSalesItems();
        for (SalesItem nextItem : items) {
            addAllPriceLevels(priceLevels, nextItem);
        }
        priceLevelList.setPossibleLevels(priceLevels, context);
        // Flagging multi-item mode on the list (false) or single-component mode (true) is the only
        // difference between the two overloads' displays.
        priceLevelList.setSingleItem(false);
        Dialogs.displayDialog(priceLevelPopup, null, null);
    }

    private void addAllPriceLevels(Set<PriceLevel> levels, SalesItem item)
    {
        for (Iterator<SalesComponent> components = item.getComponentList().iterator(); components.hasNext();) {
            List<UnitPriceLevel> unitLevels = components.next().getUnit().getPrices();
            for (UnitPriceLevel unitLevel : unitLevels) {
                levels.add(unitLevel.getPriceLevel());
            }
        }
    }

    public void doPriceLevel(SalesComponent theComponent, TriggerActivationContext theContext)
    {
        component = theComponent;
        context = theContext;
        item = null;
        List<UnitPriceLevel> unitPriceLevels = component.getUnit().getPrices();
        Set<PriceLevel> priceLevels = new HashSet<>();
        for (UnitPriceLevel unitPriceLevel : unitPriceLevels) {
            priceLevels.add(unitPriceLevel.getPriceLevel());
        }
        priceLevelList.setPossibleLevels(priceLevels, context);
        priceLevelList.setSingleItem(true);
        Dialogs.displayDialog(priceLevelPopup, null, null);
    }

    void gotPriceLevelDone(PriceLevel level)
    {
        // A null level closes the popup without changing any price.
        if (level != null) {
            if (component != null) {
                setPriceLevelOfComponent(component, level);
            } else {
                List<SalesItem> allItems = item.getSalesItems();
                for (SalesItem nextItem : allItems) {
                    for (Iterator<SalesComponent> comps = nextItem.getComponentList().iterator(); comps.hasNext();)
                        setPriceLevelOfComponent(comps.next(), level);
                }
            }
        }
        ScreenResource.stopWindow(priceLevelPopup);
    }

    private void setPriceLevelOfComponent(SalesComponent comp, PriceLevel level)
    {
        SalesItem componentItem = comp.getSalesItem();
        // The account decides the route: account-level group policy if present, else the item's
        // own setter.
        Account componentAccount = componentItem.getAccount();
        ItemGroupPriceLevelPolicy accountPLPolicy = null;
        if (componentAccount != null)
            accountPLPolicy = new ItemGroupPriceLevelPolicy(componentAccount);
        for (Iterator<UnitPriceLevel> prices = comp.getUnit().getPrices().iterator(); prices.hasNext();) {
            final UnitPriceLevel nextUnitLevel = prices.next();
            // Only the first unit price level matching the chosen level is applied; a component
            // whose unit does not offer that level keeps its current price.
            if (level.equals(nextUnitLevel.getPriceLevel())) {
                if (accountPLPolicy != null) {
                    accountPLPolicy.setComponentPriceLevel(comp, nextUnitLevel);
                } else {
                    componentItem.setComponentPriceLevel(comp, nextUnitLevel);
                }
                break;
            }
        }
    }

    void gotUseCheapestPriceLevel()
    {
        if (component != null) {
            doCheapestForComponent(component);
        } else {
            // In line-item mode every component of every sales item gets its own cheapest level,
            // so components can end up on different levels.
            for (SalesItem nextItem : item.getSalesItems()) {
                doCheapestForItem(nextItem);
            }
        }
        ScreenResource.stopWindow(priceLevelPopup);
    }

    private void doCheapestForItem(SalesItem anItem)
    {
        List<SalesComponent> comps = anItem.getComponentList();
        for (SalesComponent nextComponent : comps) {
            doCheapestForComponent(nextComponent);
        }
    }

    private void doCheapestForComponent(SalesComponent comp)
    {

        UnitPriceLevel cheapest = null;
        List<UnitPriceLevel> unitPriceLevels = comp.getUnit().getPrices();
        for (UnitPriceLevel unitLevel : unitPriceLevels) {
            // Only levels active in the stored context are considered, and lessThan is strict, so
            // ties keep the earlier one; for example, active levels at 5.00 and 4.50 plus an
            // inactive one at 3.00 give 4.50.
            if (unitLevel.isActive(context) && (cheapest == null || unitLevel.getPrice().lessThan(cheapest.getPrice()))) {
                cheapest = unitLevel;
            }
        }
        // A unit with no active level leaves the component's price untouched.
        if (cheapest == null)
            return;
        SalesItem componentItem = comp.getSalesItem();
        Account componentAccount = componentItem.getAccount();
        ItemGroupPriceLevelPolicy accountPLPolicy = null;
        if (componentAccount != null)
            accountPLPolicy = new ItemGroupPriceLevelPolicy(componentAccount);
        List<UnitPriceLevel> unitLevels = comp.getUnit().getPrices();
        for (UnitPriceLevel unitLevel : unitLevels) {
            // Matches by equality with the chosen entry, so the price is set for each entry in the
            // list equal to it.
            if (unitLevel.equals(cheapest)) {
                if (accountPLPolicy != null) {
                    accountPLPolicy.setComponentPriceLevel(comp, unitLevel);
                } else {
                    componentItem.setComponentPriceLevel(comp, unitLevel);
                }
            }
        }
    }
}
