/*
 * Builds one sales item from one or more components by stepping between the option screen and the
 * half/half screen through signals. start creates the item and its first component at the chosen
 * unit's active price level, and then options are chosen or skipped. Once the components' portions
 * add up to a whole, the item is emitted on done; otherwise the half/half screen asks for another
 * item, which is added as a component of matching size and portion. Backing out removes the
 * current component and returns to the one before it, emitting back when none remain. currentItem,
 * currentComponent and currentAccount are shared by all these callbacks, so start must run first.
 */
package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryOptionGroupLink;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.additems.selectitem.SelectHalfHalf;
import zennerex.gui.screens.ordering.additems.selectoptions.SelectOptions;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Simple controller class to add all the components and sub items to a sales item.
 * Essentially it drives the option screen and half/half screens.
 * Item and component must be already selected they should have quantities
 *
 */
class SpecifyComponents {

    public final Signal back = Signals.createSignal();
    public final Signal<SalesItem, ?, ?, ?, ?> done = Signals.createSignal(SalesItem.class, "new item");
    
    private SelectHalfHalf selectHalfHalf;
    private SelectOptions selectOptions;
    private SalesItem currentItem;
    private SalesComponent currentComponent;
    private Account currentAccount;
    private List otherItems;
    // tolerance for comparing the total portion against a whole item
    private final double SOME_SMALL_AMOUNT = 0.0000000001;

    /**
     * Creates the HalfHalf and option selecting controllers.
     */
    public SpecifyComponents() {
    	
        selectHalfHalf = new SelectHalfHalf();
        selectHalfHalf.back.connect(this, "gotBackToOptions");
        selectHalfHalf.itemSelected.connect(this, "gotHalfHalf");
        selectOptions = new SelectOptions();
        selectOptions.optionsSelected.connect(this, "gotOptions");
        selectOptions.back.connect(this, "gotBackHalfHalf");
    }
    
    /**
     * Starts the specifying process.  Initialises the new component and selects the options on it.
     * 
     * @param selectedUnit the unit lined to the first choice.
     * @param otherPossibleItems the items that can be selected for the other component
     * @param newQuantity quantity set on the first component
     * @param account
     */
	public void start(InventoryItemUnit selectedUnit, List otherPossibleItems, SalesQuantity newQuantity, Account account) {
		// Kept for every later half/half screen this item opens.
		otherItems = otherPossibleItems;

		UnitPriceLevel priceLevel = selectedUnit.getActiveUnitPriceLevel(LoginManager.getEventContext(),
				new Date(), account);
		// With no active price nothing is created, the user is told and back is emitted, so
		// currentItem keeps whatever an earlier start left.
		if (priceLevel == null) {
			Dialogs.displayOkDialog(Internationalization
					.getLiteralFor("THE_SELECTED_ITEM_AND_SIZE_HAS_NO_CURRENTLY_ACTIVE_PRICES"), Internationalization
					.getLiteralFor("ITEM_CANNOT_BE_ORDERED"));
			back.emit();
		} else {

			currentItem = new SalesItem(Terminal.getLocalHost(), LoginManager.getInstance().getUser());
			currentItem.setQuantity(newQuantity, LoginManager.getEventContext());

						currentComponent = currentItem.createComponent(selectedUnit, priceLevel);
			currentAccount = account;

			selectOptions(selectedUnit);
		}
	}

    /**
     * External call to have the selction boxes re instantiated.
     *
     */
    public void startBack(){
        gotBackToOptions();
    }
    
    /**
     * Options are skipped, as if none were picked, when the unit has no option groups, or when no
     * group has a minimum above zero and the terminal does not force options.
     */
    void selectOptions(InventoryItemUnit unit) {
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), currentAccount);
        List<InventoryOptionGroupLink> groupLinks = unit.getOptionGroupLinks();
        boolean mandatory = false;
        for (InventoryOptionGroupLink link : groupLinks) {
            if (link.getMinQty() > 0) {
                mandatory = true;
                break;
            }
        }
        
        if (groupLinks.isEmpty() || (!mandatory && ! Terminal.getLocalHost().getForcedOptions())) {
            gotOptions(new ArrayList());
        }else{
            selectOptions.selectOptions(currentComponent, context, true);
        }
    }

    void gotOptions(List options) {
        // Options are replaced rather than added, so returning to the option screen does not
        // duplicate them.
        currentComponent.removeAllOptions();
        currentComponent.addOptions(options);
		// Floating-point portions are compared within the tolerance; if each half counts as 0.5,
		// the first half gives 0.5 and opens the half/half screen, and the second brings it to 1.0
		// and emits the item.
		if(Math.abs(currentItem.getTotalPortion() - 1.0) < SOME_SMALL_AMOUNT) {
            done.emit(currentItem);
        }else{
            startHalfHalf();
        }
    }

    void gotBackToOptions() {
        currentComponent.removeAllOptions();
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), currentAccount);	
        // Unlike selectOptions this checks only active option groups, and with none it backs out
        // past the options and removes the component.
        if(currentComponent.getUnit().getActiveOptionGroupLinks(context).isEmpty()){
            gotBackHalfHalf();
        }else{
            selectOptions.selectOptions(currentComponent, context, false);
        }
    }

    void gotHalfHalf(InventoryItem otherHalf) {
		// The other half's unit is looked up by the current component's size and portion, so both
		// components match.
		InventoryItemUnit selectedUnit = otherHalf
				.getUnit(currentComponent.getUnit().getSize(), currentComponent.getUnit().getPortion());

		UnitPriceLevel priceLevel = selectedUnit.getActiveUnitPriceLevel(LoginManager.getEventContext(),
				new Date(), currentAccount);
		if (priceLevel == null) {
			Dialogs.displayOkDialog(Internationalization
					.getLiteralFor("THE_SELECTED_ITEM_AND_SIZE_HAS_NO_CURRENTLY_ACTIVE_PRICES"), Internationalization
					.getLiteralFor("ITEM_CANNOT_BE_ORDERED"));
			// On a missing price the components already added stay on currentItem when back is
			// emitted.
			back.emit();
		} else {
			currentComponent = currentItem.createComponent(selectedUnit, priceLevel);
			selectOptions(selectedUnit);
		}
    }

    void gotBackHalfHalf() {
        currentItem.removeComponent(currentComponent);
        currentComponent = null;
        // This is an exact comparison: zero means every component has been removed.
        if(currentItem.getTotalPortion() == 0){
            back.emit();
        }else{
            // The last remaining component becomes current again, so a further back removes that
            // one next.
            currentComponent = (SalesComponent) currentItem.getComponentList().get(currentItem.getComponentList().size() - 1);
            startHalfHalf();
        }
    }


    public void tearDown() {
        selectOptions.tearDown();
        selectHalfHalf.tearDown();
    }
    
    private void startHalfHalf() {
        List<SalesItem> allOrdered = new ArrayList<SalesItem>();
        allOrdered.add(currentItem);
        // The item being built is passed as the only ordered item, together with the account's
        // unsaved items.
        selectHalfHalf.selectItem(otherItems, allOrdered, currentAccount.getItemHelper().getAllItemsUnsaved());
    }
    

}
