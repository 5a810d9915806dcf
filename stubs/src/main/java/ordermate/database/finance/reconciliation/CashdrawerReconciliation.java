// Stand-in for ordermate.database.finance.reconciliation.CashdrawerReconciliation: what was counted in a cash drawer at the end of a shift against what its payments say.
package ordermate.database.finance.reconciliation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.Denomination;
import ordermate.database.finance.Skim;
import ordermate.database.finance.reconciliation.AbstractReconciliationEntry.RecEntryType;
import ordermate.database.finance.reconciliation.entries.ActualCashEntry;
import ordermate.database.finance.reconciliation.entries.AmountEntry;
import ordermate.database.finance.reconciliation.entries.CreditEntry;
import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.database.finance.reconciliation.entries.TipsEntry;
import ordermate.database.finance.reconciliation.entries.WebEntry;
import ordermate.database.finance.reports.TakingsSql;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.hardware.physical.CashDrawer;

/**
 * The system amounts come from the shift's active payments into the drawer: cash (paid and tips, less skims and cash out),
 * card (credit and debit: paid, tips and cash out; settled preauths: paid), web, tips of any kind, and the cash out given.
 * Petty cash counts as money out of the drawer: purchases positive, money put in negative.
 */
public class CashdrawerReconciliation extends PersistentObject {
	public static final String TABLE_NAME = "finance_rec_cashdrawer";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(CashdrawerReconciliation.class, "ID", Long.class, "id");
		public static final Property<ShiftReconciliation> PARENT = new Property<ShiftReconciliation>(CashdrawerReconciliation.class, "parent",
				ShiftReconciliation.class);
		public static final Property<CashDrawer> CASH_DRAWER = new Property<CashDrawer>(CashdrawerReconciliation.class, "cashDrawer", CashDrawer.class);
	}

	private transient Map<String, Price[]> payments;

	public CashdrawerReconciliation() {
	}

	/** A new reconciliation with an empty entry for each coin and note, card and web unit, and the float, cash out and overring. */
	public CashdrawerReconciliation(ShiftReconciliation parent, CashDrawer drawer) {
		set(Properties.PARENT, parent);
		set(Properties.CASH_DRAWER, drawer);
		for (Denomination denomination : Denomination.getDenominations()) {
			add(new ActualCashEntry(denomination));
		}
		for (FinanceUnit unit : FinanceUnit.getElectronicUnits()) {
			add(new CreditEntry(unit));
		}
		for (FinanceUnit unit : FinanceUnit.getWebUnits()) {
			add(new WebEntry(unit));
		}
		add(new AmountEntry(RecEntryType.FLOAT));
		add(new AmountEntry(RecEntryType.CASH_OUT));
		add(new AmountEntry(RecEntryType.OVERRING));
	}

	private void add(AbstractReconciliationEntry entry) {
		entry.setParent(this);
		getEntries().add(entry);
	}

	public ShiftReconciliation getParent() {
		return get(Properties.PARENT);
	}

	public CashDrawer getCashDrawer() {
		return get(Properties.CASH_DRAWER);
	}

	/** Every entry, petty cash included. */
	public List<AbstractReconciliationEntry> getEntries() {
		return getChildren(AbstractReconciliationEntry.class, AbstractReconciliationEntry.Properties.PARENT);
	}

	public void addEntry(PettyCashEntry entry) {
		if (!getEntries().contains(entry)) {
			entry.setParent(this);
			getEntries().add(entry);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractReconciliationEntry> List<T> entries(Class<T> cls) {
		List<T> result = new ArrayList<T>();
		for (AbstractReconciliationEntry entry : getEntries()) {
			if (cls.isInstance(entry)) {
				result.add((T) entry);
			}
		}
		return result;
	}

	private AbstractReconciliationEntry entry(RecEntryType type) {
		for (AbstractReconciliationEntry entry : getEntries()) {
			if (entry.getType() == type) {
				return entry;
			}
		}
		AbstractReconciliationEntry entry = new AmountEntry(type);
		add(entry);
		return entry;
	}

	public List<ActualCashEntry> getActualCashEntries() {
		return entries(ActualCashEntry.class);
	}

	public List<CreditEntry> getCreditEntries() {
		return entries(CreditEntry.class);
	}

	public List<WebEntry> getWebEntries() {
		return entries(WebEntry.class);
	}

	public List<TipsEntry> getTipsEntries() {
		return entries(TipsEntry.class);
	}

	public List<PettyCashEntry> getPettyCashEntries() {
		return entries(PettyCashEntry.class);
	}

	/** The tips entry of the kind of payment, begun (on its default unit) when there is none. */
	public TipsEntry getTipsEntry(FinanceUnit.FinanceUnitType type) {
		for (TipsEntry entry : getTipsEntries()) {
			if (entry.getFinanceUnit() != null && entry.getFinanceUnit().getUnitType() == type) {
				return entry;
			}
		}
		TipsEntry entry = new TipsEntry(FinanceUnit.getDefaultUnitFor(type));
		add(entry);
		return entry;
	}

	public AbstractReconciliationEntry getFloatEntry() {
		return entry(RecEntryType.FLOAT);
	}

	public AbstractReconciliationEntry getCashOutEntry() {
		return entry(RecEntryType.CASH_OUT);
	}

	public AbstractReconciliationEntry getOverringEntry() {
		return entry(RecEntryType.OVERRING);
	}

	// ====== what the payments say ======

	private Map<String, Price[]> payments() {
		if (payments == null) {
			payments = TakingsSql.paymentsByType("t." + FinanceTransaction.Properties.CASH_DRAWER.getColumn() + " = ? AND t."
					+ FinanceTransaction.Properties.SHIFT.getColumn() + " = ?", getCashDrawer().getID(), getParent().getShift().getID());
		}
		return payments;
	}

	/** Cash paid and cash tips, less the cash the shift's skims took out and the cash handed out. */
	public Price getSystemCash() {
		return TakingsSql.sum(payments(), TakingsSql.PAID, "CASH").add(TakingsSql.sum(payments(), TakingsSql.TIP, "CASH"))
				.subtract(Skim.getSkimmed(getParent().getShift(), getCashDrawer(), CashTransaction.getCashFinanceUnit())).subtract(getSystemCashOut());
	}

	public Price getSystemCashOut() {
		return TakingsSql.sum(payments(), TakingsSql.CASH_OUT, "CASH", "CREDIT", "DEBIT", "WEB");
	}

	public Price getSystemCredit() {
		return TakingsSql.sum(payments(), TakingsSql.PAID, "CREDIT", "DEBIT", PreauthTransaction.DISCRIMINATOR_VALUE).add(TakingsSql.sum(payments(), TakingsSql.TIP, "CREDIT", "DEBIT"))
				.add(TakingsSql.sum(payments(), TakingsSql.CASH_OUT, "CREDIT", "DEBIT"));
	}

	public Price getSystemWeb() {
		return TakingsSql.sum(payments(), TakingsSql.PAID, "WEB").add(TakingsSql.sum(payments(), TakingsSql.TIP, "WEB"));
	}

	public Price getSystemTips() {
		return TakingsSql.sum(payments(), TakingsSql.TIP, "CASH", "CREDIT", "DEBIT", "WEB");
	}

	// ====== what was counted ======

	public Price getPettyCashTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (PettyCashEntry entry : getPettyCashEntries()) {
			total = entry.isPurchase() ? total.add(entry.getValue()) : total.subtract(entry.getValue());
		}
		return total;
	}

	private static Price total(List<? extends AbstractReconciliationEntry> entries) {
		Price total = Price.ZERO_DOLLAR;
		for (AbstractReconciliationEntry entry : entries) {
			total = total.add(entry.getValue());
		}
		return total;
	}

	/** Cash counted less the float, cash out, cards, web, petty cash and overrings. */
	public Price getAllComponentsTotal() {
		return total(getActualCashEntries()).subtract(getFloatEntry().getValue()).add(getCashOutEntry().getValue()).add(total(getCreditEntries()))
				.add(total(getWebEntries())).add(getPettyCashTotal()).add(getOverringEntry().getValue());
	}

	public Price getTotal() {
		return getAllComponentsTotal();
	}

	/** What the payments say the same rows should come to. */
	public Price getSystemTotal() {
		return getSystemCash().subtract(getPettyCashTotal()).add(getSystemCashOut()).add(getSystemCredit()).add(getPettyCashTotal()).add(getSystemWeb())
				.add(getOverringEntry().getValue());
	}

	public Price getTotalVariance() {
		return getAllComponentsTotal().subtract(getSystemTotal());
	}

	public Price getCashVariance() {
		return total(getActualCashEntries()).subtract(getFloatEntry().getValue()).subtract(getSystemCash().subtract(getPettyCashTotal()));
	}

	public Price getCashOutVariance() {
		return getCashOutEntry().getValue().subtract(getSystemCashOut());
	}

	public Price getCreditVariance() {
		return total(getCreditEntries()).subtract(getSystemCredit());
	}

	public Price getWebVariance() {
		return total(getWebEntries()).subtract(getSystemWeb());
	}

	public Price getTipsVariance() {
		return total(getTipsEntries()).subtract(getSystemTips());
	}
}
