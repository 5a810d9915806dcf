/*
 * Runs the two-step flow of holding items on an account: the caller's items are offered for
 * selection, the chosen ones go to a hold-time screen, and the entered minutes are written onto
 * each chosen line item before done fires. Back or cancel on either screen fires cancel instead.
 */
package zennerex.gui.screens.ordering.accountadmin.holditems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.transferitems.selectitems.SelectItems;

public class HoldItems {

	public final Signal done = Signals.createSignal();
	public final Signal cancel = Signals.createSignal();
	private SelectItems selectItems = new SelectItems();
	private SelectHoldtime selectHoldtime;
	
	private List<Sellable> items;
	public HoldItems() {
		selectItems.back.connect(cancel, "emit");
		selectItems.items.connect(this, "startEnterHoldTime");
		selectHoldtime = new SelectHoldtime();
		selectHoldtime.cancel.connect(cancel, "emit");
		selectHoldtime.timeSelected.connect(this, "gotHoldTime");
	}
	
	
	/**
	 * Clearing items first means a hold time that arrives before a new selection is ignored.
	 */
	public void startHoldAccount(List<Sellable> itemsToHold) {
		items = null;
		selectItems.startSelection(itemsToHold);
	}
	

	void startEnterHoldTime(Set<Sellable> selectedItems) {
		items = new ArrayList<Sellable>(selectedItems);
		selectHoldtime.startSelectTime(items);
	}
	
	void gotHoldTime(Integer holdTime) {
		if(items != null) {
			// Only wrapped sales line items get a hold time; other sellables are skipped, yet done
			// still fires.
			for(Sellable sellableItem : items) {
				if(sellableItem instanceof SalesLineItemWrapper) {
					SalesLineItem item = (SalesLineItem) ((SalesLineItemWrapper)sellableItem).getSellingObject();
					item.setHoldTime(holdTime);
				}
			}
			done.emit();
		}
	}


	

}
