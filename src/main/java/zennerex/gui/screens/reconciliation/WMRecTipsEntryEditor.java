/*
 * Shows one row each for the cash, credit and debit finance-unit types, each holding a tip amount
 * that the user edits on a keypad; a confirmed edit is written into the reconciliation's TipsEntry
 * for that type. Rows are keyed by the type's toString(), and existing tips entries are routed by
 * their finance unit's getType(). A row that starts without an entry asks the reconciliation for
 * one only when an edit is confirmed, so cancelling leaves the reconciliation untouched.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.entries.TipsEntry;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

class WMRecTipsEntryEditor extends JPanel {
	
	private KeypadDialog keyDog;
	private final CashdrawerReconciliation rec;
	/**
	 * String keys: unitType.toString() on insert, entry.getFinanceUnit().getType() on lookup, so
	 * an existing entry finds its row only when those two are equal.
	 */
	private Map<String, TipHolder> unitMap;

	WMRecTipsEntryEditor(CashdrawerReconciliation rec) {                
		this.rec = rec;
		setupComponents();
	}

	private void setupComponents() {
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		unitMap = new HashMap<String, TipHolder>();
		for (FinanceUnit.FinanceUnitType unitType : new FinanceUnit.FinanceUnitType[] {
				FinanceUnit.CASH_TYPE,
				FinanceUnit.CREDIT_TYPE,
				FinanceUnit.DEBIT_TYPE
			}) {
			TipHolder holder = new TipHolder(unitType);
			unitMap.put(unitType.toString(), holder);
			this.add(holder);
			this.add(Box.createVerticalStrut(5));
		}

		// An entry whose type matches none of the three keys gets null from the map and throws on
		// setEntry.
		for (TipsEntry entry : rec.getTipsEntries()) {
			unitMap.get(entry.getFinanceUnit().getType()).setEntry(entry);
		}
	}
	
	class TipHolder extends JPanel implements ActionListener {
		private TipsEntry entry;
		/**
		 * Stays zero until an entry is bound or an amount is confirmed.
		 */
		private Price value = Price.ZERO_DOLLAR;
		private JLabel unitTypeLabel;
		private JButton valueButton;
		private FinanceUnit.FinanceUnitType unitType;

		public TipHolder(FinanceUnit.FinanceUnitType unitType) {
			super(new GridLayout(1, 2, 5, 5));
			this.unitType = unitType;
			this.unitTypeLabel = new JLabel(unitType.toString());
			this.valueButton = new JButton("$0.00");
			OrderMateTheme.setupTouchScreenButton(valueButton);
			valueButton.addActionListener(this);
			valueButton.setName(unitType.toString() + "Button");
			valueButton.setPreferredSize(new Dimension(120, 40));

			this.add(unitTypeLabel);
			this.add(valueButton);
		}

		private void setEntry(TipsEntry entry) {
			this.entry = entry;
			this.value = entry.getValue();
			updateText();
		}
		
		public void actionPerformed(ActionEvent event) {
			// The row has a single button, so every action opens the amount editor.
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
			// Prefills the keypad with the bound entry's value, or zero while the row has no
			// entry.
			keyDog.setValue(entry != null ? entry.getValue().toString(false) : Price.ZERO_DOLLAR.toString(false));
			keyDog.setUnits("$ " + unitType.toString() + ": ");
			if(Dialogs.displayDialog(keyDog, "Enter Tip Value", "OK", "Close", true, false, true)) {
				if (entry == null) {
					// The entry is fetched only on a confirmed edit, after which this row keeps
					// it.
					entry = rec.getTipsEntry(unitType);
				}
				double entryValue = keyDog.getValueAsDouble();
				// A negative input is ignored: the previous value, e.g. 10.00 after typing -5, is
				// written again and redisplayed.
				if(entryValue >= 0) {
					this.value = new Price(entryValue, 0.01);
				}
				entry.setValue(this.value);
				updateText();
			}
			
			keyDog = null;
		}
	}
	
}
