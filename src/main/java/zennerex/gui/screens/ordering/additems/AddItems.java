package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.CustomerPerSeatItemGroup;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.misc.OrderItemLogType;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.TableAccount;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.AutoComboSelector;
import zennerex.gui.screens.ordering.additems.selectitem.SelectMenuItem;
import zennerex.gui.screens.ordering.modifyitem.ModifyItem;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Does the whole ordering items flow.
 */
public class AddItems {

	/**
	 * Emitted by finishAddItems only after the ordered items have been cleared, whether the flow
	 * committed them or not.
	 */
	public final Signal done = Signals.createSignal();

	// Signal for done modifying an item
	private final Signal modifyDone = Signals.createSignal();

	// Signals for combo signals
	public final Signal comboCancel = Signals.createSignal();

	public final Signal comboBack = Signals.createSignal();

	/**
	 * Carries the finished combo line, which goes straight to finalising as a one-item list.
	 */
	public final Signal comboDone = Signals.createSignal(SalesLineItem.class, "SelectedItem");
	// signal for finalise item back
	private final Signal finaliseItemBack = Signals.createSignal();

	// signal for finalise combo back
	private final Signal finaliseComboBack = Signals.createSignal();

	/**
	 * Fired when the auto combo selector finishes, so the menu groups are redrawn.
	 */
	private final Signal autoComboDone = Signals.createSignal();

	/**
	 * Emitted by orderingComplete() after finishAddItems, so done's listeners run first.
	 */
	public final Signal orderingComplete = Signals.createSignal();

	// Screens for the ordering flow
	private final SelectMenuItem selectItem;

	// to enter note and price
	private final SpecifyItem specifyItem;

	// the details for the finish process, that is seat and qty details.
	private final FinaliseItem finaliseItem;

	// Context

	private Account account;

	/**
	 * Shared with the specify and finalise screens, which write the chosen seat and the
	 * seat-to-quantity map back into it.
	 */
	private OrderedItemDetails details;

	/**
	 * Passed to mergeItemIntoOrderedList for every merged line.
	 */
	private boolean incrementQuantity;

	/**
	 * True when a start method was given a single item or combo. Back or finish then leaves the
	 * flow instead of returning to the select-item screen.
	 */
	private boolean singleItem;
	
	// How the add items panel should be configured
	private final AddItemsConfiguration addItemConfig;
	
	/**
	 * Handlers are named by string here, so renaming any handler method needs the matching string
	 * changed.
	 */
	public AddItems(boolean quickSaleMode) {
		selectItem = new SelectMenuItem(quickSaleMode);

		// Create speify item screen and connect to its signals
		specifyItem = new SpecifyItem();
		specifyItem.back.connect(this, "gotBackToItem");
		specifyItem.itemsDone.connect(this, "gotStartFinaliseItems");

		// Create finalise item and connect to its signal
		finaliseItem = new FinaliseItem();
		finaliseItem.itemsDone.connect(this, "gotFinishedItems");

		// Two back signals let finalising return either to item notes or to the combo state,
		// depending on which path started it.
		finaliseItemBack.connect(this, "gotBackFromFinaliseItem");
		finaliseComboBack.connect(this, "gotBackFromFinaliseCombo");

		// Combo signsls
		autoComboDone.connect(this, "refreshItems");
		comboBack.connect(this, "gotBackToItem");
		comboDone.connect(this, "gotStartFinaliseItem");

		// Connect to select item signals.
		selectItem.itemSelected.connect(this, "gotInventoryItem");
		selectItem.comboSelected.connect(this, "gotInventoryCombo");
		// Backing out of item selection ends the flow and discards items that were ordered but not
		// yet added.
		selectItem.back.connect(this, "finishAddItems");
		selectItem.ok.connect(this, "orderingComplete");
		selectItem.modifySelected.connect(this, "gotModifyLast");

		// Modify done
		modifyDone.connect(this, "gotModifyDone");

		addItemConfig = new AddItemsConfiguration();
	}

	/**
	 * Method will turn ordering screen to the ordering state in which
	 * the selecting of groups needs to happen.
	 * @param toAdd
	 * @param menuGroup
	 * @param theDetails
	 */
	public void startAddingItem(Account toAdd, InventoryGroup menuGroup, OrderedItemDetails theDetails) {

		this.details = theDetails;
		this.account = toAdd;
		this.singleItem = false;
		int seats = CoversHelper.getValueForSeats(account);
		// Without seat numbers the seat panel offers a single seat.
		selectItem.setupSeatsPanel(account.usesSeatNums() ? seats : 1, this.details.getSeat());

		specifyItem.setOrderedItemDetails(details);
		
		doSelectItems(menuGroup);
	}

	/**
	 * A table whose seat has a customer gets a per-seat group when customer assignment is per
	 * seat. Otherwise the account itself is used. Each call builds a new group.
	 */
	private ItemGroup getCurrentItemGroup() {
		ItemGroup itemGroup = account;
		if (account instanceof TableAccount) {
			int theSeat = this.details.getSeat();
			Customer customer = ((TableAccount) account).getCustomerForSeat(theSeat);
			if (SystemProperty.getInstance().isCustomerAssignmentPerSeat() && customer != null) {
				itemGroup = new CustomerPerSeatItemGroup((TableAccount) account, customer, new int[] { theSeat });
			}
		}
		return itemGroup;
	}

	/**
	 * Method setups up and displays the select item panel.
	 * @param menuGroup
	 */
	private void doSelectItems(InventoryGroup menuGroup) {
		boolean showQuantity = Terminal.getLocalHost().getHasMenuKeypad();
		// Quick seat select needs more than one patron and all four terminal flags, including
		// sticky menu.
		boolean showQuickSeatSelect = (account.usesSeatNums() && account.getNumPatrons() > 1
				&& Terminal.getLocalHost().getQuickSeatSelect() && Terminal.getLocalHost().getSeatNums() && Terminal
				.getLocalHost().getStickyMenu());
		selectItem.selectItem(getCurrentItemGroup(), menuGroup, account.getOrderedItems(), getCurrentItemGroup().getItemHelper()
				.getAllItemsUnsaved(), showQuantity, showQuickSeatSelect);
	}


	/**
	 * Starts specifying the details for a menu item.
	 * 
	 * @param toAdd
	 *            - The account.
	 * @param item
	 *            - The menu item.
	 * @param theDetails
	 *            - contains the course and seat for the item.
	 * @param qty
	 *            - The quantity of the item.
	 */
	public void gotStartAddingItem(Account toAdd, InventoryItem item, OrderedItemDetails theDetails,
			SalesQuantity qty) {
		// Quantities are always incremented from this entry point.
		startAddingItem(toAdd, item, theDetails, qty, true);
	}

	/**
	 * Starts adding a combo to the account.
	 * 
	 * @param toAdd
	 * @param combo
	 * @param theDetails
	 * @param qty
	 */
	public void gotStartAddingCombo(Account toAdd, InventoryCombo combo, OrderedItemDetails theDetails,
			SalesQuantity qty) {
		startAddingCombo(toAdd, combo, theDetails, qty, true);
	}

	public void gotStartAddingItem(Account toAdd, InventoryItemUnit item, OrderedItemDetails theDetails,
			SalesQuantity qty) {
		startAddingItem(toAdd, item, theDetails, qty, true);
	}

	/*
	 * Api methods to start adding an item
	 */

	/**
	 * Starts adding a single item.
	 * @param toAdd - The account for the item.
	 * @param item - THe menu item to add.
	 * @param theDetails - The course and seat details for the item.
	 * @param qty - The quantity of the item.
	 * @param incrementQuantities - flag indicating if quantities should be incremented or not.
	 */
	public void startAddingItem(Account toAdd, InventoryItem item, OrderedItemDetails theDetails, SalesQuantity qty,
			boolean incrementQuantities) {
		// Only this overload rejects a null account.
		if (toAdd == null)
			throw new IllegalArgumentException(Internationalization.getLiteralFor("ACCOUNT_SHOULD_NOT_BE_NULL"));

		this.details = theDetails;

		account = toAdd;

		this.incrementQuantity = incrementQuantities;
		this.singleItem = true;

		specifyItem.setOrderedItemDetails(details);
		// The select-item screen is not set up here, so going back finishes the flow.
		specifyItem.startSpecifyingItem(item, qty, account);
	}

	public void startAddingCombo(Account toAdd, InventoryCombo combo, OrderedItemDetails theDetails, SalesQuantity qty,
			boolean incrementQuantities) {
		this.details = theDetails;

		account = toAdd;

		this.incrementQuantity = incrementQuantities;
		this.singleItem = true;

		startSpecifyingCombo(combo, qty);
	}

	public void startAddingItem(Account toAdd, InventoryItemUnit item, OrderedItemDetails theDetails, SalesQuantity qty,
			boolean incrementQuantities) {
		this.details = theDetails;
		account = toAdd;
		this.incrementQuantity = incrementQuantities;
		this.singleItem = true;
		specifyItem.setOrderedItemDetails(details);
		specifyItem.startSpecifyingUnit(item, qty, account);
	}

	/**
	 * Method for helping sorting out the speicfyring of items.
	 * 
	 * @param invItem
	 */
	void gotInventoryItem(InventoryItem invItem) {
		SalesQuantity quantity = selectItem.getQuantity();
		this.incrementQuantity = selectItem.getIncrementQuantityFlag();
		// The seat picked on the select screen replaces the seat held in details before specifying
		// starts.
		details.setSeat(selectItem.getSelectedSeat());
		specifyItem.setOrderedItemDetails(details);
		specifyItem.startSpecifyingItem(invItem, quantity, account);
	}

	/**
	 * Method for helping sorting out the speicfyring of combos.
	 * 
	 * @param combo
	 */
	void gotInventoryCombo(InventoryCombo combo) {
		SalesQuantity quantity = selectItem.getQuantity();
		this.incrementQuantity = selectItem.getIncrementQuantityFlag();
		details.setSeat(selectItem.getSelectedSeat());
		startSpecifyingCombo(combo, quantity);
	}

	private void startSpecifyingCombo(InventoryCombo combo, SalesQuantity quantity) {
		SpecifyCombo specifyCombo = SpecifyCombo.getInstance();
		specifyCombo.configureSignals(comboBack, comboCancel, comboDone);
		specifyCombo.startSpecifyingItem(combo, quantity, account);
	}

	/**
	 * Method is used to handle the scenario when we get back from the specify
	 * item screen.
	 */
	void gotBackToItem() {
		if (!singleItem) {
			selectItem.display();
		} else {
			finishAddItems();
		}
	}

	/**
	 * Handles the modify last item event.
	 */
	void gotModifyLast() {
		SalesLineItem lastItem = account.getLastItemOrdered();
		if (lastItem != null) {
			// Puts the last item back into the ordered list before modifying. Ordered items are
			// what orderingComplete logs, credit-checks and adds.
			account.addOrderedItemToAccount(lastItem);
			ModifyItem.getInstance().startModify(lastItem, account, modifyDone);
		} else {
			Dialogs.displayOkDialog(
					Internationalization.getLiteralFor("NO_ITEMS_PREVIOUSLY_SELECTED_CANNOT_MODIFY_LAST_ITEM"),
					Internationalization.getLiteralFor("CANNOT_MODIFY_LAST_ITEM"));
		}
	}

	/**
	 * Modify done. If the user wishes to keep adding items do so. Else return.
	 */
	void gotModifyDone() {
		// Only sticky-menu terminals in multi-item mode return to item selection.
		if (Terminal.getLocalHost().getStickyMenu() && !singleItem)
			doSelectItems(selectItem.getInventoryGroup());
		else
			orderingComplete();
	}

	/**
	 * Method to handle going to the finish item screen.
	 * @param slsLineItems
	 */
	void gotStartFinaliseItems(List<SalesLineItem> slsLineItems) {
		finaliseItem.startFinalisingItem(slsLineItems, account, details, finaliseItemBack);
	}

	void gotStartFinaliseItem(SalesLineItem newItem) {
		finaliseItem.startFinalisingItem(Collections.singletonList(newItem), account, details, finaliseComboBack);
	}

	void gotBackFromFinaliseItem() {
		specifyItem.gotBackToNotes();
	}

	void gotBackFromFinaliseCombo() {
		SpecifyCombo specifyCombo = SpecifyCombo.getInstance();
		specifyCombo.gotBackToState();
	}

	void gotFinishedItems(List<SalesLineItem> slsLineItems) {

		// Applies only to a single item with a non-null, non-zero open price. It is set before
		// splitting, so every per-seat copy carries it.
		if (details.getOpenPrice() != null && !Price.ZERO_DOLLAR.equals(details.getOpenPrice())
				&& slsLineItems.size() == 1) {

			slsLineItems.get(0).setPrice(details.getOpenPrice(), LoginManager.getEventContext());
		}

		// The course is set before splitting, so every per-seat copy inherits it.
		for (SalesLineItem item : slsLineItems) {
			item.setCourse(details.getCourse());
			SalesCombo.updateCourse(item);
			List<SalesLineItem> splitItems = updateSeatAndQtys(item);
			for (SalesLineItem itemToAddtoAccount : splitItems) {
				account.mergeItemIntoOrderedList(itemToAddtoAccount, incrementQuantity, LoginManager
						.getEventContext());
			}
		}

		if (Terminal.getLocalHost().getStickyMenu() && !singleItem)
			doSelectItems(selectItem.getInventoryGroup());
		else
			orderingComplete();
	}

	/**
	 * Same steps as gotFinishedItems for one line, with no open price.
	 */
	void gotFinishedCurrentItem(SalesLineItem newItem) {
		newItem.setCourse(details.getCourse());
		SalesCombo.updateCourse(newItem);
		List<SalesLineItem> splitItems = updateSeatAndQtys(newItem);
		for (SalesLineItem itemToAddtoAccount : splitItems) {
			account.mergeItemIntoOrderedList(itemToAddtoAccount, incrementQuantity, LoginManager.getEventContext());
		}

		if (Terminal.getLocalHost().getStickyMenu() && !singleItem)
			doSelectItems(selectItem.getInventoryGroup());
		else
			orderingComplete();
	}

	/**
	 * With no map, the item keeps the details seat and is returned alone. With a map, one copy is
	 * made per seat whose quantity is above zero, and the original is not returned. For example,
	 * {1=2, 2=0, 3=1} gives seat 1 qty 2 and seat 3 qty 1. An empty or all-zero map yields nothing
	 * to merge. A null quantity fails on unboxing.
	 */
	private List<SalesLineItem> updateSeatAndQtys(SalesLineItem item) {

		if (details.getSeatToQtyMap() == null) {
			item.setSeat(details.getSeat());
			return Collections.singletonList(item);
		}

		Map<Integer, Integer> seatQty = details.getSeatToQtyMap();
		List<SalesLineItem> itemsSplit = new ArrayList<SalesLineItem>();
		for (Integer seat : seatQty.keySet()) {
			if (seatQty.get(seat) > 0) {
				SalesLineItem copy = item.copy(LoginManager.getEventContext(), true);
				copy.setSeat(seat);
				copy.setQuantity(new SalesQuantity(new BigDecimal(seatQty.get(seat))), LoginManager.getEventContext());
				itemsSplit.add(copy);
			}
		}
		return itemsSplit;
	}

	/**
	 * Method to handle the closing of the ordering process.
	 */
	public void orderingComplete() {
		// A logging failure is only logged, so it never blocks completing the order.
		try {
			TerminalEventLog.logOrderedItems(LoginManager.getInstance().getUser(), LoginManager.getEventContext()
					.getTerminal(), account, account.getOrderedItems(), OrderItemLogType.ADD);

		} catch (Exception ex) {
			OrderMate.LOG.error(ex);
		}

		// Declining the credit-limit dialog skips adding the items. Completion still emits, and
		// finishAddItems still clears them.
		if (checkOversell())
		{
			account.addOrderedItemsToAccount();
			if (SystemProperty.getInstance().formAutoCombosOnOrder())
				doAutoCombos(account, details);
		}
		finishAddItems();
		orderingComplete.emit();

	}

	public void finishAddItems() {
		// Requires a start method to have set details and account first. Clearing the map stops
		// the next item reusing this split.
		this.details.setSeatToQtyMap(null);
		account.clearOrderedItems();
		done.emit();
	}

	private boolean isPerSeatTable() {
		return SystemProperty.getInstance().isCustomerAssignmentPerSeat() && account instanceof TableAccount;
	}

	private List<List<? extends SalesLineItem>> getCurrentItems() {
		List<List<? extends SalesLineItem>> bundles = new ArrayList<List<? extends SalesLineItem>>();
		// Bundles unpaid items per customer, or per seat where no customer is set. Bundle order
		// follows the HashMap and is unspecified.
		if (isPerSeatTable()) {
			HashMap<Object, List<SalesLineItem>> itemsMap = new HashMap<Object, List<SalesLineItem>>();
			for (SalesLineItem anItem : account.getItemHelper().getUnpaidItems()) {
				Customer itemCustomer = anItem.getCustomer();
				if (itemCustomer != null) {
					if (!itemsMap.containsKey(itemCustomer))
						itemsMap.put(itemCustomer, new ArrayList<SalesLineItem>());
					itemsMap.get(itemCustomer).add(anItem);
				} else {
					int itemSeat = anItem.getSeat();
					if (!itemsMap.containsKey(itemSeat))
						itemsMap.put(itemSeat, new ArrayList<SalesLineItem>());
					itemsMap.get(itemSeat).add(anItem);
				}
			}
			for (List<SalesLineItem> itemList : itemsMap.values()) {
				bundles.add(itemList);
			}
		} else {
			bundles.add(account.getItemHelper().getUnpaidItems());
		}

		return bundles;
	}

	/**
	 * Method will attempt to make a auto combo for the account. If no account
	 * has been set on AddItems, theAccount is used as the account which auto
	 * combos will be made for. Otherwise the current account is used.
	 * 
	 * @param theAccount
	 * @param theDetails
	 */
	public void doAutoCombos(Account theAccount, OrderedItemDetails theDetails) {
		// The passed account is used only when none is set yet.
		if (account == null) {
			OrderMate.LOG
					.warn("Account of AddItems is null for doing auto combos!Setting the account for auto combos!");
			setAccount(theAccount);
		}
		List<List<? extends SalesLineItem>> items = getCurrentItems();
		if (this.addItemConfig.isAllowAutoCombo()
				&& AutoComboSelector.canMakeCombos(account, items)) {
			AutoComboSelector selector = AutoComboSelector.getInstance();
			selector.configureSignal(autoComboDone);
			selector.setContext(account, items, LoginManager.getEventContext());
			selector.startMake();
		}
	}

	public void refreshItems() {
		selectItem.refreshGroups();
	}

	/**
	 * Check to see if the order is oversold or not
	 */
	private boolean checkOversell() {

		// Only credit-limited accounts are checked. The check uses the sum of ordered item prices,
		// and the dialog result decides when the limit would be exceeded.
		if (account instanceof CreditLimited) {
			Price price = Price.ZERO_DOLLAR;

			for (SalesLineItem item : account.getOrderedItems()) {
				price = price.add(item.getPrice());
			}

			if (((CreditLimited) account).exceedsCreditLimit(price))
				return CreditLimitPanel.doCreditLimitDialog((CreditLimited) account, price, account.getLabel(), true);

		}
		return true;
	}

	/**
	 * Method to get the add item configuration.
	 * This is the configuration that manages how the add item panel 
	 * should work.
	 * @return the add items configuration
	 */
	public AddItemsConfiguration getAddItemConfig() {
		return addItemConfig;
	}

	/**
	 * Sets the account for AddItems to us.
	 * @param currentAccount
	 */
	public void setAccount(Account currentAccount) {
		this.account = currentAccount;
	}
}
