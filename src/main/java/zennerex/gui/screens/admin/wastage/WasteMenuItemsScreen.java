/*
 * Runs the menu item tab of the wastage screen. Its panel's signals drive an AddItems state, with
 * auto-combo off, to add items or combos, and ModifyItem or UpgradeCombo to edit or upgrade listed
 * lines. The account being wasted is held by the panel; every handler reads it through
 * getCurrentAccount and ends with itemsUpdated, which redraws the panel from it. An account must
 * be set before any handler runs, because the redraw reads its items. When an add, modify or
 * upgrade finishes, rootDisplay is emitted so the host returns to this tab.
 */
package zennerex.gui.screens.admin.wastage;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.database.stock.StockUtilities;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.ordering.additems.AddItems;
import zennerex.gui.screens.ordering.additems.OrderedItemDetails;
import zennerex.gui.screens.ordering.additems.UpgradeCombo;
import zennerex.gui.screens.ordering.modifyitem.ModifyItem;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.NavBar;

/*
 * This class is responsible for showing the menu item wastage panel,
 * where the user adds the items to waste to the wastage account
 */
public class WasteMenuItemsScreen extends AbstractAdminScreen {
	
    /**
     * The panel also owns the account being wasted; setAccount and clearAccount only pass through
     * to it.
     */
    private WasteMenuItemsPanel gui;

	/**
	 * Add-items state; its done signal is connected to gotAddItemDone.
	 */
	private AddItems addItemState;

	/**
	 * Forwarded by WastageTabbedPanel to the wastage screen, which reselects the first tab and
	 * redisplays.
	 */
	public final Signal<?, ?, ?, ?, ?> rootDisplay = Signals.createSignal();
	
	/**
	 * Handed to ModifyItem as its completion signal, so a finished edit reaches gotModifyDone.
	 */
	private final Signal<?, ?, ?, ?, ?> modifyDone = Signals.createSignal();
	
	/**
	 * Handed to UpgradeCombo and wired to the same gotModifyDone handler, so an upgrade ends the
	 * same way as an edit.
	 */
	private final Signal<?, ?, ?, ?, ?> finishedUpgrade = Signals.createSignal();

	/**
	 * Constructs a WasteMenuItemsScreen
	 */
	public WasteMenuItemsScreen() {
		super();
		gui = new WasteMenuItemsPanel();

		gui.groupSelected.connect(this, "gotGroupSelected");
		gui.newItem.connect(this, "gotNewItem");
		gui.newCombo.connect(this, "gotNewCombo");
		gui.item.connect(this, "gotItem");
		gui.quantity.connect(this, "gotQuantity");
		gui.delete.connect(this, "gotDelete");
		gui.upgrade.connect(this, "gotUpgrade");
		
		addItemState = new AddItems(true);

		// Additions made here are not turned into combos automatically.
		addItemState.getAddItemConfig().setAllowAutoCombo(false);
		addItemState.done.connect(this, "gotAddItemDone");
		
		modifyDone.connect(this, "gotModifyDone");
		finishedUpgrade.connect(this, "gotModifyDone");
	}

	public JComponent getMainArea() {
		return gui;
	}

	/**
	 * The tab has no nav bar of its own; the wastage screen supplies the only one.
	 */
	public NavBar getNavBar() {
		return null;
	}

	public String getCategoryName() {
		return "Waste Menu Items";
	}

	public Icon getCategoryIcon() {
		return null;
	}

	public void setAccount(Account acc) {
		gui.setAccount(acc);
	}

	private Account getCurrentAccount() {
		return gui.getAccount();
	}
	
	/**
	 * Drops the account reference without redrawing the panel.
	 */
	public void clearAccount(){
		gui.setAccount(null);
	}

	private void gotGroupSelected(InventoryGroup group) {
		addItemState.startAddingItem(getCurrentAccount(), group, new OrderedItemDetails());
	}

	void gotNewItem(InventoryItem newItem) {

		// Quantity and flag come from the panel, so without single-screen ordering each press adds
		// one with the increment flag set.
		addItemState.startAddingItem(getCurrentAccount(), newItem, new OrderedItemDetails(), gui.getKeyPadQuantity(), gui.getIncrementQuantityFlag());
		
		itemsUpdated();

	}

	void gotNewCombo(InventoryCombo newItem) {
		addItemState.startAddingCombo(getCurrentAccount(), newItem, new OrderedItemDetails(), gui.getKeyPadQuantity(), gui.getIncrementQuantityFlag());

		itemsUpdated();
	}

	void gotItem(Sellable theItem) {

		// Only line items open ModifyItem; any other sellable just triggers a redraw. Wastage mode
		// is set on the shared ModifyItem instance and is cleared again in gotModifyDone.
		if (theItem instanceof SalesLineItemWrapper) {
			ModifyItem modItem = ModifyItem.getInstance();
			modItem.startModify((SalesLineItem)theItem.getSellingObject(), getCurrentAccount(), modifyDone);
			modItem.setWastageMode(true);
		}

		itemsUpdated();
	}

	void gotQuantity(Sellable theItem) {

		// the only quantifiable item is a line item, although I check just in case
		if ( theItem.isQuantifiable() ) {
			if ( theItem instanceof SalesLineItemWrapper ) {


				// cast back to sales line item, so pulling out the quantity
				// pulls the inner group quantity instead of the + quantity
				SalesLineItem salesItem = (SalesLineItem)theItem.getSellingObject();
		
				// The added one is checked against stock first: a line of 2 becomes 3 only if
				// allowQuantityEdit accepts 3 for the current user; otherwise nothing changes and
				// no redraw happens.
				SalesQuantity newQuantity = salesItem.getQuantity().add(SalesQuantity.ONE);
				boolean allowQuantityEdit = StockUtilities.allowQuantityEdit(getCurrentAccount(), new ArrayList<>(), salesItem, newQuantity, LoginManager.getInstance().getUser());
				// if the quantity change is not out of stock, allow the +
				if ( allowQuantityEdit ) {
					salesItem.setQuantity(newQuantity, LoginManager.getEventContext());
					itemsUpdated();
				}
			}
		}
	}

	/**
	 * A line item is removed through the account's item helper, and a voucher wrapper is removed
	 * as a payment. A null or other sellable matches neither branch, but the close check and
	 * redraw still run.
	 */
	void gotDelete(Sellable theItem) {
		
		// Handle removing of line item
		if (theItem != null && theItem instanceof SalesLineItemWrapper) {
			getCurrentAccount().getItemHelper().removeItem((SalesLineItem)theItem.getSellingObject(), LoginManager.getEventContext());
		} // or, handle deletion of a payment
		else if (theItem instanceof VoucherTransactionWrapper) {
			getCurrentAccount().removeVoucherTransaction(((GiftVoucherTransaction)theItem.getSellingObject()));
		}


		// A saved account left empty is closed when it allows closing.
		if (getCurrentAccount().isPersistent() && getCurrentAccount().getItems().isEmpty() && getCurrentAccount().isClosePossible()) {
			ZennerexSaveAccount.getInstance().closeAccount(getCurrentAccount(), true, false, LoginManager.getEventContext());
		}
		itemsUpdated();
	}

	void gotUpgrade(Sellable theItem) {

		// The completion signal is configured before the request, so the upgrade's end is routed
		// to gotModifyDone.
		if (theItem != null && theItem instanceof SalesLineItemWrapper) {
			UpgradeCombo.getInstance().configureSignal(finishedUpgrade);
			UpgradeCombo.getInstance().upgradeRequested(((SalesItem)theItem.getSellingObject()), getCurrentAccount(), LoginManager.getEventContext());
		}
		itemsUpdated();
	}

	/**
	 * Shows this screen, tells the host to return to this tab, scrolls to the list's last page and
	 * then redraws.
	 */
	void gotAddItemDone() {
		display();
		// Signal that we're done
		rootDisplay.emit();
		gui.showLastPage();
		itemsUpdated();
	}
	
	/**
	 * Wastage mode is turned off on the shared ModifyItem instance so later edits elsewhere use
	 * normal mode.
	 */
	private void gotModifyDone() {
		ModifyItem modItem = ModifyItem.getInstance();
		modItem.setWastageMode(false);
		rootDisplay.emit();
		itemsUpdated();
	}

	/**
	 * Redraws both sides of the panel from the current account.
	 */
	private void itemsUpdated() {
		gui.showAccount(getCurrentAccount());
	}

}
