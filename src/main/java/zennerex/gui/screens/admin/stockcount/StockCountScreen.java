/*
 * Runs a stock count: the user searches inventory items, picks a unit for the chosen item and then
 * edits its count. A selection in the search panel reaches gotFoundItem, then SpecifyItemUnit,
 * whose itemUnitDone feeds gotFinishedItemUnit and the EditStockCount screen. Backing out of the
 * unit or count step returns to the search through display(). Backing out of the search, or
 * confirming an edit, leaves through this screen's back signal.
 */
package zennerex.gui.screens.admin.stockcount;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.queries.inventory.InventoryItemQueries;
import ordermate.database.sales.Account;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.additems.search.InventoryItemSearchPanel;
import zennerex.gui.screens.ordering.additems.selectunit.SelectUnit;
import zennerex.gui.screens.ordering.modifyitem.editstockcount.EditStockCount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class StockCountScreen extends AbstractScreen {
	private InventoryItemSearchPanel invItemSearchGui;
	private EditStockCount editStockCountScreen;
	private StockCountScreen.SpecifyItemUnit specifyItem;


    public final Signal back = Signals.createSignal();

	public StockCountScreen() {
		editStockCountScreen = new EditStockCount();
		editStockCountScreen.confrimEdit.connect(back);
		editStockCountScreen.back.connect(this, "gotBackToItemSearch");

		invItemSearchGui = new InventoryItemSearchPanel();
		invItemSearchGui.back.connect(back);
		invItemSearchGui.objectSelected.connect(this, "gotFoundItem");

		specifyItem = new StockCountScreen.SpecifyItemUnit();
		specifyItem.back.connect(this, "gotBackToItemSearch");
		specifyItem.itemUnitDone.connect(this, "gotFinishedItemUnit");

        // The item list is fetched once, here, and the search starts at construction with it.
        List<InventoryItem> allItems = InventoryItemQueries.getInventoryItemsWithPrice();
        invItemSearchGui.startSearch(allItems, null, false);
	}

	@Override
	public JComponent getMainArea() {
		return invItemSearchGui;
	}

	public NavBar getNavBar()
	{
		return invItemSearchGui.getNavBar();
	}

	@Override
	public void setUp() {
		super.setUp();
	}

	/**
	 * gotFoundItem but with an account
	 * @param account
	 * @param item
	 */
	void gotFoundItem(Account account, InventoryItem item) {
		// A null item is ignored and nothing happens. The account may be null, which is what the
		// one-argument overload passes.
		if (item != null)
			specifyItem.startSpecifyingItem(item, account);
	}

	/**
	 * got found item without an account
	 * @param item
	 */
	void gotFoundItem(InventoryItem item) {
		gotFoundItem(null, item);
	}

	/**
	 * Opens the stock count editor once the item unit has been chosen.
	 */
	void gotFinishedItemUnit(InventoryItemUnit newUnit) {
		editStockCountScreen.start(newUnit);
	}

	void gotBackToItemSearch() {
		// Redisplays this screen, whose main area is the search panel and whose nav bar is the
		// search panel's nav bar.
		display();
	}

    /**
     * Picks the unit of an inventory item, asking the user when there is more than one.
     */
	static class SpecifyItemUnit {
        /**
         * Emits the chosen unit, either from SelectUnit or directly when the item has a single
         * unit.
         */
        public final Signal itemUnitDone = Signals.createSignal(InventoryItemUnit.class, "New itemUnit");
        public final Signal back = Signals.createSignal();

		private SelectUnit selectUnit;


		public SpecifyItemUnit() {
			selectUnit = new SelectUnit();
			selectUnit.unitSelected.connect(this, "gotUnit");
			// Backing out of the unit chooser fires this class's back signal, which
			// StockCountScreen maps to gotBackToItemSearch.
			selectUnit.back.connect(back);
		}

		public void startSpecifyingItem(InventoryItem selected, Account newAccount) {
			// The account is only handed on to SelectUnit; it plays no part when the item has one
			// unit or none.
			selectUnit(newAccount, selected.getUnits());
		}

		void selectUnit(Account newAccount, List unitsToSelect) {
			// There are three cases. More than one unit (for example three) opens the SelectUnit
			// chooser. No units shows an OK dialog, emits nothing and stops the flow. Exactly one
			// unit is cast from the raw list and emitted at once, with no question asked.
			if (unitsToSelect.size() > 1)
				selectUnit.selectUnit(newAccount, unitsToSelect);
			else if (unitsToSelect.isEmpty()) {
				Dialogs.displayOkDialog(
					"<html>" + Internationalization.getLiteralFor("")
					+ Internationalization.getLiteralFor("")
					+ Internationalization.getLiteralFor("") + "</html>",
					Internationalization.getLiteralFor(""));
			}
			else {
				// we got one unit - skip over the select unit stuff
				gotUnit((InventoryItemUnit) unitsToSelect.get(0));
			}
		}

		void gotUnit(InventoryItemUnit newUnit) {
			itemUnitDone.emit(newUnit);
		}
	}
}
