/*
 * Collects seat details for newly finished sales line items through an AddSeatQuantities screen
 * and stores the outcome in the caller's OrderedItemDetails. It then emits itemsDone with the full
 * item list. Starting it replaces the back signal, so a cancel goes to whichever signal the caller
 * supplied.
 */
package zennerex.gui.screens.ordering.additems;

import java.util.List;
import java.util.Map;

import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.additems.addSeatQty.AddSeatQuantities;
import zennerex.gui.screens.selectaccount.table.CoversHelper;

public class FinaliseItem {

	public final Signal itemsDone = Signals.createSignal(List.class, "New items");
	 public Signal back = Signals.createSignal();
	private Account account;

	// Details for adding item
	private List<SalesLineItem> allFinishedItems;

	private OrderedItemDetails details;
	
	// Panels for finishing items
	private AddSeatQuantities enterSeatQtys = new AddSeatQuantities();

	public FinaliseItem() {
		enterSeatQtys.back.connect(this, "gotBack");
		enterSeatQtys.qtys.connect(this, "gotSeatQtys");
		enterSeatQtys.singleQty.connect(this, "gotSeat");
	}

	public void startFinalisingItem(List<SalesLineItem> slsLineItems, Account newAccount, OrderedItemDetails itemDetails, Signal backSig) {
		this.account = newAccount;
		this.details = itemDetails;
		this.allFinishedItems = slsLineItems;
		this.back = backSig;
		// When checkDoScreen is false for the account, enterSeatQty has already emitted itemsDone
		// for the whole list, so the loop stops rather than emitting it again.
		for (SalesLineItem item : slsLineItems) {
			enterSeatQty(item);
			if (!enterSeatQtys.checkDoScreen(account)) {
				break;
			}
		}

	}

	void enterSeatQty(SalesLineItem toAssignQtyToSeats) {
		if (enterSeatQtys.checkDoScreen(account)) {
			enterSeatQtys.setup(toAssignQtyToSeats, CoversHelper
					.getValueForSeats(account));
			enterSeatQtys.display(false);
		} else {
			finishFinalise();
		}
	}

	void gotSeatQtys(Map items) {
		// A non-null map makes AddItems split each item into per-seat copies.
		this.details.setSeatToQtyMap(items);
		finishFinalise();
	}

	void gotSeat(Integer seat) {
		Integer selectedSeat = seat;
		// A null seat keeps the seat already held in details.
		if (selectedSeat != null) {
			details.setSeat(selectedSeat);
		}
		finishFinalise();
	}

	void finishFinalise() {
		tearDownScreens();
		itemsDone.emit(allFinishedItems);
	}

	void gotBack() {
		tearDownScreens();
		back.emit();
	}

	private void tearDownScreens() {
		enterSeatQtys.tearDown();
	}
}
