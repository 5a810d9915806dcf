/*
 * Builds a vertical touch-screen panel with one row per denomination from
 * Denomination.getDenominations(), where the user types either a count or a total for each
 * denomination, and writes the result into the matching ActualCashEntry of the reconciliation.
 * Construction first creates every row, keyed by denomination, and then binds each existing cash
 * entry to its row. Each row opens a keypad dialog kept in the outer keyDog field, which is
 * created on demand and cleared after every use, so each press gets a fresh dialog.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.FinanceUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.Denomination;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.entries.ActualCashEntry;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

class WMRecCashEntryEditor extends JPanel {
	/**
	 * Shared currency formatter for the total buttons, using the default locale's currency format.
	 */
	private static final NumberFormat decimalFormat = NumberFormat.getCurrencyInstance();

	private KeypadDialog keyDog;
	private final CashdrawerReconciliation rec;
	/**
	 * Keyed by denomination; used only while building, to route each existing entry to its row.
	 */
	private Map<Denomination, NomHolder> nomnoms;
	
	WMRecCashEntryEditor(CashdrawerReconciliation rec) {                
		this.rec = rec;
		setupComponents();
	}

	private void setupComponents() {
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		nomnoms = new HashMap<Denomination, NomHolder>();
		for(Denomination nom : Denomination.getDenominations()) {
			NomHolder holder = new NomHolder(nom);
			nomnoms.put(nom, holder);
			this.add(holder);
			this.add(Box.createVerticalStrut(5));
		}

		List<ActualCashEntry> cashEntries = rec.getActualCashEntries();
		// Each entry's denomination must be one returned by getDenominations(), or get returns
		// null and setEntry throws a NullPointerException.
		for(ActualCashEntry entry : cashEntries) {
			nomnoms.get(entry.getDenomination()).setEntry(entry);
		}
	}
	
	/**
	 * One row: a label, a count button and a total button; count is recalculated from the bound
	 * entry on every update.
	 */
	class NomHolder extends JPanel implements ActionListener {
		private ActualCashEntry entry;
		private int count;
		private JLabel nomLabel;
		private JButton countButton;
		private JButton totalButton;
		private Denomination nom;

		public NomHolder(Denomination nom) {
			// Three equal columns with 5-pixel gaps.
			super(new GridLayout(1, 3, 5, 5));
			this.nom = nom;
			this.nomLabel = new JLabel();
			nomLabel.setText(FinanceUtils.denominationToString(nom));
			this.countButton = new JButton(nom.getLabel());
			countButton.setName(nom.getLabel() + "Button");
			OrderMateTheme.setupTouchScreenButton(countButton);
			countButton.addActionListener(this);
			countButton.setPreferredSize(new Dimension(120, 40));
			this.totalButton = new JButton("$0.00");
			totalButton.setName(nom.getLabel() + "Total");
			totalButton.addActionListener(this);

			this.add(nomLabel);
			this.add(countButton);
			this.add(totalButton);
		}

		private void setEntry(ActualCashEntry entry) {
			this.entry = entry;
			updateText();
		}
		
		public void actionPerformed(ActionEvent event) {
			// Both buttons share this listener, so the event source picks count entry or total
			// entry.
			if(event.getSource() == countButton) {
				doCount();
			}
			else if(event.getSource() == totalButton) {
				doTotal();
			}
		}

		private void updateText() {
			// The count is the entry value divided by the denomination value, taken as an int; a
			// $35.00 entry in the $5 row gives 7.
			this.count = entry.getValue().divide(nom.getValue()).intValue();
			countButton.setText(""+count);
			totalButton.setText(decimalFormat.format(entry.getValue().doubleValue()));
		}
		
		private void doCount() {
			// keyDog is always cleared at the end of doCount and doTotal, so this builds a new
			// dialog on every press, using setup(false) where doTotal uses setup(true).
			if(keyDog == null) {
				keyDog = new KeypadDialog();
				keyDog.setup(false);
			}
			keyDog.setValue("");
			String pretty = FinanceUtils.denominationToString(nom);
			keyDog.setUnits(pretty + ": ");
			// The entry changes only when the dialog returns true; closing leaves it untouched.
			if(Dialogs.displayDialog(keyDog, "Enter Count", "OK", "Close", true, false, true)) {
				count = keyDog.getValueAsInt();
				// The value is count times denomination, e.g. 7 × 5 = 35.00.
				entry.setValue(new Price(count * nom.getValue(), 0.01));
				updateText();
			}
			
			keyDog = null;
		}
		
		private void doTotal() {
			if(keyDog == null) {
				keyDog = new KeypadDialog();
				keyDog.setup(true);
			}
			keyDog.setValue("");
			String pretty = FinanceUtils.denominationToString(nom);
			keyDog.setUnits(pretty + ": ");
			if(Dialogs.displayDialog(keyDog, "Enter Total", "OK", "Close", true, false, true)) {
				double input = keyDog.getValueAsDouble();
				// A total that is not a whole multiple is rounded down to one, e.g. 47 in the $5
				// row: 47.00001 / 5 = 9.4, truncated to 9, stored as 45; the small addition keeps
				// exact multiples whose double division lands just under a whole number from
				// losing one.
				if((input % nom.getValue()) != 0) {
					input = (int)((input + 0.00001) / nom.getValue()) * nom.getValue();
				}
				entry.setValue(new Price(input, 0.01));
				updateText();
			}
			keyDog = null;
		}
	}
}
