// Part of the ordermate.docketprocessor stand-in: lays dockets out as plain text (a header, then each object as its figures, its fields or its label).
package ordermate.docketprocessor;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.Pair;

import ordermate.database.finance.Skim;
import ordermate.database.finance.SkimTransaction;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.reports.SalesSummary;
import ordermate.database.finance.reports.Summary;
import ordermate.database.finance.reports.TakingsReportHeader;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.reports.tax.TaxCodeReportItem;
import ordermate.database.sales.AccountType;
import ordermate.database.users.User;

class DocketText {
	/** Characters in a printed line. */
	private static final int WIDTH = 42;

	private final StringBuilder text = new StringBuilder();

	/** Starts with the business, the title, the time, and the terminal and user when known. */
	DocketText(String title, Terminal terminal, User user) {
		BusinessInfo business = BusinessInfo.getInstance();
		if (business != null && business.getName() != null) {
			text.append(business.getName()).append('\n');
		}
		text.append(title).append('\n').append(format(new Date()));
		if (terminal != null) {
			text.append("  ").append(terminal.getLabel());
		}
		if (user != null) {
			text.append("  ").append(user.getLabel());
		}
		text.append("\n\n");
	}

	/** Without a header: the caller's lines only. */
	DocketText() {
	}

	DocketText line(String line) {
		text.append(line).append('\n');
		return this;
	}

	/** The label, then the value at the end of the line. */
	DocketText row(String label, Object value) {
		StringBuilder row = new StringBuilder(label);
		String shown = value(value);
		do {
			row.append(' ');
		} while (row.length() + shown.length() < WIDTH);
		return line(row.append(shown).toString());
	}

	/** The line in the middle of the printed width. */
	DocketText centred(String line) {
		StringBuilder row = new StringBuilder();
		while (row.length() < (WIDTH - line.length()) / 2) {
			row.append(' ');
		}
		return line(row.append(line).toString());
	}

	/** A report summary or skim as its figures, the terminal as its label, an entity or report row as "Field: value" lines; anything else as its label. */
	DocketText object(Object o) {
		if (o instanceof Collection) {
			for (Object each : (Collection<?>) o) {
				object(each);
			}
			return this;
		}
		if (o instanceof SalesSummary) {
			return sales((SalesSummary) o);
		}
		if (o instanceof RestaurantTakingsSummary) {
			return takings((RestaurantTakingsSummary) o);
		}
		if (o instanceof CashDrawerTakingsSummary) {
			return drawer((CashDrawerTakingsSummary) o);
		}
		if (o instanceof Skim) {
			return skim((Skim) o);
		}
		if (o instanceof TakingsReportHeader) {
			TakingsReportHeader header = (TakingsReportHeader) o;
			return line("Shift: " + value(header.getShift())).row("Open accounts", header.getNumOpenAccounts()).line("");
		}
		if (o instanceof Terminal) {
			return line("Takings from terminal: " + value(o)).line("");
		}
		if (o instanceof PropertiedObject) {
			for (PropertiedObject.Property p : PersistenceManager.getProperties(o.getClass())) {
				Object value = ((PropertiedObject) o).getPropertyValue(p);
				if (value != null && !"ID".equals(p.getName())) {
					text.append(words(p.getName())).append(": ").append(value(value)).append('\n');
				}
			}
			return line("");
		}
		return line(value(o));
	}

	/** What was sold, by menu group and item, with the tax, discounts and surcharges. */
	DocketText sales(SalesSummary sales) {
		for (SalesSummary.InventoryGroupSummary group : sales.getInventoryGroups()) {
			line(group.getName()).summaries(group.getItems()).row("  Total " + group.getCount(), group.getTotal());
		}
		row("Total sales " + sales.getCount(), sales.getTotal()).row("Tax", sales.getTax());
		return line("Discounts").summaries(sales.getDiscounts()).line("Surcharges").summaries(sales.getSurcharges()).line("");
	}

	private DocketText summaries(List<Summary> summaries) {
		for (Summary summary : summaries) {
			row("  " + summary.getCount() + " x " + summary.getName(), summary.getTotal());
		}
		return this;
	}

	/** The shift's accounts, tax, cash drawers, tips, debtors, vouchers and adjustments. */
	DocketText takings(RestaurantTakingsSummary takings) {
		accounts(takings).row("Ex tax", takings.getAccountsTotalExTax());
		for (TaxCodeReportItem tax : takings.getTaxPaidTotals()) {
			row("Tax " + tax.getTaxCode().getCode(), tax.getAmount());
		}
		drawers(takings).row("Cash tips", takings.getCashTips()).row("Card tips", takings.getCardTips()).row("Web tips", takings.getWebTips());
		row("Loyalty", takings.getLoyalty()).row("Deleted items", takings.getCostOfDeletedItems()).row("Refunded items", takings.getCostOfRefundedItems());
		row("Refunded previous items", takings.getCostOfRefundsFromPreviousShifts());
		row("Delivery fees", takings.getDeliveryFees()).row("Paid previous items", takings.getPaidPreviousItems());
		row("Debtor sales (nett)", takings.getTotalNettDebtorsAdded()).row("Debtor payments (nett)", takings.getTotalNettDebtorsPaid());
		row("Voucher redeems", takings.getTotalVoucherRedeems()).row("Voucher top-ups", takings.getTotalVoucherTopups());
		line("Discounts");
		for (InventoryPriceAdjustment discount : takings.getAllDiscounts()) {
			row("  " + takings.getDiscountCount(discount) + " x " + discount.getLabel(), takings.getMoneyLostToDiscount(discount));
		}
		line("Surcharges");
		for (InventoryPriceAdjustment surcharge : takings.getAllSurcharges()) {
			row("  " + takings.getSurchargeCount(surcharge) + " x " + surcharge.getLabel(), takings.getMoneyGainedToSurchages(surcharge));
		}
		return row("No sales", takings.getTotalNumberOfNoSales()).line("");
	}

	/** The shift's accounts by type, open and closed, with covers. */
	DocketText accounts(RestaurantTakingsSummary takings) {
		for (AccountType type : AccountType.values()) {
			for (boolean open : new boolean[] { true, false }) {
				if (takings.getNumAccounts(type, open) > 0) {
					row(type + (open ? " open " : " closed ") + takings.getNumAccounts(type, open), takings.getAccounts(type, open));
				}
			}
		}
		row("Open accounts " + takings.getNumAccountsTotal(true), takings.getAccountsTotal(true));
		row("Closed accounts " + takings.getNumAccountsTotal(false), takings.getAccountsTotal(false));
		row("Total " + takings.getNumAccountsTotal(), takings.getAccountsTotal());
		return row("Covers " + takings.getNumPatrons() + ", per head", takings.getDollarsPerHead());
	}

	/** Each cash drawer's takings, skims and level. */
	DocketText drawers(RestaurantTakingsSummary takings) {
		for (CashDrawer drawer : takings.getCashDrawers()) {
			row(drawer.getLabel(), takings.getCashDrawerTakings(drawer)).row("  Skimmed", takings.getCashDrawerSkims(drawer))
					.row("  Level", takings.getCashDrawerLevel(drawer));
		}
		return row("Cash drawers total", takings.getCashDrawerTakingsTotal());
	}

	/** Who is clocked on, and staff hours against sales today and by the hour. */
	DocketText labour(RestaurantTakingsSummary takings) {
		line("Clocked on:");
		for (User user : takings.getClockedOnUser()) {
			line("  " + user.getLabel());
		}
		for (RestaurantTakingsSummary.StaffCost cost : new RestaurantTakingsSummary.StaffCost[] { takings.getStaffCostPreviousHour(),
				takings.getStaffCostCurrentHour(), takings.getStaffCostToday() }) {
			row(cost.getTimeRange() + " sales", cost.getTotalPeriodSales()).line("  " + cost);
		}
		return line("");
	}

	/** A cash drawer's takings by kind of payment, tips, skims and debtor payments. */
	DocketText drawer(CashDrawerTakingsSummary drawer) {
		line("Cash drawer: " + drawer.getCashDrawer().getLabel()).row("  Cash", drawer.getCashTakings(false)).row("  Credit", drawer.getCreditTakings(false));
		row("  Debit", drawer.getDebitTakings(false)).row("  Web", drawer.getWebTakings(false)).row("  Vouchers", drawer.getTotalVoucherRedeems());
		row("  Cash out", drawer.getTotalCashOut()).row("  Cash tips", drawer.getCashTips()).row("  Card tips", drawer.getTotalCardTips());
		row("  Web tips", drawer.getTotalWebTips()).row("  Skimmed", drawer.getTotalSkims()).row("  Total", drawer.getTotalTakings());
		for (Pair<String, String> debtor : drawer.getDebtorReportList()) {
			row("  " + debtor.key, debtor.value == null ? "" : debtor.value);
		}
		return line("");
	}

	/** The drawer, time and user of a skim, and what it took of each payment method. */
	DocketText skim(Skim skim) {
		line(value(skim.getCashDrawer()) + "  " + skim.getCreationTimeAsString() + "  " + value(skim.getUser()));
		for (SkimTransaction txn : skim.getActiveTransactions()) {
			row("  " + value(txn.getFinanceUnit()), txn.getAmount());
		}
		return row("  Total", skim.getTotal()).line("");
	}

	static String value(Object value) {
		if (value instanceof Date) {
			return format((Date) value);
		}
		if (value instanceof Displayable) {
			return ((Displayable) value).getLabel();
		}
		return String.valueOf(value);
	}

	private static String format(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	/** "creationTime" -> "Creation time". */
	private static String words(String beanName) {
		String spaced = beanName.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
		return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
	}

	public String toString() {
		return text.toString();
	}
}
