/*
 * Builds a vertical panel with one editable value row per finance unit, for any list of
 * reconciliation entries. Rows are first made for the given units in list order, then each entry
 * is bound to its unit's row, with a new row appended for an entry whose unit is not in the list.
 * Each row opens a fresh keypad dialog through the shared keyDog field; a confirmed value is
 * written to the row's entry when it has one, and otherwise lives only in the row's display.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

class WMRecUnitEntryEditor extends JPanel {
	
	private KeypadDialog keyDog;
	/**
	 * Keyed by FinanceUnit, so matching depends on FinanceUnit's equals and hashCode.
	 */
	private Map<FinanceUnit, UnitHolder> unitMap;

	WMRecUnitEntryEditor(List<FinanceUnit> units, 
			List<? extends AbstractReconciliationEntry> entries) {                
		setupComponents(units, entries);
	}

	private void setupComponents(List<FinanceUnit> units, 
			List<? extends AbstractReconciliationEntry> entries) {
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		unitMap = new HashMap<FinanceUnit, UnitHolder>();
		for (FinanceUnit unit : units) {
			UnitHolder holder = new UnitHolder(unit);
			unitMap.put(unit, holder);
			this.add(holder);
			this.add(Box.createVerticalStrut(5));
		}

		for (AbstractReconciliationEntry entry : entries) {
			UnitHolder holder = unitMap.get(entry.getFinanceUnit());
			// An entry's unit missing from the list still gets a row, appended after the listed
			// units.
			if (holder == null) {
				holder = new UnitHolder(entry.getFinanceUnit());
				unitMap.put(entry.getFinanceUnit(), holder);
				this.add(holder);
				this.add(Box.createVerticalStrut(5));
			}
			// When two entries share a unit, the later one replaces the earlier in that row.
			holder.setEntry(entry);
		}
	}
	
	class UnitHolder extends JPanel implements ActionListener {
		private AbstractReconciliationEntry entry;
		private Price value = Price.ZERO_DOLLAR;
		private JLabel unitLabel;
		private JButton valueButton;
		private FinanceUnit unit;

		public UnitHolder(FinanceUnit unit) {
			super(new GridLayout(1, 2, 5, 5));
			this.unit = unit;
			this.unitLabel = new JLabel(unit.getLabel());
			this.valueButton = new JButton("$0.00");
			OrderMateTheme.setupTouchScreenButton(valueButton);
			valueButton.addActionListener(this);
			// The component name uses unit.toString() while the label shows getLabel().
			valueButton.setName(unit.toString() + "Button");
			valueButton.setPreferredSize(new Dimension(120, 40));

			this.add(unitLabel);
			this.add(valueButton);
		}

		private void setEntry(AbstractReconciliationEntry entry) {
			this.entry = entry;
			this.value = entry.getValue();
			updateText();
		}
		
		public void actionPerformed(ActionEvent event) {
			doAmount();
		}
		
		private void updateText() {
			this.valueButton.setText(value.toString(true));
		}
		
		private void doAmount() {
			if(keyDog == null) {
				keyDog = new KeypadDialog();
				keyDog.setup(true);
			}
			// Prefills with the value the row shows, whether or not an entry is bound.
			keyDog.setValue(value.toString(false));
			// Underscores in the label are shown as spaces, so "GIFT_CARD" becomes "$ GIFT CARD:
			// ".
			keyDog.setUnits("$ " + unit.getLabel().replace("_", " ") + ": ");
			if(Dialogs.displayDialog(keyDog, "Enter Value", "OK", "Close", true, false, true)) {
				double entryValue = keyDog.getValueAsDouble();
				// Negative input is ignored and the previous value kept.
				if(entryValue >= 0) {
					this.value = new Price(entryValue, 0.01);
				}
				// Without a bound entry only the button text changes; nothing reaches the
				// reconciliation.
				if(entry != null) {
					entry.setValue(this.value);
				}
				updateText();
			}
			
			keyDog = null;
		}
	}
	
}
