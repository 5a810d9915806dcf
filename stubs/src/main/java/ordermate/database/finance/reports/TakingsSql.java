// Stand-in helper of ordermate.database.finance.reports: SQL pieces the takings reports share.
package ordermate.database.finance.reports;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.sales.unorderable.UnorderableSalesItemFactory;

public class TakingsSql {

	/** Joins (as p) the combo of a sales line aliased i; ITEM_ACCOUNT is then the account the line is sold on, its own or its combo's. */
	public static final String ITEM_COMBO = " LEFT JOIN " + SalesLineItem.TABLE_NAME + " p ON p.id = i." + SalesLineItem.Properties.PARENT_COMBO.getColumn();
	public static final String ITEM_ACCOUNT = "COALESCE(i." + SalesLineItem.Properties.ACCOUNT.getColumn() + ", p." + SalesLineItem.Properties.ACCOUNT.getColumn() + ")";

	/**
	 * A join giving each account (alias) its price adjustments: adj.discounts (the negative ones
	 * summed) and adj.surcharges (the positive ones), null for an account with none.
	 */
	public static String adjustmentsJoin(String account) {
		String value = "u." + SalesPriceAdjustmentUsage.Properties.VALUE.getColumn();
		String owner = ITEM_ACCOUNT;
		return " LEFT JOIN (SELECT " + owner + " AS adj_account, SUM(CASE WHEN " + value + " < 0 THEN " + value + " ELSE 0 END) AS discounts, SUM(CASE WHEN "
				+ value + " > 0 THEN " + value + " ELSE 0 END) AS surcharges FROM " + SalesPriceAdjustmentUsage.TABLE_NAME + " u JOIN " + SalesComponent.TABLE_NAME
				+ " c ON c.id = u." + SalesPriceAdjustmentUsage.Properties.COMPONENT.getColumn() + " JOIN " + SalesLineItem.TABLE_NAME + " i ON i.id = c."
				+ SalesComponent.Properties.SALES_ITEM.getColumn() + ITEM_COMBO + " GROUP BY " + owner + ") adj ON adj.adj_account = " + account + ".id";
	}

	/**
	 * Leaves out (of payments aliased t) a copy of a payment that stays active: a debtor's payment
	 * used on an account. The money was taken once, by the debtor's own payment (into its drawer, in
	 * its shift); a payment moved from an account, that one deleted, counts where it now is.
	 */
	public static final String TAKEN_ONCE = " AND NOT EXISTS (SELECT 1 FROM " + FinanceTransaction.TABLE_NAME + " m WHERE m.id = t."
			+ FinanceTransaction.Properties.MOVED_TRANSACTION.getColumn() + " AND m.system_state = 'ACTIVE')";

	/** Amounts of active payments taken once, by payment kind (CASH, CREDIT, DEBIT, WEB, VOUCHER, ...): [paid, tip, cash out, surcharge]. */
	public static Map<String, Price[]> paymentsByType(String where, Object... params) {
		String t = FinanceTransaction.TABLE_NAME;
		Map<String, Price[]> result = new HashMap<String, Price[]>();
		String sql = "SELECT t." + FinanceTransaction.DISCRIMINATOR_COLUMN + ", SUM(t.paid), SUM(t.tip), SUM(t.cash_out), SUM(t.surcharge) FROM " + t
				+ " t WHERE t.system_state = 'ACTIVE' AND " + where + TAKEN_ONCE + " GROUP BY t." + FinanceTransaction.DISCRIMINATOR_COLUMN;
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery(sql, params)) {
			result.put(String.valueOf(row[0]), new Price[] { price(row[1]), price(row[2]), price(row[3]), price(row[4]) });
		}
		return result;
	}

	/** One amount ([paid, tip, cash out, surcharge] index) summed over the payment kinds. */
	public static Price sum(Map<String, Price[]> byType, int index, String... types) {
		Price total = Price.ZERO_DOLLAR;
		for (String type : types) {
			if (byType.containsKey(type)) {
				total = total.add(byType.get(type)[index]);
			}
		}
		return total;
	}

	public static final int PAID = 0;
	public static final int TIP = 1;
	public static final int CASH_OUT = 2;
	public static final int SURCHARGE = 3;

	static Price price(Object value) {
		return value == null ? Price.ZERO_DOLLAR : new Price(new BigDecimal(value.toString()).doubleValue(), 0.0);
	}

	/** Amounts of active payments taken once, by finance unit id: [paid, tip, cash out, surcharge]. */
	public static Map<Long, Price[]> paymentsByUnit(String where, Object... params) {
		String unit = FinanceTransaction.Properties.SUB_TYPE.getColumn();
		Map<Long, Price[]> result = new HashMap<Long, Price[]>();
		String sql = "SELECT t." + unit + ", SUM(t.paid), SUM(t.tip), SUM(t.cash_out), SUM(t.surcharge) FROM " + FinanceTransaction.TABLE_NAME
				+ " t WHERE t.system_state = 'ACTIVE' AND t." + unit + " IS NOT NULL AND " + where + TAKEN_ONCE + " GROUP BY t." + unit;
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery(sql, params)) {
			result.put(((Number) row[0]).longValue(), new Price[] { price(row[1]), price(row[2]), price(row[3]), price(row[4]) });
		}
		return result;
	}

	/**
	 * The line's [count, price, price before adjustments] under each menu category ("Other" for none): a combo's or a
	 * half-and-half's price shared over its items' components by their prices (alike when none has one), as its tax is; each
	 * item counts its quantity, shared alike over its components. The card payment's marker, no item sold, is under none.
	 */
	public static Map<String, Object[]> byCategory(SalesLineItem line) {
		if (UnorderableSalesItemFactory.LABEL.equals(line.getNotes())) {
			return new LinkedHashMap<String, Object[]>();
		}
		Map<String, Double> counts = new LinkedHashMap<String, Double>();
		Map<String, Double> weights = new LinkedHashMap<String, Double>();
		for (SalesItem item : line.getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				InventoryItem inventory = component.getInventoryItem();
				String category = inventory == null || inventory.getCategory() == null ? "Other" : inventory.getCategory().getLabel();
				double weight = component.getPrice(item.getQuantity()).doubleValue();
				counts.put(category, (counts.containsKey(category) ? counts.get(category) : 0) + item.getQuantity().getValue().doubleValue() / item.getComponentList().size());
				weights.put(category, (weights.containsKey(category) ? weights.get(category) : 0) + weight);
			}
		}
		Map<String, Object[]> shares = new LinkedHashMap<String, Object[]>();
		if (weights.isEmpty()) {
			shares.put("Other", new Object[] { line.getQuantity().getValue().doubleValue(), line.getPrice(), line.getItemLevelPrice() });
			return shares;
		}
		Map<String, Price> prices = SalesItem.share(line.getPrice(), weights);
		Map<String, Price> levels = SalesItem.share(line.getItemLevelPrice(), weights);
		for (String category : weights.keySet()) {
			shares.put(category, new Object[] { counts.get(category), prices.get(category), levels.get(category) });
		}
		return shares;
	}

	/** A sum (first column) of the SQL as a price. */
	public static Price sumOf(String sql, Object... params) {
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery(sql, params);
		return rows.length == 0 ? Price.ZERO_DOLLAR : price(rows[0][0]);
	}

	public static Object[][] rows(String sql, Object... params) {
		return PersistenceManager.getPersistenceDelegate().executeQuery(sql, params);
	}
}
