// Stand-in for ordermate.database.stock.StockUtilities: the menu stock count-down checks (is there enough left to sell?) and the questions they ask.
package ordermate.database.stock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.PosUserSecurityManager;

public class StockUtilities {

	/** The dialogs the checks show, given by the program. */
	public interface StockUtilitiesGui {
		/** Asks whether the listed items (InventoryItems) may be sold beyond their count. */
		boolean promptAllowOverSell(List oversoldItems);

		void warnCannotOverSell(List oversoldItems);

		boolean promptAllowOverSell(InventoryItemUnit unit);

		/** Tells that the unit has run out; with resetAllowed asks whether to clear its count-down. */
		boolean warnCannotOverSell(InventoryItemUnit unit, boolean resetAllowed);

		String getLockIcon();

		String getNoStockIcon();
	}

	private static StockUtilitiesGui gui;
	/** Items the user has allowed to be oversold during this order. */
	private static final Set<InventoryItem> permittedOversell = new HashSet<InventoryItem>();

	public static void initGui(StockUtilitiesGui newGui) {
		gui = newGui;
	}

	public static void clearPermittedOversellItems() {
		permittedOversell.clear();
	}

	private static boolean isCounted(InventoryItemUnit unit) {
		return StockControlProperty.getInstance().isStockCountDownEnabled() && unit.isStockCountDownEnabled();
	}

	private static boolean canOversell(User user) {
		return user != null && user.hasPermission(AllPermissions.STOCK_RESET);
	}

	/** Whether the quantity ordered since the last save fits the count: none or less (a saved line lowered) always does. */
	private static boolean fits(SalesQuantity quantity, InventoryItemUnit unit) {
		return quantity.compareTo(SalesQuantity.ZERO) <= 0 || quantity.compareTo(unit.getStockCountQuantity()) <= 0;
	}

	/**
	 * Whether the quantity of the unit may be sold: yes when it is not counted down, already allowed,
	 * or within the count; otherwise a user who may oversell is asked, anyone else is told.
	 */
	public static boolean checkItemSelectedOverSell(InventoryItemUnit unit, SalesQuantity quantity, boolean canOversell) {
		if (!isCounted(unit) || permittedOversell.contains(unit.getItem()) || fits(quantity, unit)) {
			return true;
		}
		if (canOversell && gui.promptAllowOverSell(unit)) {
			permittedOversell.add(unit.getItem());
			return true;
		}
		if (!canOversell) {
			gui.warnCannotOverSell(unit, false);
		}
		return false;
	}

	/**
	 * Whether the line may go to the new quantity: each counted unit of it must have the unsaved
	 * quantity plus the increase left. A line that is neither on the account nor among the lines being
	 * ordered (orderedLines) holds no quantity yet, so all of the new quantity is the increase.
	 */
	public static boolean allowQuantityEdit(Account account, List<? extends SalesLineItem> orderedLines, SalesLineItem line,
			SalesQuantity newQuantity, User user) {
		SalesQuantity increase = newQuantity;
		if (orderedLines.contains(line) || account.getItems().contains(line)) {
			increase = newQuantity.subtract(line.getQuantity());
		}
		if (increase.compareTo(SalesQuantity.ZERO) <= 0) {
			return true;
		}
		OrderedQuantity unsaved = account.getUnsavedData();
		for (Object nextItem : line.getSalesItems()) {
			for (Object next : ((SalesItem) nextItem).getComponentList()) {
				InventoryItemUnit unit = ((SalesComponent) next).getUnit();
				SalesQuantity wanted = unsaved.getQuantity(unit.getItem()).add(increase);
				if (!checkItemSelectedOverSell(unit, wanted, canOversell(user))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Whether the account's unsaved items fit their counts: when some do not, a user who may oversell
	 * is asked about them all at once, anyone else is told.
	 */
	public static boolean checkAccountOversell(Account account) {
		if (!StockControlProperty.getInstance().isStockCountDownEnabled()) {
			return true;
		}
		OrderedQuantity unsaved = account.getUnsavedData();
		List<InventoryItem> oversold = new ArrayList<InventoryItem>();
		for (Object nextItem : account.getItemHelper().getSalesItems()) {
			for (Object next : ((SalesItem) nextItem).getComponentList()) {
				InventoryItemUnit unit = ((SalesComponent) next).getUnit();
				InventoryItem item = unit.getItem();
				if (unit.isStockCountDownEnabled() && !permittedOversell.contains(item) && !oversold.contains(item)
						&& !fits(unsaved.getQuantity(item), unit)) {
					oversold.add(item);
				}
			}
		}
		if (oversold.isEmpty()) {
			return true;
		}
		if (canOversell(PosUserSecurityManager.getUser())) {
			if (gui.promptAllowOverSell(oversold)) {
				permittedOversell.addAll(oversold);
				return true;
			}
			return false;
		}
		gui.warnCannotOverSell(oversold);
		return false;
	}

	/** Disables a unit's button, with the no-stock icon, when its count-down has run out. */
	public static void setupUnitButton(CustomButton button, InventoryItemUnit unit) {
		if (unit != null && isCounted(unit) && unit.getStockCountQuantity().compareTo(SalesQuantity.ZERO) <= 0) {
			button.setEnabled(false);
			button.setIcon(IconLoader.get(gui.getNoStockIcon()));
		}
	}
}
