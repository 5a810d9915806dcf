// Stand-in for ordermate.database.finance.reports.SalesSummary: what was sold in a shift, by menu group and item, with the tax, discounts and surcharges.
package ordermate.database.finance.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.Shift;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.sales.unorderable.UnorderableSalesItemFactory;

/** Covers the items of the accounts opened in the shift; built empty by getSummary and filled by calculate. */
public class SalesSummary extends Summary {
	private final Shift shift;
	private final Map<String, InventoryGroupSummary> groups = new LinkedHashMap<String, InventoryGroupSummary>();
	private final List<Summary> discounts = new ArrayList<Summary>();
	private final List<Summary> surcharges = new ArrayList<Summary>();
	private Price tax = Price.ZERO_DOLLAR;

	/** The items of one menu group. */
	public static class InventoryGroupSummary extends Summary {
		private final Map<String, Summary> items = new LinkedHashMap<String, Summary>();

		InventoryGroupSummary(String name) {
			super(name);
		}

		void add(String item, double quantity, Price amount) {
			Summary summary = items.get(item);
			if (summary == null) {
				summary = new Summary(item);
				items.put(item, summary);
			}
			summary.add(quantity, amount);
			add(quantity, amount);
		}

		public List<Summary> getItems() {
			return new ArrayList<Summary>(items.values());
		}
	}

	/** Works the summary out on the server and returns it. */
	public static class SalesSummaryExecutable implements Executable {
		private final SalesSummary summary;

		public SalesSummaryExecutable(SalesSummary summary) {
			this.summary = summary;
		}

		public Object execute() throws Exception {
			summary.calculate();
			return summary;
		}
	}

	private SalesSummary(Shift shift) {
		super("Total Sales");
		this.shift = shift;
	}

	public static SalesSummary getSummary(Shift shift) {
		return new SalesSummary(shift);
	}

	public Task getCalculateTask() {
		return new AbstractTask() {
			public String getName() {
				return "Calculating Sales...";
			}

			protected int getTotalSubTasks() {
				return 0;
			}

			protected void performTask() throws Exception {
				calculate();
			}
		};
	}

	public void calculate() {
		if (!groups.isEmpty() || !getTotal().isZero()) {
			return;
		}
		for (Account account : PersistenceManager.getObjectList(Account.class, Query.select(Account.class).equals(Account.Properties.SHIFT, shift).toString())) {
			for (SalesLineItem item : account.getItems()) {
				// the card payment's marker is no item sold
				if (UnorderableSalesItemFactory.LABEL.equals(item.getNotes())) {
					continue;
				}
				InventoryItem inventory = item instanceof SalesItem ? ((SalesItem) item).getInventoryItemIfSingle() : null;
				String group = menuGroup(item);
				InventoryGroupSummary summary = groups.get(group);
				if (summary == null) {
					summary = new InventoryGroupSummary(group);
					groups.put(group, summary);
				}
				double quantity = item.getQuantity().getValue().doubleValue();
				Price price = item.getPrice();
				summary.add(inventory == null ? item.getLabel() : inventory.getLabel(), quantity, price);
				add(quantity, price);
				for (Map.Entry<Double, Price> share : SalesItem.getPriceByTaxRate(item).entrySet()) {
					tax = tax.add(new Price(share.getValue().doubleValue() * share.getKey() / (100.0 + share.getKey()), 0.0));
				}
			}
		}
		for (Object[] row : TakingsSql.rows("SELECT s." + SalesPriceAdjustment.Properties.LABEL.getColumn() + ", SUM(u.value), COUNT(DISTINCT s.id), s."
				+ SalesPriceAdjustment.Properties.DIRECTION.getColumn() + " FROM "
				+ SalesPriceAdjustmentUsage.TABLE_NAME + " u JOIN " + SalesPriceAdjustment.TABLE_NAME + " s ON s.id = u."
				+ SalesPriceAdjustmentUsage.Properties.SALES_PRICE_ADJUSTMENT.getColumn() + " JOIN " + SalesComponent.TABLE_NAME + " c ON c.id = u."
				+ SalesPriceAdjustmentUsage.Properties.COMPONENT.getColumn() + " JOIN " + SalesLineItem.TABLE_NAME + " i ON i.id = c."
				+ SalesComponent.Properties.SALES_ITEM.getColumn() + TakingsSql.ITEM_COMBO + " JOIN " + Account.TABLE_NAME + " a ON a.id = " + TakingsSql.ITEM_ACCOUNT
				+ " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ? GROUP BY s." + SalesPriceAdjustment.Properties.LABEL.getColumn() + ", s."
				+ SalesPriceAdjustment.Properties.DIRECTION.getColumn(), shift.getID())) {
			Summary summary = new Summary(String.valueOf(row[0]));
			Price money = TakingsSql.price(row[1]);
			summary.add(((Number) row[2]).doubleValue(), money);
			(PriceAdjustmentDirection.DISCOUNT.name().equals(row[3]) ? discounts : surcharges).add(summary);
		}
	}

	/** The line's menu group: a combo's own, an item's that of its components where they share one; else "Other". */
	private static String menuGroup(SalesLineItem item) {
		InventoryGroup group = null;
		if (item instanceof SalesCombo) {
			group = ((SalesCombo) item).getInventoryCombo().getMenuGroup();
		} else {
			for (SalesComponent component : ((SalesItem) item).getComponentList()) {
				InventoryGroup own = component.getInventoryItem() == null ? null : component.getInventoryItem().getMenuGroup();
				if (own == null || group != null && !own.equals(group)) {
					return "Other";
				}
				group = own;
			}
		}
		return group == null ? "Other" : group.getLabel();
	}

	public List<InventoryGroupSummary> getInventoryGroups() {
		return new ArrayList<InventoryGroupSummary>(groups.values());
	}

	public Price getTax() {
		return tax;
	}

	public List<Summary> getDiscounts() {
		return discounts;
	}

	public List<Summary> getSurcharges() {
		return surcharges;
	}
}
