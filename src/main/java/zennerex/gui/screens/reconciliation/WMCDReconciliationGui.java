/*
 * Shows a cash-drawer reconciliation as a column: a title, a header row, one RecEntryHolder per
 * entry type kept in holderMap, a separator and a totals row. setReconciliation stores the
 * reconciliation and primes the rows. updateTotals then recomputes each row's counted total and
 * system expectation, adding the expectations into systemTotal for the footer. A row's button
 * reaches gotRecCount through the holder's signal; that method opens an editor dialog or a keypad
 * for the type, writes the result into the reconciliation and recomputes everything. setEditable
 * and setBlind pass their value to all rows, and petty cash is always left read-only.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.reconciliation.AbstractReconciliationEntry.RecEntryType;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

public class WMCDReconciliationGui extends JPanel {

	/**
	 * Every lookup by entry type needs that type to have a row here, because the result is used
	 * without a null check.
	 */
	private Map<RecEntryType, RecEntryHolder> holderMap;

	private CashdrawerReconciliation cdRec;

	private JLabel titleLabel;
	private TopTailHolder headers;
	private TopTailHolder totals;

	private boolean editable = true;

	/**
	 * Holds the sum of the expected values given to the rows in updateTotals, less the system
	 * tips; the footer shows it as the System figure.
	 */
	private Price systemTotal;

	public WMCDReconciliationGui() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		titleLabel = new JLabel("Reconciliation");
		titleLabel.setFont(OrderMateTheme.getMediumFont());
		this.add(titleLabel);
		this.add(Box.createVerticalStrut(5));

		headers = new TopTailHolder("head");
		this.add(headers);
		this.add(Box.createVerticalStrut(5));

		holderMap = new HashMap<>();
		// The float row hides expected and variance and shows its counted total in brackets.
		RecEntryHolder floatHolder = addToHolder(RecEntryType.FLOAT);
		floatHolder.hideExpected();
		floatHolder.negative();
		addToHolder(RecEntryType.ACTUAL_CASH);
		addToHolder(RecEntryType.CASH_OUT);
		RecEntryHolder pettyHolder = addToHolder(RecEntryType.PETTY_CASH);
		pettyHolder.hideExpected();
		addToHolder(RecEntryType.OVERRING);
		addToHolder(RecEntryType.TIPS);
		addToHolder(RecEntryType.CREDIT);
		addToHolder(RecEntryType.WEB);
		this.add(new JSeparator());

		totals = new TopTailHolder("tail");
		this.add(totals);
	}

	private RecEntryHolder addToHolder(RecEntryType nextType) {
		RecEntryHolder holder = new RecEntryHolder(nextType);
		// Links the row's button to gotRecCount, which is named here as a string.
		holder.gotType.connect(this, "gotRecCount");
		this.add(holder);
		this.add(Box.createVerticalStrut(5));
		holderMap.put(nextType, holder);
		return holder;
	}

	/**
	 * Clears every row, adds each entry to the row for its type, refills petty cash from the
	 * separate petty cash list, then recomputes through updateTotals.
	 */
	private void prime() {
		for (RecEntryHolder next : holderMap.values()) {
			next.clear();
		}

		for (AbstractReconciliationEntry entry : cdRec.getEntries()) {
			holderMap.get(entry.getType()).addEntry(entry);
		}

		RecEntryHolder holder = holderMap.get(RecEntryType.PETTY_CASH);
		holder.clear();
		for (PettyCashEntry entry : cdRec.getPettyCashEntries()) {
			holder.addEntry(entry);
		}

		updateTotals();
	}

	/**
	 * Row totals are rebuilt from zero on each call, so repeated edits are not counted twice.
	 */
	private void updateTotals() {
		for (RecEntryHolder holder : holderMap.values()) {
			holder.clearTotal();
		}

		for (AbstractReconciliationEntry entry : this.cdRec.getEntries()) {
			holderMap.get(entry.getType()).addEntry(entry);
		}

		systemTotal = new Price("0.0");

		// The expected cash is system cash minus the petty cash total. For example, system cash of
		// 500.00 with 20.00 of petty cash expects 480.00. A non-zero float becomes the row's
		// additional amount, so a counted 580.00 with a 100.00 float shows zero variance.
		addExpectedValue(holderMap, RecEntryType.ACTUAL_CASH, cdRec.getSystemCash().subtract(cdRec.getPettyCashTotal()));
		if (!Price.ZERO_DOLLAR.equals(cdRec.getFloatEntry().getValue())) {
			holderMap.get(RecEntryType.ACTUAL_CASH).setAdditionalValue(cdRec.getFloatEntry().getValue());
		}
		else {
			holderMap.get(RecEntryType.ACTUAL_CASH).setAdditionalValue(null);
		}
		addExpectedValue(holderMap, RecEntryType.CASH_OUT, cdRec.getSystemCashOut());
		addExpectedValue(holderMap, RecEntryType.CREDIT, cdRec.getSystemCredit());
		addExpectedValue(holderMap, RecEntryType.TIPS, cdRec.getSystemTips());
		// The call above added the tips to systemTotal and this line takes them off again, so tips
		// show in their own row but do not count toward the footer's System figure.
		systemTotal = systemTotal.subtract(cdRec.getSystemTips());
		addExpectedValue(holderMap, RecEntryType.PETTY_CASH, cdRec.getPettyCashTotal());
		addExpectedValue(holderMap, RecEntryType.WEB, cdRec.getSystemWeb());
		addExpectedValue(holderMap, RecEntryType.OVERRING, cdRec.getOverringEntry().getValue());

		for (RecEntryHolder holder : holderMap.values()) {
			holder.update();
		}

		// The footer's counted figure comes from the reconciliation itself, not from the row
		// totals, and its variance is that figure minus systemTotal.
		Price actualTotal = cdRec.getAllComponentsTotal();
		totals.setValues(actualTotal.toString(true), systemTotal.toString(true), actualTotal.subtract(systemTotal).toString(true));
	}

	/**
	 * Sets a row's expected value and adds it into systemTotal, so systemTotal must be reset
	 * before the first call.
	 */
	private void addExpectedValue(Map<RecEntryType, RecEntryHolder> holderMap, RecEntryType entryType, Price expectedValue) {
		holderMap.get(entryType).setExpected(expectedValue);
		systemTotal = systemTotal.add(expectedValue);
	}

	/**
	 * Cash, credit, web and tips open editors on the reconciliation's entries. Any other type gets
	 * a keypad, and its value is stored only for cash out, float or overring. Totals are
	 * recomputed whatever the dialog returns.
	 */
	public void gotRecCount(RecEntryHolder selected) {

		if (RecEntryType.ACTUAL_CASH.equals(selected.getType())) {
			WMRecCashEntryEditor editor = new WMRecCashEntryEditor(cdRec);
			Dialogs.displayOkDialog(editor, "Cash Entries");
		}
		else if (RecEntryType.CREDIT.equals(selected.getType())) {
			List<FinanceUnit> units = new ArrayList<FinanceUnit>();
			// Only electronic units whose system state is ACTIVE are offered for credit entry.
			for (FinanceUnit unit : FinanceUnit.getElectronicUnits()) {
				if ("ACTIVE".equals(unit.getSystemState())) {
					units.add(unit);
				}
			}

			WMRecUnitEntryEditor editor = new WMRecUnitEntryEditor(units, cdRec.getCreditEntries());
			Dialogs.displayOkDialog(editor, "Credit Entries");

		}
		else if (RecEntryType.WEB.equals(selected.getType())) {
			WMRecUnitEntryEditor editor = new WMRecUnitEntryEditor(FinanceUnit.getWebUnits(), cdRec.getWebEntries());
			Dialogs.displayOkDialog(editor, "Web Entries");
		}
		else if (RecEntryType.TIPS.equals(selected.getType())) {
			WMRecTipsEntryEditor editor = new WMRecTipsEntryEditor(cdRec);
			Dialogs.displayOkDialog(editor, "Tips Entries");
		}
		else {
			KeypadDialog keyDog = new KeypadDialog();
			keyDog.setUnits(selected.getType().name().replace("_", " ") + ": ");
			if (Dialogs.displayDialog(keyDog, "Enter Value", "OK", "Close", true, false, true)) {
				Price value = new Price(keyDog.getValueAsDouble(), 0.01d);
				if (RecEntryType.CASH_OUT.equals(selected.getType())) {
					cdRec.getCashOutEntry().setValue(value);
				}
				else if (RecEntryType.FLOAT.equals(selected.getType())) {
					cdRec.getFloatEntry().setValue(value);
				}
				else if (RecEntryType.OVERRING.equals(selected.getType())) {
					cdRec.getOverringEntry().setValue(value);
				}
			}
		}
		updateTotals();

	}

	/**
	 * cdRec starts null, so this must run before any button press or total update; it also builds
	 * the title from the drawer and shift labels.
	 */
	public void setReconciliation(CashdrawerReconciliation cdRec) {
		this.cdRec = cdRec;
		titleLabel.setText("Reconciliation for " + cdRec.getCashDrawer().getLabel() + ", " + cdRec.getParent().getShift().getLabel());
		prime();
	}

	public void setEditable(boolean value) {
		this.editable = value;
		for (RecEntryHolder holder : holderMap.values()) {
			holder.setEditable(value);
		}
		// Petty cash is disabled after the loop, so it stays read-only even when every other row
		// is enabled.
		holderMap.get(RecEntryType.PETTY_CASH).setEditable(false);
	}

	/**
	 * Rows that called hideExpected keep expected and variance hidden whatever the value is.
	 */
	public void setBlind(boolean value) {
		for (RecEntryHolder holder : holderMap.values()) {
			holder.setBlind(value);
		}
		totals.setBlind(value);
		headers.setBlind(value);
	}

	public boolean isEditable() {
		return this.editable;
	}
}
