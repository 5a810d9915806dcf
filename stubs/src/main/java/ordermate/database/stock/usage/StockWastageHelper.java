// Stand-in for ordermate.database.stock.usage.StockWastageHelper: records wasted stock, takes it off the area's stock on hand and prints a wastage docket.
package ordermate.database.stock.usage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockOnHand;
import ordermate.database.stock.usagelink.StockInventoryUsageLink;

public class StockWastageHelper {

	/** A wastage (not yet saved) of the quantity, given in the item's display unit, from the terminal's stock area. */
	public static StockWastage createStockWastage(StockItem item, double displayQuantity, EventContext context) {
		return new StockWastage(item, context.getTerminal().getStockArea(),
				displayQuantity * item.getDisplayMeasureUnit().getValue(), context.getUser());
	}

	/** Saves each wastage with the reason, takes it off its area's stock, and prints the list. */
	public static void wasteStockWastagesAndPrint(List<StockWastage> wastages, EventContext context, String reason) {
		StringBuilder docket = new StringBuilder("WASTAGE\n").append(context.getUser()).append('\n');
		if (reason != null) {
			docket.append(reason).append('\n');
		}
		for (StockWastage wastage : wastages) {
			wastage.setWasted(reason);
			StockArea area = wastage.getStockArea();
			if (area != null) {
				StockOnHand soh = wastage.getStockItem().getStockOnHandObject(area);
				soh.add(-wastage.getRawQuantityUsed());
				soh.save();
			}
			wastage.save();
			docket.append(new DecimalFormat("#0.###").format(wastage.getRawQuantityUsed() / wastage.getStockItem().getDisplayMeasureUnit().getValue()))
					.append(' ').append(wastage.getStockItem().getDisplayMeasureUnit()).append(' ').append(wastage.getLabel()).append('\n');
		}
		List<VirtualPrinter> printers = context.getTerminal().getAvailableReceiptPrinters();
		if (printers.isEmpty()) {
			OrderMate.LOG.warn("No receipt printer for the wastage docket");
		} else {
			printers.get(0).printDocket("Wastage", docket.toString());
		}
	}

	/** Wastes the stock that the account's items use (their recipes times their quantities). */
	public static void wasteAccountComponenetsAndPrint(Account account, EventContext context, String reason) {
		List<StockWastage> wastages = new ArrayList<StockWastage>();
		for (Object nextItem : account.getItemHelper().getSalesItems()) {
			SalesItem item = (SalesItem) nextItem;
			double quantity = item.getQuantity().getValue().doubleValue();
			for (Object next : item.getComponentList()) {
				InventoryItemUnit unit = ((SalesComponent) next).getUnit();
				for (StockInventoryUsageLink link : unit.getStockInventoryUsageLinks()) {
					wastages.add(new StockWastage(link.getStockItem(), context.getTerminal().getStockArea(),
							link.getQuantity() * quantity * unit.getPortion().getSize(), context.getUser()));
				}
			}
		}
		wasteStockWastagesAndPrint(wastages, context, reason);
	}
}
