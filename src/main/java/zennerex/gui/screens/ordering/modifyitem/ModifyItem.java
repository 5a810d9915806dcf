/*
 * Routes the editing of one order line through the item, component and options screens, using one
 * shared instance. startModify picks the first screen from the line's shape. The constructor wires
 * the screens' signals so that the component screen, the option picker and the add/remove states
 * hand control back to each other. The combo, item, component and caller's done signal are stored
 * between calls, so gotDone can return from an item inside a combo to the combo before it finally
 * emits done.
 */
package zennerex.gui.screens.ordering.modifyitem;

import au.com.ordermate.persistence.Displayable;

import java.util.List;

import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.additems.selectoptions.SelectOptions;
import zennerex.gui.screens.ordering.modifyitem.addmodification.AddModification;
import zennerex.gui.screens.ordering.modifyitem.editcomponent.EditComponent;
import zennerex.gui.screens.ordering.modifyitem.edititem.EditItem;
import zennerex.gui.screens.ordering.modifyitem.edititem.EditItemNav;
import zennerex.gui.screens.ordering.modifyitem.removemodification.RemoveModification;

public class ModifyItem {
    /**
     * Caller's completion signal, stored by startModify and emitted by gotDone once editing is
     * over.
     */
    private Signal done;
    /**
     * Combo being edited; it stays set while one of its items is edited, and gotDone uses that to
     * return to the combo.
     */
    private SalesCombo combo;
    private SalesItem item;
    private final EditItem itemScreen;
    private final EditComponent componentScreen;
    private final SelectOptions optionsScreen;
    /**
     * Component whose options are being chosen; set by gotOptionsMod and read by
     * gotOptionsSelected.
     */
    private SalesComponent component;
    private static ModifyItem instance = new ModifyItem();

    public static ModifyItem getInstance()
    {
        return instance;
    }

    private ModifyItem()
    {
        // The screens are created once and reused for every edit, so their signal connections are
        // made only here.
        itemScreen = new EditItem();
        componentScreen = new EditComponent();
        optionsScreen = new SelectOptions();
        AddModification addModificationState = new AddModification();
        RemoveModification removeModificationState = new RemoveModification();
        itemScreen.doneItem.connect(this, "gotDone");
        itemScreen.componentSelected.connect(this, "gotEditComponent");
        optionsScreen.optionsSelected.connect(this, "gotOptionsSelected");
        /* --- WIRING --- */
        componentScreen.doneComponent.connect(itemScreen, "display");
        componentScreen.doneItem.connect(this, "gotDone");
        componentScreen.optionsMod.connect(this, "gotOptionsMod");
        componentScreen.addModification.connect(addModificationState, "startAddModification");
        // Both the add and remove states return to the component editor through edit, which shows
        // the component's updated modifications.
        addModificationState.done.connect(componentScreen, "edit");
        componentScreen.removeModification.connect(removeModificationState, "startAddModification");
        removeModificationState.done.connect(componentScreen, "edit");
        optionsScreen.back.connect(componentScreen, "display");
    }

    public void startModify(SalesLineItem orderItem, Account account, Signal doneSignal)
    {
        done = doneSignal;
        // Lines that are neither a SalesItem nor a SalesCombo are ignored, and done is never
        // emitted for them.
        if (orderItem instanceof SalesItem) {
            SalesItem orderSalesItem = (SalesItem) orderItem;
            item = orderSalesItem;
            List itemComponents = orderSalesItem.getComponentList();
            // Assumes the item has at least one component, since get(0) on an empty list throws.
            SalesComponent itemComponent = (SalesComponent) itemComponents.get(0);
            // An item with exactly one component of portion size 1 skips the item screen and opens
            // the component editor directly; with two components, or one of portion size 2, the
            // item screen is shown instead.
            if (itemComponent.getUnit().getPortion().getSize() == 1 && itemComponents.size() == 1) {
                componentScreen.startEditItem(orderSalesItem, account);
            } else {
                itemScreen.startEditItem(item, account);
            }
        } else if (orderItem instanceof SalesCombo) {
            combo = (SalesCombo) orderItem;
            // Clearing item marks the combo as the top level, so gotDone will finish rather than
            // loop back to the combo.
            item = null;
            itemScreen.startEditComboItem(combo, account);
        }
    }

    public void setWastageMode(boolean build)
    {
        // Both screens receive the inverse of build, so build=true turns their waste mode off.
        componentScreen.setupWasteMode(!build);
        ((EditItemNav) itemScreen.getNavBar()).setupWasteMode(!build);
    }

    public void gotOptionsMod(SalesComponent currentComponent)
    {
        component = currentComponent;
        // Without an owning sales item, the trigger context is built with a null account.
        Account account = (component.getSalesItem() != null) ? component.getSalesItem().getAccount() : null;
        // The context carries the login's event context and the account, so the option picker can
        // tell which options are active.
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), account);
        optionsScreen.selectOptions(currentComponent, context, false);
    }

    public void gotOptionsSelected(List options)
    {
        // The picker is torn down first, then the component's options are replaced wholesale
        // rather than merged; gotOptionsMod must already have set component.
        optionsScreen.tearDown();
        component.removeAllOptions();
        component.addOptions(options);
        componentScreen.edit();
    }

    void gotEditComponent(Displayable toEdit)
    {
        if (toEdit instanceof SalesComponent) {
            SalesComponent localComponent = (SalesComponent) toEdit;
            componentScreen.startEditComponent(localComponent, localComponent.getSalesItem());
        } else if (toEdit instanceof SalesItem) {
            SalesItem currentItem = (SalesItem) toEdit;
            // Picking an item inside a combo restarts modification on that item while combo stays
            // set, so the item's done leads back to the combo through gotDone.
            startModify(currentItem, combo.getAccount(), done);
        }
    }

    void gotDone()
    {
        // Both fields set means an item inside a combo was being edited, so control returns to the
        // combo screen instead of the caller.
        if (combo != null && item != null) {
            startModify(combo, combo.getAccount(), done);
        } else {
            // Fields are cleared before emitting so that the next startModify begins without
            // leftover combo state.
            combo = null;
            item = null;
            done.emit();
        }
    }
}
