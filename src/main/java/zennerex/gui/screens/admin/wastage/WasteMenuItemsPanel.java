/*
 * Lays out a menu group selector across the left 65 of 100 grid columns and a scrolling list of
 * the current account's sellables across the remaining 35. Picks in the selector and clicks on
 * listed items are re-emitted as this panel's public signals, so the owning screen does the work
 * and the panel itself never changes the account. The account lives in a field set by setAccount.
 * start() resets the selector and empties the list for that account, while showAccount redraws
 * both sides from the account's contents.
 */
package zennerex.gui.screens.admin.wastage;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.units.SalesQuantity;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.gui.displayitems.accountitems.DefaultItemRenderer;
import zennerex.gui.displayitems.accountitems.SingleScreenItemRenderer;
import zennerex.gui.screens.admin.AbstractAdminPanel;
import zennerex.gui.screens.ordering.additems.selectitem.AbstractMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.additems.selectitem.MultipleMenuItemSelectionPanel;

/**
 * This panel shows the menu for choosing items to waste, next to the list
 * of items on the current wastage account
 */
public class WasteMenuItemsPanel extends AbstractAdminPanel {

	/**
	 * Null until setAccount is called. start() passes whatever is held here, even null, to
	 * newAccount.
	 */
	private Account psuedoAccount = null; 
	
	/**
	 * Each signal re-emits one click from the selector or the item renderer; item, quantity,
	 * delete and upgrade carry the clicked Sellable.
	 */
	public final Signal<InventoryGroup, ?, ?, ?, ?> groupSelected = Signals.createSignal(InventoryGroup.class, "group");
	public final Signal<Sellable, ?, ?, ?, ?> item = Signals.createSignal(Sellable.class, "selectedItem");
	public final Signal<InventoryItem, ?, ?, ?, ?> newItem = Signals.createSignal(InventoryItem.class, "newItem");
	public final Signal<InventoryCombo, ?, ?, ?, ?> newCombo = Signals.createSignal(InventoryCombo.class, "newCombo");
	public final Signal<Sellable, ?, ?, ?, ?> quantity = Signals.createSignal(Sellable.class, "selectedItem");
	public final Signal<Sellable, ?, ?, ?, ?> delete = Signals.createSignal(Sellable.class, "selectedItem");
	public final Signal<Sellable, ?, ?, ?, ?> upgrade = Signals.createSignal(Sellable.class, "selectedItme");
	public final Signal clearTendered = Signals.createSignal();

	/**
	 * Model behind the right-hand list; newAccount empties it and showAccount refills it from the
	 * account.
	 */
	private final RendererScrollPaneModel items;
	
	private final CustomScrollPane itemsPane;
	
	/**
	 * Left-hand menu selector; it also supplies the keypad quantity and first-press flag when
	 * single-screen ordering is on.
	 */
	private final AbstractMenuItemSelectionPanel groups;
	
	/**
	 * Converts an account into the sellable wrappers that showAccount lists.
	 */
	private SellableWrapperFactory sellableFactory;

	public WasteMenuItemsPanel() {

		// Grid columns, out of 100, given to the menu; the item pane takes the rest, so 65 gives
		// 65 and 35.
		int menuWidth = 65;
		DefaultItemRenderer renderer = new SingleScreenItemRenderer();

		sellableFactory = new SellableWrapperFactory();
		
		// Rows of the graph paper grid; both components span all 11.
		int size = 11;
		
		setLayout(new GraphPaperLayout(new Dimension(100, size)));
		
		items = new RendererScrollPaneModel(renderer, 1, 6);
		itemsPane = new CustomScrollPane(items);
		itemsPane.setEmptyMessage("Select a menu group to begin ordering");
		
		boolean tabbedMenuOrdering = false;
		boolean showQuantity = true;
		
		// Select buttons show quantities, and tabbed menu ordering is off.
		groups = new MultipleMenuItemSelectionPanel(new SelectItemButtonRenderer(showQuantity), tabbedMenuOrdering);
		add(new NameDecorator(groups, "ItemScreen"), new Rectangle(0, 0, menuWidth, 11));
		
		// Whether the quantity keypad is shown follows the local terminal's setting.
		groups.setNumKeypadVisible(Terminal.getLocalHost().getQuickSaleQtyKeyPad());
		
		add(new NameDecorator(itemsPane, "fastBarItemsPane"), new Rectangle(menuWidth, 0, 100-menuWidth, 11));

		// Selector picks go through gotNewItem and gotNewCombo; renderer clicks go through
		// gotItem, gotQuantity, gotDelete and gotUpgrade.
		groups.itemSelected.connect(this, "gotNewItem");
		groups.comboSelected.connect(this, "gotNewCombo");

		renderer.item.connect(this, "gotItem");
		renderer.quantity.connect(this, "gotQuantity");
		renderer.delete.connect(this, "gotDelete");
		renderer.upgrade.connect(this, "gotUpgrade");
	}


	@Override
	protected void start() {
		newAccount(psuedoAccount);
	}
	
	/**
	 * Stores the account and builds a trigger context from the current event context and the
	 * present time. It then opens the root group if no group is showing, or otherwise re-shows the
	 * open group, passing no ordered items in either case, and finally empties the list.
	 */
	public void newAccount(Account account ) {
		setAccount(account);
		TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account);
		if ( groups.getInventoryGroup() == null ) {
			groups.showRootGroup(context, Collections.EMPTY_LIST, null);
		} else if ( groups.getInventoryGroup() != null ) {
			groups.showGroup(context, groups.getInventoryGroup(), Collections.EMPTY_LIST, null);
		}
		items.setObjects(new ArrayList(0));
	}
	
	/**
	 * Like newAccount but passes the account's items to the selector and lists them, so the
	 * account must not be null. When no group is open and the account has no items at all, the
	 * selector is left as it was.
	 */
	void showAccount(Account account) {
		setAccount(account);
		TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account);
		if ( groups.getInventoryGroup() != null ) {
			groups.showGroup(context, groups.getInventoryGroup(), account.getItems(), Collections.EMPTY_LIST);
		} else if ( account.getAllItems().size() > 0 ) {
			groups.showRootGroup(context, account.getItems(), null);
		}


		// Rebuilt on every call, so the list matches the account's current contents.
		items.setObjects(sellableFactory.getSellables(account));
	}

	/**
	 * Each got method forwards its argument unchanged to the matching public signal.
	 */
	void gotGroup(InventoryGroup theGroup) {
		groupSelected.emit(theGroup);
	}

	void gotItem(Sellable theItem) {
		item.emit(theItem);
	}

	void gotNewCombo(InventoryCombo theNewCombo) {
		newCombo.emit(theNewCombo);
	}

	void gotNewItem(InventoryItem theNewItem) {
		newItem.emit(theNewItem);
	}

	void gotQuantity(Sellable theItem) {
		quantity.emit(theItem);
	}

	void gotDelete(Sellable theItem) {
		delete.emit(theItem);
	}

	void gotUpgrade(Sellable theItem) {
		upgrade.emit(theItem);
	}

	/**
	 * Only stores the reference; the view changes on the next start or showAccount.
	 */
	public void setAccount(Account newAccount){
		psuedoAccount = newAccount;
	}

	/**
	 * @return Returns the account.
	 */
	public Account getAccount() {
		return psuedoAccount;
	}	
	
	/**
	 * Without single-screen ordering on the local terminal this is always ONE; otherwise it is the
	 * quantity entered on the selector's keypad.
	 */
	public SalesQuantity getKeyPadQuantity(){
		if(!Terminal.getLocalHost().getQuickSaleSingleScreenOrdering()){
			return SalesQuantity.ONE;
		}else{
			return groups.getQuantity();
		}
	}	
	
	/**
	 * Likewise always true without single-screen ordering; otherwise the selector's first-press
	 * flag decides.
	 */
	public boolean getIncrementQuantityFlag(){
		if(!Terminal.getLocalHost().getQuickSaleSingleScreenOrdering()){
			return true;
		}else{
			return groups.getFirstPressQuantityFlag();
		}
	}

	/**
	 * Called by the menu wastage screen after an add completes.
	 */
	void showLastPage() {
		itemsPane.displayLastPage();
	}

}
