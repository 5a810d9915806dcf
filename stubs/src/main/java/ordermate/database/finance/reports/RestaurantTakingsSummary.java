// Stand-in for ordermate.database.finance.reports.RestaurantTakingsSummary: the takings of a shift: accounts, payments, tips, debtors, vouchers, adjustments, tax, sales by location and labour.
package ordermate.database.finance.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.tax.TaxCode;
import ordermate.database.finance.timesheet.FinanceTimesheet;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.reports.tax.TaxCodeReportItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.users.User;

/**
 * Built empty by getSummary and filled by calculate (through getCalculateTask, or RemoteTask on the
 * server). Accounts are those opened in the shift; payments those made in it. Totals "ex
 * discounts" are the totals before discounts (the discounts added back).
 */
public class RestaurantTakingsSummary implements Serializable {
	private final Shift shift;

	/** [type, open, total, patrons, discounts, surcharges] per account. */
	private final List<Object[]> accounts = new ArrayList<Object[]>();
	private Map<String, Price[]> payments = new LinkedHashMap<String, Price[]>();
	private final List<CashDrawer> cashDrawers = new ArrayList<CashDrawer>();
	private final Map<CashDrawer, Price> drawerTakings = new LinkedHashMap<CashDrawer, Price>();
	private final Map<CashDrawer, Price> drawerSkims = new LinkedHashMap<CashDrawer, Price>();
	private final Map<InventoryPriceAdjustment, Object[]> adjustments = new LinkedHashMap<InventoryPriceAdjustment, Object[]>();
	private final Map<Double, Price[]> taxByRate = new LinkedHashMap<Double, Price[]>();
	private final List<LocationSales> locationSales = new ArrayList<LocationSales>();
	private final List<User> clockedOn = new ArrayList<User>();
	private Price loyalty = Price.ZERO_DOLLAR;
	private Price deletedItems = Price.ZERO_DOLLAR;
	private Price refundedItems = Price.ZERO_DOLLAR;
	private Price refundsFromPreviousShifts = Price.ZERO_DOLLAR;
	private Price paidPreviousItems = Price.ZERO_DOLLAR;
	private Price deliveryFees = Price.ZERO_DOLLAR;
	private int noSales;
	private int accountsWithSalesOnOtherShifts;
	private Price debtorSalesAdded = Price.ZERO_DOLLAR;
	private Price debtorSalesRefunded = Price.ZERO_DOLLAR;
	private Price debtorPaid = Price.ZERO_DOLLAR;
	private Price debtorPaymentsRefunded = Price.ZERO_DOLLAR;
	private Price debtorSurcharged = Price.ZERO_DOLLAR;
	private Price debtorDiscounted = Price.ZERO_DOLLAR;
	private Price voucherTopups = Price.ZERO_DOLLAR;
	private Price voucherRedeemReversals = Price.ZERO_DOLLAR;
	private Price voucherTopupReversals = Price.ZERO_DOLLAR;
	private StaffCost staffCostToday;
	private StaffCost staffCostPreviousHour;
	private StaffCost staffCostCurrentHour;

	/** Works the summary out on the server and returns it. */
	public static class RemoteTask implements Executable {
		private final RestaurantTakingsSummary summary;

		public RemoteTask(RestaurantTakingsSummary summary) {
			this.summary = summary;
		}

		public Object execute() throws Exception {
			summary.calculate();
			return summary;
		}
	}

	/** The sales of one sales location, by menu category. */
	public static class LocationSales implements Serializable {
		private final String locationName;
		private final Map<String, Object[]> categories = new LinkedHashMap<String, Object[]>();
		/** [money (negative), count] of each discount (null for one of no stored discount). */
		private final Map<InventoryPriceAdjustment, Object[]> discounts = new LinkedHashMap<InventoryPriceAdjustment, Object[]>();

		void addDiscount(InventoryPriceAdjustment discount, Price money) {
			Object[] row = discounts.get(discount);
			if (row == null) {
				row = new Object[] { Price.ZERO_DOLLAR, 0 };
				discounts.put(discount, row);
			}
			row[0] = ((Price) row[0]).add(money);
			row[1] = (Integer) row[1] + 1;
		}

		public List<InventoryPriceAdjustment> getAllDiscounts() {
			return new ArrayList<InventoryPriceAdjustment>(discounts.keySet());
		}

		/** How many items the discount was applied to. */
		public int getDiscountCount(InventoryPriceAdjustment discount) {
			Object[] row = discounts.get(discount);
			return row == null ? 0 : (Integer) row[1];
		}

		/** The money the discount took off, as a positive amount. */
		public Price getMoneyLostToDiscount(InventoryPriceAdjustment discount) {
			Object[] row = discounts.get(discount);
			return row == null ? Price.ZERO_DOLLAR : ((Price) row[0]).abs();
		}

		public Price getTotalDiscounts() {
			Price total = Price.ZERO_DOLLAR;
			for (Object[] row : discounts.values()) {
				total = total.add(((Price) row[0]).abs());
			}
			return total;
		}

		LocationSales(String locationName) {
			this.locationName = locationName;
		}

		void add(String category, double count, Price sales, Price salesExDiscounts) {
			Object[] row = categories.get(category);
			if (row == null) {
				row = new Object[] { 0.0, Price.ZERO_DOLLAR, Price.ZERO_DOLLAR };
				categories.put(category, row);
			}
			row[0] = (Double) row[0] + count;
			row[1] = ((Price) row[1]).add(sales);
			row[2] = ((Price) row[2]).add(salesExDiscounts);
		}

		public String getLocationName() {
			return locationName;
		}

		public List<String> getCategories() {
			return new ArrayList<String>(categories.keySet());
		}

		public Number getNumItemsForCategory(String category) {
			double count = (Double) categories.get(category)[0];
			return count == Math.rint(count) ? (Number) (long) count : (Number) count;
		}

		public Price getSalesForCategory(String category) {
			return (Price) categories.get(category)[1];
		}

		public Price getSalesForCategoryExDiscounts(String category) {
			return (Price) categories.get(category)[2];
		}

		public Price getTotalSales() {
			Price total = Price.ZERO_DOLLAR;
			for (Object[] row : categories.values()) {
				total = total.add((Price) row[1]);
			}
			return total;
		}

		public Price getTotalSalesExDiscounts() {
			Price total = Price.ZERO_DOLLAR;
			for (Object[] row : categories.values()) {
				total = total.add((Price) row[2]);
			}
			return total;
		}
	}

	/** Staff hours worked in a period against the payments taken in it. */
	public static class StaffCost implements Serializable {
		private final String timeRange;
		private final Price totalPeriodSales;
		private final double hours;

		StaffCost(String timeRange, Price totalPeriodSales, double hours) {
			this.timeRange = timeRange;
			this.totalPeriodSales = totalPeriodSales;
			this.hours = hours;
		}

		public String getTimeRange() {
			return timeRange;
		}

		public Price getTotalPeriodSales() {
			return totalPeriodSales;
		}

		public double getHours() {
			return hours;
		}

		public String toString() {
			return String.format("Staff hours: %.2f, sales per staff hour: %s", hours,
					hours == 0 ? Price.ZERO_DOLLAR : totalPeriodSales.divide(hours));
		}
	}

	private RestaurantTakingsSummary(Shift shift) {
		this.shift = shift;
	}

	/** The (not yet worked out) summary of the shift. */
	public static RestaurantTakingsSummary getSummary(Shift shift) {
		return new RestaurantTakingsSummary(shift);
	}

	public Task getCalculateTask() {
		return new AbstractTask() {
			public String getName() {
				return "Calculating Report...";
			}

			protected int getTotalSubTasks() {
				return 0;
			}

			protected void performTask() throws Exception {
				calculate();
			}
		};
	}

	/**
	 * The sales of the terminal's accounts in the shift at price levels other than the first (by sequence): for each level, in
	 * sequence, its label, the number sold and the discount from the first level's price, one after the other.
	 */
	public static List<String> doPriceLevelReport(Shift shift, Terminal terminal) {
		List<String> entries = new ArrayList<String>();
		String level = ordermate.database.inventory.UnitPriceLevel.Properties.PRICE_LEVEL.getColumn();
		String unit = ordermate.database.inventory.UnitPriceLevel.Properties.UNIT.getColumn();
		Object[][] rows = TakingsSql.rows("SELECT pl.label, COUNT(*), SUM(base.price - c.price) FROM " + SalesComponent.TABLE_NAME + " c JOIN "
				+ ordermate.database.inventory.UnitPriceLevel.TABLE_NAME + " upl ON upl.id = c." + SalesComponent.Properties.UNIT_PRICE_LEVEL.getColumn()
				+ " JOIN " + ordermate.database.inventory.PriceLevel.TABLE_NAME + " pl ON pl.id = upl." + level
				+ " JOIN " + ordermate.database.inventory.UnitPriceLevel.TABLE_NAME + " base ON base." + unit + " = upl." + unit + " AND base." + level
				+ " = (SELECT id FROM " + ordermate.database.inventory.PriceLevel.TABLE_NAME + " ORDER BY sequence LIMIT 1)"
				+ " JOIN " + SalesLineItem.TABLE_NAME + " i ON i.id = c." + SalesComponent.Properties.SALES_ITEM.getColumn()
				+ " JOIN " + Account.TABLE_NAME + " a ON a.id = i." + SalesLineItem.Properties.ACCOUNT.getColumn()
				+ " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ? AND a." + Account.Properties.TERMINAL.getColumn() + " = ? AND pl.id <> base." + level
				+ " GROUP BY pl.label, pl.sequence ORDER BY pl.sequence",
				shift.getID(), terminal.getID());
		for (Object[] row : rows) {
			entries.add(String.valueOf(row[0]));
			entries.add(String.valueOf(row[1]));
			entries.add(TakingsSql.price(row[2]).toString(true));
		}
		// nothing sold at another price level: nothing to report
		return entries.isEmpty() ? null : entries;
	}

	// ====== working out ======

	public void calculate() {
		Object shiftID = shift.getID();
		String a = Account.TABLE_NAME;
		accounts.clear();
		for (Object[] row : TakingsSql.rows("SELECT a.acc_type, a.account_state, a.saved_total, a.num_patrons, adj.discounts, adj.surcharges FROM " + a + " a"
				+ TakingsSql.adjustmentsJoin("a") + " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ?", shiftID)) {
			accounts.add(new Object[] { row[0] == null ? null : AccountType.valueOf(row[0].toString()), AccountState.OPEN.name().equals(row[1]),
					TakingsSql.price(row[2]), row[3] == null ? 0 : ((Number) row[3]).intValue(), TakingsSql.price(row[4]), TakingsSql.price(row[5]) });
		}
		String inShift = "t." + FinanceTransaction.Properties.SHIFT.getColumn() + " = ?";
		payments = TakingsSql.paymentsByType(inShift, shiftID);
		Date[] ran = shiftTimes();
		calculateDrawers();
		calculateAdjustments();
		calculateItems(ran);
		calculateDebtors();
		calculateVouchers();
		calculateLabour();
		String accountOfOtherShift = " AND EXISTS (SELECT 1 FROM " + a + " a WHERE a.id = t." + FinanceTransaction.Properties.ACCOUNT.getColumn() + " AND a."
				+ Account.Properties.SHIFT.getColumn() + " <> ?)";
		paidPreviousItems = TakingsSql.sumOf("SELECT SUM(t.paid) FROM " + FinanceTransaction.TABLE_NAME + " t WHERE t.system_state = 'ACTIVE' AND "
				+ inShift + accountOfOtherShift + TakingsSql.TAKEN_ONCE, shiftID, shiftID);
		accountsWithSalesOnOtherShifts = TakingsSql.sumOf("SELECT COUNT(DISTINCT t." + FinanceTransaction.Properties.ACCOUNT.getColumn() + ") FROM "
				+ FinanceTransaction.TABLE_NAME + " t WHERE t.system_state = 'ACTIVE' AND " + inShift + accountOfOtherShift + TakingsSql.TAKEN_ONCE, shiftID, shiftID).intValue();
		noSales = TakingsSql.sumOf("SELECT COUNT(*) FROM " + TerminalEventLog.TABLE_NAME + " WHERE event_type = 'NO_SALE' AND event_time >= ? AND event_time < ?",
				new java.sql.Timestamp(ran[0].getTime()), new java.sql.Timestamp(ran[1].getTime())).intValue();
	}

	private void calculateDrawers() {
		cashDrawers.clear();
		drawerTakings.clear();
		drawerSkims.clear();
		for (CashDrawer drawer : PersistenceManager.getObjectList(CashDrawer.class, Query.select(CashDrawer.class).orderBy(CashDrawer.Properties.LABEL).toString())) {
			cashDrawers.add(drawer);
			CashDrawerTakingsSummary takings = CashDrawerTakingsSummary.getSummary(drawer, shift);
			drawerTakings.put(drawer, takings.getTotalTakings());
			drawerSkims.put(drawer, takings.getTotalSkims());
		}
	}

	private void calculateAdjustments() {
		adjustments.clear();
		String adjustment = SalesPriceAdjustment.Properties.INVENTORY_PRICE_ADJUSTMENT.getColumn();
		for (Object[] row : TakingsSql.rows("SELECT s." + adjustment + ", SUM(u.value), COUNT(DISTINCT s.id) FROM " + SalesPriceAdjustmentUsage.TABLE_NAME + " u JOIN "
				+ SalesPriceAdjustment.TABLE_NAME + " s ON s.id = u." + SalesPriceAdjustmentUsage.Properties.SALES_PRICE_ADJUSTMENT.getColumn() + " JOIN "
				+ SalesComponent.TABLE_NAME + " c ON c.id = u." + SalesPriceAdjustmentUsage.Properties.COMPONENT.getColumn() + " JOIN " + SalesLineItem.TABLE_NAME
				+ " i ON i.id = c." + SalesComponent.Properties.SALES_ITEM.getColumn() + TakingsSql.ITEM_COMBO + " JOIN " + Account.TABLE_NAME + " a ON a.id = "
				+ TakingsSql.ITEM_ACCOUNT + " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ? AND s." + adjustment
				+ " IS NOT NULL GROUP BY s." + adjustment, shift.getID())) {
			InventoryPriceAdjustment inventory = PersistenceManager.getByID(((Number) row[0]).longValue(), InventoryPriceAdjustment.class);
			adjustments.put(inventory, new Object[] { TakingsSql.price(row[1]), ((Number) row[2]).intValue() });
		}
		loyalty = TakingsSql.sumOf("SELECT SUM(u.value) FROM " + SalesPriceAdjustmentUsage.TABLE_NAME + " u JOIN " + SalesComponent.TABLE_NAME + " c ON c.id = u."
				+ SalesPriceAdjustmentUsage.Properties.COMPONENT.getColumn() + " JOIN " + SalesLineItem.TABLE_NAME + " i ON i.id = c."
				+ SalesComponent.Properties.SALES_ITEM.getColumn() + TakingsSql.ITEM_COMBO + " JOIN " + Account.TABLE_NAME + " a ON a.id = " + TakingsSql.ITEM_ACCOUNT
				+ " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ? AND u." + SalesPriceAdjustmentUsage.Properties.LOYALTY_TRANSACTION.getColumn()
				+ " IS NOT NULL", shift.getID()).abs();
	}

	/** Item-level figures: tax, sales by location and category, deleted and refunded items, delivery fees; made: when the shift ran (shiftTimes). */
	private void calculateItems(Date[] made) {
		taxByRate.clear();
		locationSales.clear();
		deletedItems = Price.ZERO_DOLLAR;
		refundedItems = Price.ZERO_DOLLAR;
		deliveryFees = Price.ZERO_DOLLAR;
		Map<String, LocationSales> byLocation = new LinkedHashMap<String, LocationSales>();
		for (Account account : PersistenceManager.getObjectList(Account.class, Query.select(Account.class).equals(Account.Properties.SHIFT, shift).toString())) {
			if (account instanceof PhoneAccount && account.getAccountType() == PhoneAccount.DELIVERY_TYPE) {
				deliveryFees = deliveryFees.add(((PhoneAccount) account).getDeliveryFee());
			}
			deletedItems = deletedItems.add(account.getDeletedTotal());
			for (SalesLineItem item : account.getItems()) {
				double[] takenOff = unitsTakenOff(item, made[0], made[1]);
				Price perItem = item.getPricePerItemTakenOff();
				deletedItems = deletedItems.add(perItem.multiply(takenOff[0]));
				refundedItems = refundedItems.add(perItem.multiply(takenOff[1]));
				for (Map.Entry<Double, Price> share : SalesItem.getPriceByTaxRate(item).entrySet()) {
					double rate = share.getKey();
					Price tax = new Price(share.getValue().doubleValue() * rate / (100.0 + rate), 0.0);
					Price[] taxes = taxByRate.get(rate);
					taxByRate.put(rate, new Price[] { (taxes == null ? Price.ZERO_DOLLAR : taxes[0]).add(share.getValue()),
							(taxes == null ? Price.ZERO_DOLLAR : taxes[1]).add(tax) });
				}
				String location = "";
				for (SalesItemQuantity q : item.getSalesItemQuantities()) {
					Object salesLocation = q.getPropertyValue(SalesItemQuantity.Properties.SALES_LOCATION);
					if (location.length() == 0 && salesLocation != null) {
						location = ((ordermate.database.config.location.SalesLocation) salesLocation).getName();
					}
				}
				LocationSales sales = byLocation.get(location);
				if (sales == null) {
					sales = new LocationSales(location);
					byLocation.put(location, sales);
				}
				for (Map.Entry<String, Object[]> category : TakingsSql.byCategory(item).entrySet()) {
					Object[] share = category.getValue();
					sales.add(category.getKey(), (Double) share[0], (Price) share[1], (Price) share[2]);
				}
				for (SalesItem salesItem : item.getSalesItems()) {
					for (SalesComponent component : salesItem.getComponentList()) {
						for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
							// a surcharge paid back (by a refund) is no discount
							if (usage.getValue().lessThan(Price.ZERO_NO_ROUND) && (usage.getSalesPriceAdjustment() == null
									|| !PriceAdjustmentDirection.SURCHARGE.equals(usage.getSalesPriceAdjustment().getDirection()))) {
								sales.addDiscount(usage.getSalesPriceAdjustment() == null ? null : usage.getSalesPriceAdjustment().getInventoryPriceAdjustment(),
										usage.getValue());
							}
						}
					}
				}
			}
		}
		locationSales.addAll(byLocation.values());
		// the refunds made in this shift on accounts of other shifts
		refundsFromPreviousShifts = Price.ZERO_DOLLAR;
		for (Object[] row : TakingsSql.rows("SELECT DISTINCT " + TakingsSql.ITEM_ACCOUNT + " FROM " + SalesItemQuantity.TABLE_NAME + " q JOIN " + SalesLineItem.TABLE_NAME
				+ " i ON i.id = q." + SalesItemQuantity.Properties.SALES_ITEM.getColumn() + TakingsSql.ITEM_COMBO + " JOIN " + Account.TABLE_NAME + " a ON a.id = "
				+ TakingsSql.ITEM_ACCOUNT + " WHERE q.item_state = 'REFUNDED' AND q." + SalesItemQuantity.Properties.CREATION_TIME.getColumn() + " >= ? AND q."
				+ SalesItemQuantity.Properties.CREATION_TIME.getColumn() + " < ? AND a." + Account.Properties.SHIFT.getColumn() + " <> ?",
				new java.sql.Timestamp(made[0].getTime()), new java.sql.Timestamp(made[1].getTime()), shift.getID())) {
			for (SalesLineItem item : PersistenceManager.getByID(((Number) row[0]).longValue(), Account.class).getItems()) {
				refundsFromPreviousShifts = refundsFromPreviousShifts.add(item.getPricePerItemTakenOff().multiply(unitsTakenOff(item, made[0], made[1])[1]));
			}
		}
	}

	/** When the shift ran: from its start (else its day's opening) to the start of the day's next shift, if any. */
	private Date[] shiftTimes() {
		Date from = shift.getStartTime() == null ? shift.getTradingDay().getOpenDateTime() : shift.getStartTime();
		from = from == null ? new Date(0) : from;
		String start = Shift.Properties.START_TIME.getColumn();
		Object[][] next = TakingsSql.rows("SELECT MIN(s." + start + ") FROM " + Shift.TABLE_NAME + " s JOIN " + Shift.TABLE_NAME + " me ON me.id = ? WHERE s."
				+ Shift.Properties.TRADING_DAY.getColumn() + " = me." + Shift.Properties.TRADING_DAY.getColumn() + " AND s." + start + " > COALESCE(me." + start + ", ?)",
				shift.getID(), new java.sql.Timestamp(from.getTime()));
		return new Date[] { from, next.length == 0 || next[0][0] == null ? new Date(Long.MAX_VALUE / 2) : (Date) next[0][0] };
	}

	/**
	 * The line's units deleted (its rows taken off, but refunds and units split off) and refunded (its refund rows made from..to), a combo's once.
	 * A refund row gives back at most the units the line held before it: on an open table it swings the line from +q to -q, its other q
	 * taking back the units entered to be refunded. A refund set against by a later positive row (the refund reversed) counts nothing. Where the
	 * line ends settles what stands given back (a change may have gone into an unsaved row before the refund row): nothing while it sells, what it
	 * is below nothing once refunded on an open table (its refund's quantity raised counts so, not as deleted), set on the latest refunds.
	 */
	private static double[] unitsTakenOff(SalesLineItem line, Date from, Date to) {
		double deleted = 0;
		double refunded = 0;
		for (SalesItem item : line.getSalesItems()) {
			List<double[]> refunds = new ArrayList<double[]>();
			double held = 0;
			double gone = 0;
			for (SalesItemQuantity q : item.getSalesItemQuantities()) {
				double units = q.getQuantity().getValue().doubleValue();
				held += units;
				if (units < 0 && q.isRefunded()) {
					boolean inShift = !q.getCreationTime().before(from) && q.getCreationTime().before(to);
					refunds.add(new double[] { -units, Math.max(0, Math.min(-units, held - units)), inShift ? 1 : 0 });
				} else if (units < 0 && !SalesItemQuantity.SPLIT.equals(q.getItemState())) {
					gone -= units;
				} else {
					for (int i = refunds.size() - 1; i >= 0 && units > 0; i--) {
						double back = Math.min(units, refunds.get(i)[0]);
						refunds.get(i)[0] -= back;
						refunds.get(i)[1] = Math.max(0, refunds.get(i)[1] - back);
						units -= back;
					}
				}
			}
			if (held != 0) {
				double change = Math.max(0, -held);
				for (double[] refund : refunds) {
					change -= refund[1];
				}
				for (int i = refunds.size() - 1; i >= 0 && change != 0; i--) {
					double now = Math.max(0, refunds.get(i)[1] + change);
					gone -= change > 0 ? Math.min(gone, change) : 0;
					change -= now - refunds.get(i)[1];
					refunds.get(i)[1] = now;
				}
			}
			deleted += gone;
			for (double[] refund : refunds) {
				refunded += refund[1] * refund[2];
			}
		}
		int items = Math.max(1, line.getSalesItems().size());
		return new double[] { deleted / items, refunded / items };
	}

	private void calculateDebtors() {
		String sales = "SELECT SUM(d.total) FROM " + DebtorSale.TABLE_NAME + " d JOIN " + Account.TABLE_NAME + " a ON a.id = d."
				+ DebtorSale.Properties.SALE_ACCOUNT.getColumn() + " WHERE a." + Account.Properties.SHIFT.getColumn() + " = ? AND d.total ";
		debtorSalesAdded = TakingsSql.sumOf(sales + "> 0", shift.getID());
		debtorSalesRefunded = TakingsSql.sumOf(sales + "< 0", shift.getID()).abs();
		String paid = "SELECT SUM(p.amount) FROM " + DebtorPayment.TABLE_NAME + " p JOIN " + FinanceTransaction.TABLE_NAME + " t ON t.id = p."
				+ DebtorPayment.Properties.FINANCE_TRANSACTION.getColumn() + " WHERE t.system_state = 'ACTIVE' AND t." + FinanceTransaction.Properties.SHIFT.getColumn()
				+ " = ? AND ";
		// an account surcharge is booked as a negative payment: the payments pay it, and it is no refund
		String adjustment = "t." + FinanceTransaction.DISCRIMINATOR_COLUMN + " = ?";
		String type = ordermate.database.finance.transactions.DebtorAdjustmentTransaction.DISCRIMINATOR_VALUE;
		debtorPaid = TakingsSql.sumOf(paid + "(p.amount > 0 OR " + adjustment + ")", shift.getID(), type);
		debtorPaymentsRefunded = TakingsSql.sumOf(paid + "p.amount < 0 AND NOT " + adjustment, shift.getID(), type).abs();
		String adjusted = "SELECT SUM(t.paid) FROM " + FinanceTransaction.TABLE_NAME + " t WHERE t.system_state = 'ACTIVE' AND t."
				+ FinanceTransaction.DISCRIMINATOR_COLUMN + " = 'DEBTOR_ADJUSTMENT' AND t." + FinanceTransaction.Properties.SHIFT.getColumn() + " = ? AND t.paid ";
		// a discount is stored as paid (positive), a surcharge as owed (negative)
		debtorDiscounted = TakingsSql.sumOf(adjusted + "> 0", shift.getID());
		debtorSurcharged = TakingsSql.sumOf(adjusted + "< 0", shift.getID()).abs();
	}

	private void calculateVouchers() {
		String txns = "SELECT SUM(amount) FROM " + GiftVoucherTransaction.TABLE_NAME + " WHERE system_state = 'ACTIVE' AND authorised = TRUE AND "
				+ GiftVoucherTransaction.Properties.SHIFT.getColumn() + " = ? AND ";
		voucherTopups = TakingsSql.sumOf(txns + "amount > 0 AND fk_reversed IS NULL", shift.getID());
		voucherRedeemReversals = TakingsSql.sumOf(txns + "amount > 0 AND fk_reversed IS NOT NULL", shift.getID());
		voucherTopupReversals = TakingsSql.sumOf(txns + "amount < 0 AND fk_reversed IS NOT NULL", shift.getID()).abs();
	}

	private void calculateLabour() {
		clockedOn.clear();
		for (FinanceTimesheet sheet : PersistenceManager.getObjectList(FinanceTimesheet.class, Query.select(FinanceTimesheet.class)
				.isNull(FinanceTimesheet.Properties.TIME_OUT).toString())) {
			clockedOn.add(sheet.getUser());
		}
		long hour = 3600000L;
		long now = System.currentTimeMillis();
		long thisHour = now - now % hour;
		Date dayStart = shift.getTradingDay().getOpenDateTime() == null ? new Date(thisHour) : shift.getTradingDay().getOpenDateTime();
		staffCostToday = staffCost("Today", dayStart, new Date(now));
		staffCostPreviousHour = staffCost(null, new Date(thisHour - hour), new Date(thisHour));
		staffCostCurrentHour = staffCost(null, new Date(thisHour), new Date(now));
	}

	private StaffCost staffCost(String label, Date from, Date to) {
		java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm");
		// a debtor's discount or surcharge is no money taken
		Price sales = TakingsSql.sumOf("SELECT SUM(t.paid) FROM " + FinanceTransaction.TABLE_NAME + " t WHERE t.system_state = 'ACTIVE' AND t.creation_time >= ? AND t.creation_time < ? AND t."
				+ FinanceTransaction.DISCRIMINATOR_COLUMN + " <> ?" + TakingsSql.TAKEN_ONCE,
				new java.sql.Timestamp(from.getTime()), new java.sql.Timestamp(to.getTime()), ordermate.database.finance.transactions.DebtorAdjustmentTransaction.DISCRIMINATOR_VALUE);
		double hours = 0;
		for (FinanceTimesheet sheet : PersistenceManager.getObjectList(FinanceTimesheet.class, Query.select(FinanceTimesheet.class).toString())) {
			Date in = sheet.getTimeIn();
			Date out = sheet.getTimeOut() == null ? to : sheet.getTimeOut();
			long start = Math.max(in == null ? to.getTime() : in.getTime(), from.getTime());
			long end = Math.min(out.getTime(), to.getTime());
			hours += end > start ? (end - start) / 3600000.0 : 0;
		}
		return new StaffCost(label != null ? label : time.format(from) + " - " + time.format(to), sales, hours);
	}

	// ====== the shift's accounts ======

	public Shift getShift() {
		return shift;
	}

	/** Index 2 total, 3 patrons, 4 discounts, 5 surcharges; over accounts of the type (null: any) and state (null: both). */
	private Object[] sums(AccountType type, Boolean open) {
		int count = 0;
		int patrons = 0;
		Price total = Price.ZERO_DOLLAR;
		Price discounts = Price.ZERO_DOLLAR;
		for (Object[] account : accounts) {
			if ((type == null || type == account[0]) && (open == null || open.equals(account[1]))) {
				count++;
				total = total.add((Price) account[2]);
				patrons += (Integer) account[3];
				discounts = discounts.add((Price) account[4]);
			}
		}
		return new Object[] { count, total, patrons, discounts };
	}

	public int getNumAccountsTotal() {
		return (Integer) sums(null, null)[0];
	}

	public int getNumAccountsTotal(boolean open) {
		return (Integer) sums(null, open)[0];
	}

	public int getNumAccounts(AccountType type, boolean open) {
		return (Integer) sums(type, open)[0];
	}

	public Price getAccountsTotal() {
		return (Price) sums(null, null)[1];
	}

	public Price getAccountsTotal(boolean open) {
		return (Price) sums(null, open)[1];
	}

	public Price getAccounts(AccountType type, boolean open) {
		return (Price) sums(type, open)[1];
	}

	/** The total of the accounts, with discounts included or added back. */
	public Price getAccounts(AccountType type, boolean open, boolean incDiscounts) {
		Object[] sums = sums(type, open);
		return incDiscounts ? (Price) sums[1] : ((Price) sums[1]).subtract((Price) sums[3]);
	}

	public Price getAccountsTotalExDiscounts() {
		Object[] sums = sums(null, null);
		return ((Price) sums[1]).subtract((Price) sums[3]);
	}

	public Price getAccountsTotalExDiscounts(boolean open) {
		return getAccounts(null, open, false);
	}

	/** The covers of the table accounts. */
	public int getNumPatrons() {
		return (Integer) sums(AccountType.tableType, null)[2];
	}

	public int getNumPatronsForAccount(AccountType type, boolean open) {
		return (Integer) sums(type, open)[2];
	}

	/** The table accounts' total per cover. */
	public Price getDollarsPerHead() {
		int patrons = getNumPatrons();
		return patrons == 0 ? Price.ZERO_DOLLAR : ((Price) sums(AccountType.tableType, null)[1]).divide(patrons);
	}

	public Price getDollarsPerHeadForAccount(AccountType type, boolean open) {
		int patrons = getNumPatronsForAccount(type, open);
		return patrons == 0 ? Price.ZERO_DOLLAR : getAccounts(type, open).divide(patrons);
	}

	public int getNumOfAccountsWithSalesOnOtherShifts() {
		return accountsWithSalesOnOtherShifts;
	}

	public Price getDeliveryFees() {
		return deliveryFees;
	}

	public Price getPaidPreviousItems() {
		return paidPreviousItems;
	}

	public Price getCostOfDeletedItems() {
		return deletedItems;
	}

	public Price getCostOfRefundedItems() {
		return refundedItems;
	}

	public Price getCostOfRefundsFromPreviousShifts() {
		return refundsFromPreviousShifts;
	}

	public List<LocationSales> getLocationSales() {
		return locationSales;
	}

	// ====== tax ======

	private List<TaxCodeReportItem> taxItems(int index) {
		List<TaxCodeReportItem> items = new ArrayList<TaxCodeReportItem>();
		for (TaxCode code : PersistenceManager.getObjectList(TaxCode.class, Query.select(TaxCode.class).orderBy(TaxCode.Properties.CODE).toString())) {
			Price[] taxes = taxByRate.get(code.getRate());
			items.add(new TaxCodeReportItem(code, taxes == null ? Price.ZERO_DOLLAR : taxes[index]));
		}
		return items;
	}

	/** The sales (tax included) of the shift's accounts subject to each tax code. */
	public List<TaxCodeReportItem> getTaxSalesTotals() {
		return taxItems(0);
	}

	/** The tax in the sales of the shift's accounts, per tax code. */
	public List<TaxCodeReportItem> getTaxPaidTotals() {
		return taxItems(1);
	}

	/** The sales under the tax codes (the items', voucher top-ups left out) less their tax. */
	public Price getAccountsTotalExTax() {
		Price sales = Price.ZERO_DOLLAR;
		for (Price[] taxes : taxByRate.values()) {
			sales = sales.add(taxes[0]).subtract(taxes[1]);
		}
		return sales;
	}

	// ====== payments ======

	public List<CashDrawer> getCashDrawers() {
		return cashDrawers;
	}

	public Price getCashDrawerTakings(CashDrawer drawer) {
		Price takings = drawerTakings.get(drawer);
		return takings == null ? Price.ZERO_DOLLAR : takings;
	}

	/** Takings left in the drawer: the takings less the skims. */
	public Price getCashDrawerLevel(CashDrawer drawer) {
		return getCashDrawerTakings(drawer).subtract(getCashDrawerSkims(drawer));
	}

	public Price getCashDrawerSkims(CashDrawer drawer) {
		Price skims = drawerSkims.get(drawer);
		return skims == null ? Price.ZERO_DOLLAR : skims;
	}

	public Price getCashDrawerTakingsTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (Price takings : drawerTakings.values()) {
			total = total.add(takings);
		}
		return total;
	}

	public Price getCashTips() {
		return TakingsSql.sum(payments, TakingsSql.TIP, "CASH");
	}

	public Price getCardTips() {
		return TakingsSql.sum(payments, TakingsSql.TIP, "CREDIT", "DEBIT");
	}

	public Price getWebTips() {
		return TakingsSql.sum(payments, TakingsSql.TIP, "WEB");
	}

	public Price getTotalTips() {
		return TakingsSql.sum(payments, TakingsSql.TIP, payments.keySet().toArray(new String[0]));
	}

	/** Loyalty points redeemed, as money. */
	public Price getLoyalty() {
		return loyalty;
	}

	public int getTotalNumberOfNoSales() {
		return noSales;
	}

	// ====== vouchers ======

	public Price getTotalVoucherRedeems() {
		return TakingsSql.sum(payments, TakingsSql.PAID, "VOUCHER");
	}

	public Price getTotalVoucherTopups() {
		return voucherTopups;
	}

	public Price getTotalVoucherRedeemReversals() {
		return voucherRedeemReversals;
	}

	public Price getTotalVoucherTopupReversals() {
		return voucherTopupReversals;
	}

	// ====== debtors ======

	public Price getTotalGrossDebtorsAdded() {
		return debtorSalesAdded;
	}

	public Price getTotalRefundedDebtorSales() {
		return debtorSalesRefunded;
	}

	public Price getTotalNettDebtorsAdded() {
		return debtorSalesAdded.subtract(debtorSalesRefunded);
	}

	public boolean hasRefundedDebtorSales() {
		return !debtorSalesRefunded.isZero();
	}

	public Price getTotalGrossDebtorsPaid() {
		return debtorPaid;
	}

	public Price getTotalRefundedDebtorPayments() {
		return debtorPaymentsRefunded;
	}

	public boolean hasRefundedDebtorPayments() {
		return !debtorPaymentsRefunded.isZero();
	}

	public Price getTotalDebtorsSurcharged() {
		return debtorSurcharged;
	}

	public Price getTotalDebtorsDiscounted() {
		return debtorDiscounted;
	}

	public boolean hasAdjustedDebtorPayments() {
		return !debtorSurcharged.isZero() || !debtorDiscounted.isZero();
	}

	public boolean hasDiscountedDebtors() {
		return !debtorDiscounted.isZero();
	}

	public Price getTotalNettDebtorsPaid() {
		return debtorPaid.subtract(debtorPaymentsRefunded).add(debtorSurcharged).subtract(debtorDiscounted);
	}

	// ====== discounts and surcharges ======

	private List<InventoryPriceAdjustment> adjustments(boolean discounts) {
		List<InventoryPriceAdjustment> result = new ArrayList<InventoryPriceAdjustment>();
		for (Map.Entry<InventoryPriceAdjustment, Object[]> entry : adjustments.entrySet()) {
			Price money = (Price) entry.getValue()[0];
			if (entry.getKey() != null && (discounts ? money.lessThan(Price.ZERO_NO_ROUND) : money.greaterThan(Price.ZERO_NO_ROUND))) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	public List<InventoryPriceAdjustment> getAllDiscounts() {
		return adjustments(true);
	}

	public List<InventoryPriceAdjustment> getAllSurcharges() {
		return adjustments(false);
	}

	public boolean hasDiscounts() {
		return !getAllDiscounts().isEmpty();
	}

	public boolean hasSurcharges() {
		return !getAllSurcharges().isEmpty();
	}

	/** The money the discount took off, as a positive amount. */
	public Price getMoneyLostToDiscount(InventoryPriceAdjustment discount) {
		Object[] row = adjustments.get(discount);
		return row == null ? Price.ZERO_DOLLAR : ((Price) row[0]).abs();
	}

	public int getDiscountCount(InventoryPriceAdjustment discount) {
		Object[] row = adjustments.get(discount);
		return row == null ? 0 : (Integer) row[1];
	}

	public Price getMoneyGainedToSurchages(InventoryPriceAdjustment surcharge) {
		Object[] row = adjustments.get(surcharge);
		return row == null ? Price.ZERO_DOLLAR : (Price) row[0];
	}

	public int getSurchargeCount(InventoryPriceAdjustment surcharge) {
		Object[] row = adjustments.get(surcharge);
		return row == null ? 0 : (Integer) row[1];
	}

	/** Folds every custom surcharge into the first one, which then holds their money and count. */
	public void groupAllCustomSurcharges() {
		InventoryPriceAdjustment first = null;
		for (InventoryPriceAdjustment surcharge : getAllSurcharges()) {
			if (PriceAdjustmentType.CUSTOM.equals(surcharge.getType())) {
				if (first == null) {
					first = surcharge;
				} else {
					Object[] into = adjustments.get(first);
					Object[] row = adjustments.remove(surcharge);
					into[0] = ((Price) into[0]).add((Price) row[0]);
					into[1] = (Integer) into[1] + (Integer) row[1];
				}
			}
		}
	}

	// ====== labour ======

	public List<User> getClockedOnUser() {
		return clockedOn;
	}

	public StaffCost getStaffCostToday() {
		return staffCostToday;
	}

	public StaffCost getStaffCostPreviousHour() {
		return staffCostPreviousHour;
	}

	public StaffCost getStaffCostCurrentHour() {
		return staffCostCurrentHour;
	}
}
