/*
 * Shows one row of the reconciliation table for a single entry type, laid out in a six-column
 * grid: a glue cell, a button named after the type, right-aligned total, expected and variance
 * labels, and a trailing glue cell. The owning panel resets the row with clear or clearTotal and
 * feeds it amounts through addEntry, setExpected and setAdditionalValue. It then calls update,
 * which computes the variance and refreshes the labels. Pressing the button emits gotType with
 * this row, so the owner can open an editor for the type.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.reconciliation.AbstractReconciliationEntry.RecEntryType;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class RecEntryHolder extends JPanel implements ActionListener {

	/**
	 * Emitted with this row as its argument each time the type button is pressed.
	 */
	Signal<RecEntryHolder, ?, ?, ?, ?> gotType = Signals.createSignal(RecEntryHolder.class, "recType");

	private final RecEntryType type;
	private JButton selector;
	private JLabel totalLabel;
	private JLabel expectedLabel;
	private JLabel varianceLabel;

	private List<AbstractReconciliationEntry> entries;
	private Price expected;
	private Price total;
	private Price variance;
	/**
	 * While not null, update adds this to expected, shows it in brackets before expected, and
	 * ignores the negative flag.
	 */
	private Price additional;

	/**
	 * Cleared by hideExpected, so setBlind can never show the hidden labels again.
	 */
	private boolean hasExpected = true;

	/**
	 * Makes update wrap the total in brackets, but only when no additional value is set.
	 */
	private boolean negative = false;

	RecEntryHolder(RecEntryType yourType) {
		super(new GridLayout(1, 6));
		this.type = yourType;
		this.entries = new ArrayList<>();
		this.add(Box.createHorizontalGlue());
		// The button text is the type name, lower-cased and passed through
		// underscoreToDisplayable.
		selector = new JButton(StringUtils.underscoreToDisplayable(yourType.name().toLowerCase()));
		OrderMateTheme.setupTouchScreenButton(selector);
		selector.addActionListener(this);
		this.add(selector);

		totalLabel = new JLabel("$0.00");
		totalLabel.setName(yourType + " Total");
		totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.add(totalLabel);

		expectedLabel = new JLabel("$0.00");
		expectedLabel.setName(yourType + " Expected");
		expectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		expectedLabel.setForeground(Color.GRAY);
		this.add(expectedLabel);

		varianceLabel = new JLabel("$0.00");
		varianceLabel.setName(yourType + " Variance");
		varianceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		varianceLabel.setForeground(Color.GRAY);
		this.add(varianceLabel);
		this.add(Box.createHorizontalGlue());
	}

	public void negative() {
		negative = true;
	}

	public void setAdditionalValue(Price value) {
		this.additional = value;
	}

	public void hideExpected() {
		this.hasExpected = false;
		expectedLabel.setVisible(false);
		varianceLabel.setVisible(false);
	}

	/**
	 * Resets only the total and leaves expected and additional as they were, so the entries can be
	 * summed again.
	 */
	public void clearTotal() {
		total = Price.ZERO_DOLLAR;
	}

	public void setBlind(boolean value) {
		if (hasExpected) {
			varianceLabel.setVisible(!value);
			expectedLabel.setVisible(!value);
		}
	}

	public void setEditable(boolean value) {
		selector.setEnabled(value);
	}

	RecEntryType getType() {
		return this.type;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		gotType.emit(this);
	}

	/**
	 * Total, expected and variance start null, so clear or clearTotal must run before addEntry,
	 * and expected must be set before update.
	 */
	void clear() {
		entries.clear();
		this.total = Price.ZERO_DOLLAR;
		this.expected = Price.ZERO_DOLLAR;
		this.variance = Price.ZERO_DOLLAR;
		this.additional = null;
	}

	void addEntry(AbstractReconciliationEntry entry) {
		// Adds the entry's value to the running total.
		this.total = this.total.add(entry.getValue());
	}

	void setExpected(Price value) {
		this.expected = value;
	}

	/**
	 * The variance is the total minus everything expected. For example, a total of 250.00, an
	 * expected 200.00 and an additional 50.00 give a variance of 0.00, and the expected label
	 * shows the 50.00 in brackets before the 200.00.
	 */
	void update() {
		if (this.additional != null) {
			totalLabel.setText(total.toString(true));
			variance = total.subtract(expected.add(additional));
			this.expectedLabel.setText("(" + additional.toString(true) + ") + " + expected.toString(true));
			varianceLabel.setText(variance.toString(true));
		} else {
			if (negative) {
				totalLabel.setText("(" + total.toString(true) + ")");
			}
			else {
				totalLabel.setText(total.toString(true));
			}
			variance = total.subtract(expected);
			expectedLabel.setText(expected.toString(true));
			varianceLabel.setText(variance.toString(true));
		}

	}

}
