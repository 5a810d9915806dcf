// Stand-in for ordermate.gui.SaveAccount: saving, closing, transferring and printing accounts from the screens; the program adds its prompts (details, ticket data) and printer dialogs.
package ordermate.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.Refreshable;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.finance.DebtorTransactionGroupAdapter;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.PrintAccount;
import ordermate.database.sales.SalesAccountCourse;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesOption;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.users.User;
import ordermate.gui.delivery.DeliveryGuiHelper;
import ordermate.gui.delivery.DeliveryHandler;
import ordermate.gui.modify.security.PosUserSecurityManager;

public abstract class SaveAccount {

	protected final GuiHandler guiHandler;
	protected final PrintAccount printAccount;
	/** Set by printCourseDockets: the next table account saved calls away its courses that are due. */
	private boolean courseDocketsAsked;

	public SaveAccount(GuiHandler guiHandler, PrintAccount printAccount) {
		this.guiHandler = guiHandler;
		this.printAccount = printAccount;
	}

	/** Asks for what the account still needs before saving (customer, order details); false if the user backed out. */
	public abstract boolean addInfo(Account account);

	/** Asks for the ticket data the account needs; false if the user backed out. */
	public abstract boolean getTicketData(Account account);

	/** Saves the account with the items just ordered (its callers have asked addInfo and getTicketData first); true once saved. */
	public boolean saveAccount(Account account, EventContext context) {
		account.addOrderedItemsToAccount();
		if (courseDocketsAsked && account instanceof TableAccount) {
			printCourseDockets((TableAccount) account);
		}
		courseDocketsAsked = false;
		account.save();
		// A delivery order not yet given to a driver goes on the auto-assigned driver's delivery, as assigning it by hand does; an order the user
		// holds is held again after, as the assignment frees it.
		if (account instanceof PhoneAccount && ((PhoneAccount) account).isDeliverable() && !((PhoneAccount) account).hasDelivery()
				&& !((PhoneAccount) account).isDelivered()) {
			User driver = getAutoAssignedDriver((PhoneAccount) account);
			if (driver != null) {
				boolean held = account.isLocked(context.getUser());
				new DeliveryHandler(new DeliveryGuiHelper(guiHandler), guiHandler).handleDeliveryAssignment(Collections.singletonList((PhoneAccount) account),
						driver, context.getUser());
				if (held) {
					account.lock(context.getUser());
				}
			}
		}
		return true;
	}

	/** The driver whose delivery a delivery order goes on when saved; none unless the program sets one to be auto-assigned. */
	protected User getAutoAssignedDriver(PhoneAccount account) {
		return null;
	}

	/** Whether the account stays open after saving: it is not yet paid. */
	public boolean shouldKeepOpen(Account account) {
		return !Payable.PAID.equals(account.getPaidState());
	}

	/** Closes the account when it is paid (or, with allowCloseFree, whatever it owes), and saves it if asked; false if it stays open. */
	public boolean closeAccount(Account account, boolean save, boolean allowCloseFree, EventContext context) {
		if (!allowCloseFree && !account.isClosePossible()) {
			return false;
		}
		account.close(context);
		if (save) {
			account.save();
		}
		return true;
	}

	/** In bistro mode: whether more customers will order on this sale. */
	public boolean moreCustomers() {
		return guiHandler.displayForcedChoiceDialog("More Customers", "Will more customers order on this sale?", "Yes", "No");
	}

	/** "Print order": saves the account and sends the new items to the kitchen; false if it was not saved. */
	public boolean printOrder(Account account, EventContext context) {
		if (!saveAccount(account, context)) {
			return false;
		}
		printPrep(account);
		return true;
	}

	/**
	 * Sends what the kitchen has not had (new lines, quantities added, a combo's items not yet sent) to the kitchen printers and marks it printed:
	 * the lines held for some minutes on a docket of their own for each hold, the others at once.
	 */
	public void printPrep(Account account) {
		Map<Integer, Map<SalesLineItem, List<SalesItem>>> byHold = new TreeMap<Integer, Map<SalesLineItem, List<SalesItem>>>();
		for (SalesLineItem item : account.getItems()) {
			List<SalesItem> due = dueParts(account, item);
			if (!due.isEmpty()) {
				Integer minutes = item.getHoldTime() == null ? Integer.valueOf(0) : item.getHoldTime();
				if (!byHold.containsKey(minutes)) {
					byHold.put(minutes, new LinkedHashMap<SalesLineItem, List<SalesItem>>());
				}
				byHold.get(minutes).put(item, due);
			}
		}
		if (byHold.isEmpty()) {
			return;
		}
		for (Map.Entry<Integer, Map<SalesLineItem, List<SalesItem>>> held : byHold.entrySet()) {
			printPrep(account, held.getValue(), held.getKey().intValue());
		}
		account.save();
	}

	/**
	 * One prep docket of the lines, each with its items due now, held for the minutes given (0: released at once; otherwise its text says so); the
	 * items are marked printed.
	 */
	private void printPrep(Account account, Map<SalesLineItem, List<SalesItem>> unprinted, int minutes) {
		StringBuilder docket = new StringBuilder(account.getLabel()).append('\n');
		if (minutes > 0) {
			docket.append("*** HOLD ").append(minutes).append(" MINUTES ***\n");
		}
		for (SalesLineItem item : unprinted.keySet()) {
			docket.append(item.getUnprintedQuantity()).append(" x ").append(item.getLabel());
			if (item.hasNotes()) {
				docket.append("  (").append(item.getNotes()).append(')');
			}
			docket.append('\n');
			// What the kitchen makes: a combo's items, the options that are not the default, and the pluses and minuses.
			for (SalesItem part : item.getSalesItems()) {
				if (part != item) {
					if (!unprinted.get(item).contains(part)) {
						continue;
					}
					docket.append("  ").append(part.getUnprintedQuantity()).append(" x ").append(part.getLabel()).append('\n');
				}
				for (SalesComponent component : part.getComponentList()) {
					for (SalesOption option : component.getCurrentOptions()) {
						if (option.isPrintable()) {
							docket.append("    ").append(option.getLabel()).append('\n');
						}
					}
					for (SalesAdd plus : component.getCurrentPluses()) {
						docket.append("    + ").append(plus.getLabel()).append('\n');
					}
					for (AbstractSalesRemove minus : component.getCurrentMinuses()) {
						docket.append("    - ").append(minus.getLabel()).append('\n');
					}
				}
			}
		}
		printToKitchen(account, docket.toString(), minutes * 60000L);
		for (SalesLineItem item : unprinted.keySet()) {
			// a combo is sent once all its items are
			boolean all = true;
			for (SalesItem part : item.getSalesItems()) {
				if (unprinted.get(item).contains(part)) {
					part.markPrinted();
				}
				all &= part.getUnprintedQuantity().getValue().signum() == 0;
			}
			if (all) {
				item.markPrinted();
			}
		}
	}

	/**
	 * The items of the line that the kitchen has not had and may have now (a combo's each in its own course): a table's course put on hold is
	 * not sent to the kitchen until the hold is lifted.
	 */
	private static List<SalesItem> dueParts(Account account, SalesLineItem line) {
		List<SalesItem> due = new ArrayList<SalesItem>();
		for (SalesItem part : line.getSalesItems()) {
			if (part.getUnprintedQuantity().getValue().signum() != 0 && !(account instanceof TableAccount && ((TableAccount) account).isCoursePrintOnHold(part.getCourse()))) {
				due.add(part);
			}
		}
		return due;
	}

	/** The table account saved next calls away each course that is due. */
	public void printCourseDockets() {
		courseDocketsAsked = true;
	}

	/** A course is due once its hold, saved, is released and it has items not yet printed. */
	private void printCourseDockets(TableAccount account) {
		List<Integer> called = new ArrayList<Integer>();
		for (SalesLineItem line : account.getItems()) {
			// a combo's items each in its own course
			for (SalesItem item : line.getSalesItems()) {
				SalesAccountCourse course = account.getSalesAccountCourse(item.getCourse());
				if (!item.isPrinted() && !called.contains(item.getCourse()) && !course.isPrintOnHold()
						&& ((SalesAccountCourse) course.getLastSavedSnapshot()).isPrintOnHold()) {
					called.add(item.getCourse());
					printToKitchen(account, account.getLabel() + "\nCall away course " + item.getCourse() + '\n', 0);
				}
			}
		}
	}

	/** The bill of a group of items on this terminal's receipt printers (of a split, its account's); a debtor payment's own receipt. */
	public void printReceiptDockets(ItemGroup group) {
		if (group instanceof DebtorTransactionGroupAdapter) {
			((DebtorTransactionGroupAdapter) group).printReceiptDockets(PosUserSecurityManager.getUser(), Terminal.getLocalHost(), receiptPrinters());
			return;
		}
		group.getAccount().printReceiptDockets(PosUserSecurityManager.getUser(), Terminal.getLocalHost(), receiptPrinters());
	}

	/** The bills of several groups (a debtor's sales). */
	@SuppressWarnings("rawtypes")
	public void printReceiptDockets(List groups) {
		for (Object group : groups) {
			printReceiptDockets((ItemGroup) group);
		}
	}

	/** The receipt of an account that has been closed. */
	public void printClosingReceipts(Account account) {
		if (!account.isOpen()) {
			printReceiptDockets(account);
		}
	}

	/** Moves the items to the target account; the source is saved and its new items printed first, the target unlocked after. */
	public List<SalesLineItem> performTransfer(Account source, Account target, List<SalesLineItem> items, EventContext context) {
		return performTransfer(source, target, items, true, context, true);
	}

	/** Moves the items from source to target and saves both, closing a source left with no items and no payments; the moved items. */
	public List<SalesLineItem> performTransfer(Account source, Account target, List<SalesLineItem> items, boolean saveSourceFirst,
			EventContext context, boolean unlockTarget) {
		if (saveSourceFirst) {
			source.save();
			printPrep(source);
		}
		List<SalesLineItem> moved = new ArrayList<SalesLineItem>(items);
		for (SalesLineItem item : moved) {
			source.getItems().remove(item);
			target.addItem(item);
		}
		if (!target.hasCustomer() && source.hasCustomer()) {
			target.setCustomer(source.getCustomer(), context);
		}
		source.save();
		if (source.getItems().isEmpty() && !source.hasPayments()) {
			source.close(context);
		}
		target.save();
		if (unlockTarget) {
			target.unlock();
		}
		return moved;
	}

	/** Saves the account, then moves its items onto the bar tab (printing them to the kitchen first when asked); the tab is held locked meanwhile. */
	public void saveAndTransferToBarTabAccount(BarTabAccount tab, Account account, List<? extends SalesLineItem> items, EventContext context,
			boolean printPrepFirst) {
		if (!saveAccount(account, context)) {
			return;
		}
		if (printPrepFirst) {
			printPrep(account);
		}
		tab.lock(context.getUser());
		performTransfer(account, tab, new ArrayList<SalesLineItem>(items), false, context, false);
	}

	/** Sets the table's state (taking the table's lock first when asked); false when the table is in use. */
	public boolean setTableState(LogicalTableState state, LogicalTable table, EventContext context, boolean lockTable) {
		if (lockTable && !table.lock(context.getUser())) {
			return false;
		}
		table.setTableState(state);
		table.save();
		if (lockTable) {
			table.unlock();
		}
		return true;
	}

	/** Moves closed accounts into training: they leave the takings (with their items and payments); the screen is refreshed. */
	public void assignToTraining(List<Account> accounts, EventContext context, User authorisedBy, Refreshable state) {
		for (Account account : accounts) {
			account.nukeAccount();
		}
		if (state != null) {
			state.refresh();
		}
	}

	/** Tells the user that printing failed. */
	public void handlePrinterError(Exception error, String printObjectName) {
		printAccount.handlePrinterError(error, printObjectName);
	}

	private List<VirtualPrinter> receiptPrinters() {
		return Terminal.getLocalHost().getAvailableReceiptPrinters();
	}

	/**
	 * Prints on every printer that is not one of this terminal's receipt printers, its A4 ones too (the kitchen and bar printers), each kept as the
	 * account's prep docket, held on a kitchen screen for the milliseconds given (0: not held).
	 */
	private void printToKitchen(Account account, String text, long holdTime) {
		List<VirtualPrinter> receipt = receiptPrinters();
		receipt.addAll(Terminal.getLocalHost().getAvaliableWindowsReceiptPrinters());
		for (VirtualPrinter printer : VirtualPrinter.getAllPrinters()) {
			if (!receipt.contains(printer)) {
				printer.printDocket(account.getLabel(), text);
				SalesAccountDocket docket = new SalesAccountDocket(account, "PREP", printer, printer.getDocketNumber(), text);
				if (holdTime > 0) {
					docket.setHoldTime(holdTime);
				}
				docket.save();
			}
		}
	}
}
