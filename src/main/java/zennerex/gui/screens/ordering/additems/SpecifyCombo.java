/*
 * Drives the ordering of one combo. A single shared instance wires the combo selection screen and
 * the per-item specify screen together through signals. It keeps a map from each combo group to
 * the sales items chosen for it, and on OK it builds a sales combo from the screen's ordered items
 * and emits it. configureSignals and then startSpecifyingItem must run before any callback,
 * because the callbacks read back, comboDone, comboItems, quantity and account, which only those
 * two methods set. Each specified item is merged into its group's list, regrouped, split into
 * single line items and stripped of zero quantities before the screen is refreshed.
 */
package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.units.SalesQuantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.User;
import ordermate.gui.ordering.OrderComboHelper;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.additems.selectcomboitems.SelectComboItems;
import zennerex.guikit.dialogs.Dialogs;

public class SpecifyCombo {
	
	/**
	 * Assigned only in configureSignals, so these stay null until it runs and emitting them
	 * earlier throws a NullPointerException.
	 */
	public Signal comboDone;
	public Signal back;
	public Signal cancel;

	private SelectComboItems selectComboItems;
	private SpecifyItem specifyItem;
	private InventoryCombo inventoryCombo;

	private SalesQuantity quantity;
	private Account account;
	// the following are forced items, of which some of the items of which will
	// have been used in a combo group, and some will have not
	private List<SalesItem> forcedItems;
	// if over ordering, the forced items will be the choice, and the normal
	// items will default to the choices
	private boolean overOrdering = false;

	/**
	 * Deep copy of the ordered items taken in gotComboDone, which gotBackToState pushes back to
	 * the selection screen; it is null until gotComboDone has run once.
	 */
	Map<InventoryComboGroup, List<SalesItem>> revertToMap;
	/**
	 * A map of ComboGroups to the SalesItems that have been added to it.
	 */
	private Map<InventoryComboGroup, List<SalesItem>> comboItems;

	/**
	 * Used for the over-ordering calculation; gotComboDone builds its own helper for making the
	 * sales combo.
	 */
	private final OrderComboHelper helper;
	
	
	/**
	 * Created eagerly, so the two screens and their signal connections are built once when the
	 * class loads.
	 */
	private static final SpecifyCombo instance = new SpecifyCombo();
	
	public static final SpecifyCombo getInstance() {
		return instance;
	}

	private SpecifyCombo() {
		selectComboItems = new SelectComboItems();
		// Handlers are named here by string, so renaming any got* method must be matched in these
		// calls.
		selectComboItems.back.connect(this, "gotBack");
		selectComboItems.itemSelected.connect(this, "gotInventoryItemSelected");
		selectComboItems.ok.connect(this, "gotComboDone");
		selectComboItems.clear.connect(this, "gotClear");

		specifyItem = new SpecifyItem();
		specifyItem.back.connect(selectComboItems, "display");
		specifyItem.itemsDone.connect(this, "gotItemsDone");
		helper = new OrderComboHelper(new ZennerexGuiHandler());
	}
	
	public void configureSignals(Signal back, Signal cancel, Signal gotComboDone){
		this.back = back;
		this.cancel = cancel;
		this.comboDone = gotComboDone;
	}

	/**
	 * A fresh map is made on every start, so selections from a previous combo are dropped; the
	 * forced list is kept as given and is later filtered per group.
	 */
	public void startSpecifyingItem(InventoryCombo combo,  SalesQuantity newQuantity, Account newAccount, List<SalesItem> forcedItems) {
		this.quantity = newQuantity;
		this.account = newAccount;
		this.inventoryCombo = combo;
		this.comboItems = new HashMap<InventoryComboGroup, List<SalesItem>>();
		this.forcedItems = forcedItems;
		this.overOrdering = false;
		
		selectComboItems.start(combo, comboItems, forcedItems, new TriggerActivationContext(LoginManager.getEventContext(), new Date(),
				newAccount));

	}
	
	public void startSpecifyingItem(InventoryCombo combo, SalesQuantity newQuantity, Account theAccount) {
		// Passes an empty list rather than null, so the later getMatchedItems and removeAll calls
		// on forced items still work.
		this.startSpecifyingItem(combo, newQuantity, theAccount, new ArrayList<SalesItem>());
	}

	void gotBack() {
		back.emit();
	}

	void doOverOrderedComboItems(InventoryItem item, InventoryComboGroup comboGroup, SalesQuantity totalOrderedQty) {
		// Setting this makes gotItemsDone skip removing and re-adding forced items for the result
		// of this selection.
		this.overOrdering = true;
		SalesQuantity newQty = helper.doOverOrderedComboItems(item, comboGroup, totalOrderedQty, getComboItemsForTab(comboGroup), selectComboItems.getQuantity(), selectComboItems.getIncrementQuantityFlag());
		if(newQty != null) {
			// When the helper returns a quantity, increment mode makes fetchComboGroupItems append
			// the specified items instead of replacing equivalent ones.
			selectComboItems.setQuantity(newQty);
			selectComboItems.setIncrementQuantityFlag(true); //puts it in increment mode
		}
		specifyItem.startSpecifyingComboItem(item, comboGroup, selectComboItems.getQuantity(), account);
	}

	void gotInventoryItemSelected(InventoryItem item, InventoryComboGroup comboGroup) {
		SalesQuantity totalOrderedQty = getTotalOrderedQty(comboGroup);

		// Example: group maximum 3, two already ordered, selected quantity 2 gives 4 > 3 and takes
		// the over-ordering path; with quantity 1 the total of 3 is not greater, so the item goes
		// straight to the specify screen.
		if ((totalOrderedQty.add(selectComboItems.getQuantity())).greaterThan(comboGroup.getMaxQuantity())) {
			if ((selectComboItems.getIncrementQuantityFlag())
					|| ((selectComboItems.getQuantity().add(totalOrderedQty)).greaterThan(comboGroup.getMaxQuantity()))) {
			
				doOverOrderedComboItems(item, comboGroup, totalOrderedQty);
				selectComboItems.updatedOrderedItems(comboItems);
				selectComboItems.display();
				// Returning here stops the item being sent to the specify screen a second time,
				// since doOverOrderedComboItems has already started it.
				return;
			}
		}

		specifyItem.startSpecifyingComboItem(item,  comboGroup, selectComboItems.getQuantity(), account);
	}

	void gotItemsDone(List<SalesItem> newSalesItems) {
		// Returns the live list stored for the selected tab, so the steps below change the map's
		// contents directly.
		List selectedTabsItems = fetchComboGroupItems(newSalesItems);

		/*
		 * Forced items are taken out before regrouping and splitting, and
		 * added back afterwards minus those already used in other groups.
		 */
		if(!overOrdering) {
			selectedTabsItems.removeAll(selectComboItems.getSelectedTabGroup().getMatchedItems(forcedItems));
		}
		
		// regroupItems may hand back a different list, which is why the result is stored in the
		// map again below.
		selectedTabsItems = regroupItems(newSalesItems, selectedTabsItems);
		List<SalesLineItem> singles = splitItems(selectedTabsItems);
		// Clears selectedTabsItems and refills it with only the split singles whose quantity is
		// above zero.
		filterZeroQtys(singles, selectedTabsItems);
				
		if(!overOrdering) {
			// Forced items come back only if no other group's list already holds them.
			selectedTabsItems.addAll(filterUsedForcedItems(selectComboItems.getSelectedTabGroup().getMatchedItems(forcedItems)));		
		}
		
		comboItems.put(selectComboItems.getSelectedTabGroup(), selectedTabsItems);
		selectComboItems.updatedOrderedItems(comboItems);
		selectComboItems.display();
		
		if (!selectComboItems.hasChoices()) {
			//clicks OK automatically if there are no choices
			selectComboItems.clickOk();
		}
	}

	
	/**
	 * Removes from matchedItems any item already held by a group other than the selected tab,
	 * using equals through contains and remove, then returns that same list.
	 */
	private Collection filterUsedForcedItems(List<? extends SalesLineItem> matchedItems) {
		for(InventoryComboGroup group : comboItems.keySet()) {
			if(!group.equals(selectComboItems.getSelectedTabGroup())) {
				for(SalesLineItem item : comboItems.get(group)) {
					if(matchedItems.contains(item)) {
						matchedItems.remove(item);
					}
				}
			}
		}
		
		return matchedItems;
	}

	private void filterZeroQtys(List<SalesLineItem> singles, List toFilterQtysOn) {
		// The target is emptied first, so it ends up holding only singles; for split quantities 2,
		// 0 and 1 it keeps the items with 2 and 1.
		toFilterQtysOn.clear();
		for (Iterator it = singles.iterator(); it.hasNext();) {
			SalesItem item = (SalesItem) it.next();
			if (item.getQuantity().greaterThan(0L)) {
				toFilterQtysOn.add(item);
			}
		}
	}

	/**
	 * Expands each item into the lines returned by splitItem and keeps them in input order; every
	 * element must be a SalesItem or the cast fails.
	 */
	private List<SalesLineItem> splitItems(List allItemsToSplit) {
		List<SalesLineItem> tempComboList = new ArrayList<SalesLineItem>();
		for (Iterator it = allItemsToSplit.iterator(); it.hasNext();) {
			SalesItem item = (SalesItem) it.next();

			tempComboList.addAll(item.splitItem(Terminal.getLocalHost(), LoginManager.getInstance().getUser()));
		}
		return tempComboList;
	}

	private List fetchComboGroupItems(List<SalesItem> newSalesItems) {
		List selectedTabsItems = getComboItemsForTab(selectComboItems.getSelectedTabGroup());
		// Outside increment mode, items equivalent to the first new item are replaced by the new
		// items; an empty result leaves the list untouched.
		if (!selectComboItems.getIncrementQuantityFlag()) {
			if (!newSalesItems.isEmpty()) {
				SalesLineItem item = newSalesItems.get(0);
				selectedTabsItems.removeAll(item.getEquivalentItems(selectedTabsItems));
				selectedTabsItems.addAll(newSalesItems);
			}
		}
		else {
			selectedTabsItems.addAll(newSalesItems);
		}
		return selectedTabsItems;
	}

	/**
	 * Feeds the list through each grouping item in turn, passing each result to the next call;
	 * with no grouping items the input list is returned as is.
	 */
	private List regroupItems(List<SalesItem> itemsToGroupOn, List allItemsToBeGrouped) {
		List toReturn = allItemsToBeGrouped;
		for (int i = 0; i < itemsToGroupOn.size(); i++) {
			SalesItem item = itemsToGroupOn.get(i);
			toReturn = item.regroupItems(toReturn, Terminal.getLocalHost(), LoginManager.getInstance().getUser());
		}
		return toReturn;
	}

	void gotComboDone() {
		Terminal localhost = Terminal.getLocalHost();
		User user = LoginManager.getInstance().getUser();
		SalesCombo salesCombo = null;
		
		// The snapshot is taken before the combo is built, so it is saved even when building
		// fails.
		revertToMap = this.cloneContentsOfMap(selectComboItems.getOrderedItemsSortedByGroup());
		
		try{
			salesCombo = inventoryCombo.createHelper().makeSalesCombo(
					new OrderComboHelper(new ZennerexGuiHandler()), selectComboItems.getOrderedItemsSortedByGroup(),
					quantity, localhost, user);
			
			comboDone.emit(salesCombo);
		}
		
		catch (RuntimeException e) {
			OrderMate.LOG.warn("Failed to create a combo for "+inventoryCombo.toString(),e);
			Dialogs.displayOkDialog("This combo can't be ordered due to an issue in the menu setup. " +
					"This will need to be corrected in OfficeMate before this combo can be ordered.", "Can't order combo!");
		}
		
	}

	/**
	 * Restores the ordered items saved when the combo was last completed.
	 * 
	 */
	public void gotBackToState() {
		selectComboItems.updatedOrderedItems(revertToMap);
	}

	/**
	 * Makes new lists holding copies of every item, so later edits on the screen do not change the
	 * snapshot; the group keys are shared, not copied.
	 */
	private Map<InventoryComboGroup, List<SalesItem>> cloneContentsOfMap(Map<InventoryComboGroup, List<SalesItem>> orderedItemsSortedByGroup) {
		Map<InventoryComboGroup, List<SalesItem>> myMap = new HashMap<InventoryComboGroup, List<SalesItem>>();
		for(Map.Entry<InventoryComboGroup, List<SalesItem>> entry: orderedItemsSortedByGroup.entrySet()){
			List<SalesItem> copyList = new ArrayList<SalesItem>();
			for(SalesItem item:entry.getValue()){
				copyList.add((SalesItem)item.copy(LoginManager.getEventContext(), true));
			}
			myMap.put(entry.getKey(), copyList);
		}
		return myMap;
	}

	/**
	 * For each group, only the items that group matches are used to regroup that group's own list.
	 */
	private void regroupMap(Map<InventoryComboGroup, List<SalesLineItem>> comboListMap, List<SalesLineItem> toGroupOn) {
		for (InventoryComboGroup group : comboListMap.keySet()) {
			List localToGroupOn = group.getMatchedItems(toGroupOn);
			List<SalesLineItem> groupsItems = comboListMap.get(group);
			comboListMap.put(group, regroupItems(localToGroupOn, groupsItems));
		}
	}

	void gotClear(InventoryComboGroup group) {
		// The receiver is evaluated first and creates the entry if it is missing, so
		// comboItems.get returns that same list and removeAll empties it.
		getComboItemsForTab(group).removeAll(comboItems.get(group));
		selectComboItems.updatedOrderedItems(comboItems);
		selectComboItems.display();
	}
	
	/**
	 * Creates an empty list for a group on first use and returns the live list, so callers can add
	 * to or remove from the map's contents.
	 */
	List<SalesItem> getComboItemsForTab(InventoryComboGroup tabGroup) {
		if(!comboItems.containsKey(tabGroup)) {
			comboItems.put(tabGroup, new ArrayList<SalesItem>());
		}
		
		return comboItems.get(tabGroup);
	}

	/**
	 * Sums the quantities of the group's current items; an empty group gives ZERO.
	 */
	private SalesQuantity getTotalOrderedQty(InventoryComboGroup comboGroup) {
		SalesQuantity totalOrderedQty = SalesQuantity.ZERO;
		for (Iterator it = getComboItemsForTab(comboGroup).iterator(); it.hasNext();) {
			SalesLineItem salesLinteItem = (SalesLineItem) it.next();
			totalOrderedQty = totalOrderedQty.add(salesLinteItem.getQuantity());
		}
		return totalOrderedQty;
	}

}
