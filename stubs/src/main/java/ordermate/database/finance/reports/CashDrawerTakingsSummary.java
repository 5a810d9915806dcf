// Stand-in for ordermate.database.finance.reports.CashDrawerTakingsSummary: what a cash drawer took in a shift, by kind of payment and finance unit.
package ordermate.database.finance.reports;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.util.Pair;
import au.com.ordermate.util.Price;
import ordermate.database.finance.Shift;
import ordermate.database.finance.Skim;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.DebtorAdjustmentTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.hardware.physical.CashDrawer;

/**
 * Takings are the active payments into the drawer in the shift, each taken once (a debtor's credit
 * used on an account counts as the debtor's payment; a debtor's account discount or surcharge takes no
 * money); a level is what is left in the drawer: the takings less what the shift's skims took out.
 */
public class CashDrawerTakingsSummary {
	private final CashDrawer drawer;
	private final Shift shift;
	private final Map<String, Price[]> byType;
	private final Map<Long, Price[]> byUnit;

	private CashDrawerTakingsSummary(CashDrawer drawer, Shift shift) {
		this.drawer = drawer;
		this.shift = shift;
		String where = "t." + FinanceTransaction.Properties.CASH_DRAWER.getColumn() + " = ? AND t." + FinanceTransaction.Properties.SHIFT.getColumn() + " = ? AND t."
				+ FinanceTransaction.DISCRIMINATOR_COLUMN + " <> ?";
		byType = TakingsSql.paymentsByType(where, drawer.getID(), shift.getID(), DebtorAdjustmentTransaction.DISCRIMINATOR_VALUE);
		byUnit = TakingsSql.paymentsByUnit(where, drawer.getID(), shift.getID(), DebtorAdjustmentTransaction.DISCRIMINATOR_VALUE);
	}

	public static CashDrawerTakingsSummary getSummary(CashDrawer drawer, Shift shift) {
		return new CashDrawerTakingsSummary(drawer, shift);
	}

	public CashDrawer getCashDrawer() {
		return drawer;
	}

	public Price getCashTakings(boolean level) {
		Price cash = TakingsSql.sum(byType, TakingsSql.PAID, "CASH");
		return level ? cash.subtract(getUnitSkims(CashTransaction.getCashFinanceUnit())) : cash;
	}

	public Price getCreditTakings(boolean level) {
		return TakingsSql.sum(byType, TakingsSql.PAID, "CREDIT", PreauthTransaction.DISCRIMINATOR_VALUE);
	}

	public Price getDebitTakings(boolean level) {
		return TakingsSql.sum(byType, TakingsSql.PAID, "DEBIT");
	}

	public Price getWebTakings(boolean level) {
		return TakingsSql.sum(byType, TakingsSql.PAID, "WEB");
	}

	public Price getTotalTakings() {
		Price total = Price.ZERO_DOLLAR;
		for (Price[] amounts : byType.values()) {
			total = total.add(amounts[TakingsSql.PAID]);
		}
		return total;
	}

	public Price getTotalCashOut() {
		return TakingsSql.sum(byType, TakingsSql.CASH_OUT, byType.keySet().toArray(new String[0]));
	}

	public Price getCashTips() {
		return TakingsSql.sum(byType, TakingsSql.TIP, "CASH");
	}

	public Price getTotalCardTips() {
		return TakingsSql.sum(byType, TakingsSql.TIP, "CREDIT", "DEBIT");
	}

	public Price getTotalWebTips() {
		return TakingsSql.sum(byType, TakingsSql.TIP, "WEB");
	}

	/** The tips of each finance unit paid by. */
	public Map<FinanceUnit, Price> getSubtypeTips() {
		Map<FinanceUnit, Price> tips = new LinkedHashMap<FinanceUnit, Price>();
		for (FinanceUnit unit : FinanceUnit.getAllUnits()) {
			Price[] amounts = byUnit.get(unit.getID());
			tips.put(unit, amounts == null ? Price.ZERO_DOLLAR : amounts[TakingsSql.TIP]);
		}
		return tips;
	}

	public Price getUnitTakings(FinanceUnit unit, boolean level) {
		Price[] amounts = byUnit.get(unit.getID());
		Price takings = amounts == null ? Price.ZERO_DOLLAR : amounts[TakingsSql.PAID];
		return level ? takings.subtract(getUnitSkims(unit)) : takings;
	}

	public Price getUnitSkims(FinanceUnit unit) {
		return Skim.getSkimmed(shift, drawer, unit);
	}

	/** What the shift's skims took out of the drawer, all units. */
	public Price getTotalSkims() {
		Price total = Price.ZERO_DOLLAR;
		for (FinanceUnit unit : FinanceUnit.getAllUnits()) {
			total = total.add(getUnitSkims(unit));
		}
		return total;
	}

	public Price getTotalVoucherRedeems() {
		return TakingsSql.sum(byType, TakingsSql.PAID, "VOUCHER");
	}

	private Price voucherTxns(String condition) {
		return TakingsSql.sumOf("SELECT SUM(amount) FROM " + GiftVoucherTransaction.TABLE_NAME + " WHERE system_state = 'ACTIVE' AND authorised = TRUE AND "
				+ GiftVoucherTransaction.Properties.SHIFT.getColumn() + " = ? AND " + GiftVoucherTransaction.Properties.TERMINAL.getColumn() + " = ? AND "
				+ condition, shift.getID(), drawer.getTerminal() == null ? null : drawer.getTerminal().getID());
	}

	/** Vouchers sold (top-ups) at the drawer's terminal. */
	public Price getTerminalVoucherPurchases() {
		return voucherTxns("amount > 0 AND fk_reversed IS NULL");
	}

	public Price getTerminalVoucherRedeemReversals() {
		return voucherTxns("amount > 0 AND fk_reversed IS NOT NULL");
	}

	public Price getTerminalVoucherTopupReversals() {
		return voucherTxns("amount < 0 AND fk_reversed IS NOT NULL");
	}

	/** The payments into debtors through the drawer: a heading, each debtor and amount, and the total. */
	public List<Pair<String, String>> getDebtorReportList() {
		List<Pair<String, String>> lines = new ArrayList<Pair<String, String>>();
		Object[][] rows = ordermate.database.finance.reports.TakingsSql.rows("SELECT p." + DebtorPayment.Properties.DEBTOR.getColumn() + ", SUM(p.amount) FROM "
				+ DebtorPayment.TABLE_NAME + " p JOIN " + FinanceTransaction.TABLE_NAME + " t ON t.id = p." + DebtorPayment.Properties.FINANCE_TRANSACTION.getColumn()
				+ " WHERE t.system_state = 'ACTIVE' AND t." + FinanceTransaction.Properties.CASH_DRAWER.getColumn() + " = ? AND t."
				+ FinanceTransaction.Properties.SHIFT.getColumn() + " = ? AND t." + FinanceTransaction.DISCRIMINATOR_COLUMN + " <> ? GROUP BY p."
				+ DebtorPayment.Properties.DEBTOR.getColumn(), drawer.getID(), shift.getID(), DebtorAdjustmentTransaction.DISCRIMINATOR_VALUE);
		if (rows.length == 0) {
			return lines;
		}
		lines.add(new Pair<String, String>("Debtor Payments:", null));
		Price total = Price.ZERO_DOLLAR;
		for (Object[] row : rows) {
			AbstractDebtor debtor = au.com.ordermate.persistence.PersistenceManager.getByID(((Number) row[0]).longValue(), AbstractDebtor.class);
			Price amount = TakingsSql.price(row[1]);
			total = total.add(amount);
			lines.add(new Pair<String, String>("  " + (debtor == null ? "" : debtor.getLabel()), amount.toString()));
		}
		lines.add(new Pair<String, String>("  Total", total.toString()));
		return lines;
	}
}
