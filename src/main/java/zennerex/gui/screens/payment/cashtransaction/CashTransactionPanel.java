/*
 * Lays out the cash payment editor: a keypad on the right and, on the left, read-only totals plus
 * three toggle buttons for paid, tip and tendered. The buttons share one ButtonGroup, so at most
 * one is selected, and that one is the field the keypad edits. Clicking a button loads its text
 * into the keypad. Each keypad change is rounded, written back to the selected button and emitted
 * on paidUpdated, tipUpdated or tenderedUpdated. The owner pushes values back through setDetails
 * or updateDisplay, which work out or show change, balance and subtotal.
 */
package zennerex.gui.screens.payment.cashtransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.users.AllPermissions;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;

class CashTransactionPanel extends JPanel implements ActionListener {
	private JLabel due;
	private JLabel subTotal;
	private JLabel change;
	private JLabel balance;

	/**
	 * These toggle buttons also display the values: their text holds the formatted amount, which
	 * actionPerformed copies into the keypad.
	 */
	private JToggleButton paid;
	private JToggleButton tip;
	private JToggleButton tendered;

	private Keypad keypad;
	/**
	 * Holds paid, tip and tendered so that selecting one deselects the others; keypadUpdated and
	 * setDetails rely on at most one being selected.
	 */
	private ButtonGroup buttonGroup;
	private JLabel total;
	private JLabel rounding;

	/**
	 * Each signal carries the rounded keypad Price for its own field, and the owning screen
	 * connects to these by method name.
	 */
	public final Signal paidUpdated = Signals.createSignal(Price.class, "paidValue");
	public final Signal tipUpdated = Signals.createSignal(Price.class, "tipValue");
	public final Signal tenderedUpdated = Signals.createSignal(Price.class, "tenderedValue");

	// The Editor states
	public static final int PAID_EDIT = 1;
	public static final int TIP_EDIT = 2;
	public static final int TENDERED_EDIT = 3;

	/**
	 * Column spans within each 10-column sub-grid: labels take columns 0 to 5 and values take
	 * columns 6 to 9.
	 */
	private static int LABEL_START = 0;
	private static int LABEL_WIDTH = 6;

	private static int COMPONENT_START = LABEL_WIDTH;
	private static int COMPONENT_WIDTH = 4;

	public CashTransactionPanel() {
		// The outer grid is 25 columns by 20 rows; the keypad panel takes columns 13 to 23 and the
		// text panel takes columns 1 to 11.
		super(new GraphPaperLayout(new Dimension(25, 20)));

		buttonGroup = new ButtonGroup();

		JLabel amountLabel = new JLabel(Internationalization.getLiteralFor("AMOUNT") + ":");
		JLabel keypadLabel = new JLabel();
		// keypadLabel is passed to the builder as the output label and is laid out beside the
		// AMOUNT caption.
		keypad = new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).setShowMinusSignButton(true).build();

		keypad.setModel(new PriceModel());
		keypad.setRenderer(Keypad.PRICE_RENDERER);

		keypad.setFirstPress(true);

		JPanel keypadPanel = new JPanel();
		keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10, 10)));
		keypadPanel.setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("AMOUNT_ENTRY")));
		keypadPanel.add(amountLabel, new Rectangle(1, 0, 2, 1));

		keypadPanel.add(keypadLabel, new Rectangle(3, 0, 5, 1));
		keypadPanel.add(keypad, new Rectangle(1, 1, 8, 8));

		add(keypadPanel, new Rectangle(13, 1, 11, 18));

		JPanel textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 10), 0, 0));
		add(textPanel, new Rectangle(1, 0, 11, 20));

		JPanel gridPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 3), 0, 0));

		JLabel totalLabel = new JLabel(Internationalization.getLiteralFor("TOTAL"));
		totalLabel.setFont(OrderMateTheme.getSmallFont());
		gridPanel.add(totalLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
		total = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		total.setFont(OrderMateTheme.getSmallFont());
		totalLabel.setLabelFor(total);
		gridPanel.add(total, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		JLabel roundingLabel = new JLabel(Internationalization.getLiteralFor("ROUNDING"));
		roundingLabel.setFont(OrderMateTheme.getSmallFont());
		gridPanel.add(roundingLabel, new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
		rounding = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		rounding.setFont(OrderMateTheme.getSmallFont());
		roundingLabel.setLabelFor(rounding);
		gridPanel.add(rounding, new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, 1));

		JLabel dueLabel = new JLabel(Internationalization.getLiteralFor("DUE"));
		dueLabel.setFont(OrderMateTheme.getLargeFont());
		gridPanel.add(dueLabel, new Rectangle(LABEL_START, 2, LABEL_WIDTH, 1));
		due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		due.setFont(OrderMateTheme.getLargeFont());
		dueLabel.setLabelFor(due);
		gridPanel.add(due, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1));



		// The three rows of gridPanel (total, rounding and due) fill row 1 of the text panel.
		textPanel.add(gridPanel ,new Rectangle(0, 1, 10, 1));

		JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 3), 5, 5));
		group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
		textPanel.add(group1, new Rectangle(0, 2, 10, 4));

		JLabel paidLabel = new JLabel(Internationalization.getLiteralFor("PAID"));
		group1.add(paidLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
		paid = new JToggleButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		paid.setName("paidButton");
		paid.addActionListener(this);
		paidLabel.setLabelFor(paid);
		buttonGroup.add(paid);
		group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		group1.add(new JLabel(Internationalization.getLiteralFor("TIP")), new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
		tip = new JToggleButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		tip.setName("tipButton");
		tip.addActionListener(this);
		buttonGroup.add(tip);

		// The decorator, not the bare tip button, is added to the layout, wrapping it with the
		// TIPS permission; the button itself still joins the group and keeps this listener.
		group1.add(new StandardSecurityDecorator(tip, AllPermissions.TIPS), new Rectangle(COMPONENT_START, 1,
				COMPONENT_WIDTH, 1));

		group1.add(new JLabel("       " + Internationalization.getLiteralFor("SUB_TOTAL")), new Rectangle(LABEL_START, 2, LABEL_WIDTH, 1));
		subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		group1.add(subTotal, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1));

		JPanel group2 = new JPanel(new GraphPaperLayout(new Dimension(10, 2), 5, 5));
		group2.setBorder(new TitledBorder(Internationalization.getLiteralFor("CHANGE")));
		textPanel.add(group2, new Rectangle(0, 6, 10, 3));

		JLabel tenderedLabel = new JLabel(Internationalization.getLiteralFor("AMOUNT_TENDERED"));
		tenderedLabel.setFont(OrderMateTheme.getLargeFont());
		group2.add(tenderedLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
		tendered = new JToggleButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		tendered.setName("tenderedButton");
		tendered.setFont(OrderMateTheme.getLargeFont());
		tendered.addActionListener(this);
		buttonGroup.add(tendered);
		group2.add(tendered, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		JLabel changeLabel = new JLabel(Internationalization.getLiteralFor("CHANGE"));
		changeLabel.setFont(OrderMateTheme.getLargeFont());
		group2.add(changeLabel, new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
		change = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		change.setFont(OrderMateTheme.getLargeFont());
		group2.add(change, new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, 1));

		JLabel balanceLabel = new JLabel(Internationalization.getLiteralFor("BALANCE"));
		balanceLabel.setFont(OrderMateTheme.getMediumFont());
		textPanel.add(balanceLabel, new Rectangle(LABEL_START, 9, LABEL_WIDTH, 1));
		balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		balance.setFont(OrderMateTheme.getMediumFont());
		textPanel.add(balance, new Rectangle(COMPONENT_START, 9, COMPONENT_WIDTH, 1));

		// This link is made by method name, so renaming keypadUpdated breaks it.
		keypad.updated.connect(this, "keypadUpdated");
	}

	/**
	 * Shows all four amounts and derives the rest: change = tendered - (tip + paid), balance = due
	 * - paid, subtotal = tip + paid, each rounded with DEFAULT_ROUND_AMOUNT. For example, due 20,
	 * paid 20, tip 2 and tendered 30 give change 8, balance 0 and subtotal 22. The screen's
	 * valuesChanged signal calls this by name.
	 */
	public void setDetails(Price dueAmount, Price paidAmount, Price tipAmount, Price tenderedAmount) {

		// total shows the raw due value to the cent, rounding shows the rounding applied to it,
		// and due shows the Price itself.
		total.setText(dueAmount.getRawValueToOneCent().toString());
		rounding.setText(dueAmount.getAppliedRoundingAmt().toString());
		due.setText(dueAmount.toString());
		paid.setText(paidAmount.toString());
		tip.setText(tipAmount.toString());
		tendered.setText(tenderedAmount.toString());
		Price changeAmount;
		Price balanceAmount;
		Price subtotalAmount;
		changeAmount = new Price(tenderedAmount.doubleValue() - (tipAmount.doubleValue() + paidAmount.doubleValue()), Price.DEFAULT_ROUND_AMOUNT);
		balanceAmount = new Price(dueAmount.doubleValue() - paidAmount.doubleValue(), Price.DEFAULT_ROUND_AMOUNT);
		subtotalAmount = new Price(tipAmount.doubleValue() + paidAmount.doubleValue(), Price.DEFAULT_ROUND_AMOUNT);

		updateDisplay(balanceAmount, changeAmount, subtotalAmount);

		// set keypad amount
		if (paid.isSelected()) {
			keypad.setValue(String.valueOf(paidAmount.toString()));
		} else if (tip.isSelected()) {
			keypad.setValue(String.valueOf(tipAmount.toString()));
		} else if (tendered.isSelected()) {
			keypad.setValue(String.valueOf(tenderedAmount.toString()));
		}
	}

	public void setPaidEnabled(boolean enabled) {
		paid.setEnabled(enabled);
	}

	/**
	 * Readies the panel for a new payment. Tendered becomes the edited field, and the keypad is
	 * re-armed for a first press in overwrite mode. The minus key stays hidden unless the
	 * experimental custom refund feature is on and a logged-in user holds ZENNEREX_CUSTOM_REFUND.
	 */
	public void resetDisplay() {
		tendered.setSelected(true);
		keypad.setFirstPress(true);
		keypad.setOverwrite(true);

		// The minus key is hidden first so that one left showing by an earlier user does not carry
		// over when the checks below fail.
		keypad.showMinusSign(false);

		if (ExperimentalFeatureHelper.isWMCustomRefundEnabled()) {
			// This null check guards the getUser() call that follows when nobody is logged in.
			if (LoginManager.getInstance().getUser() != null) {
				if (LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_CUSTOM_REFUND)) {
					keypad.showMinusSign(true);
				}
			}
		}
	}

	/**
	 * Writes balance, subtotal and change. A negative balance (paid above due) or a negative
	 * change (tendered short of paid plus tip) is drawn in red; otherwise a null foreground makes
	 * the label inherit its parent's colour.
	 */
	public void updateDisplay(Price balanceAmount, Price changeAmount, Price subtotalAmount) {

		if (balanceAmount.doubleValue() >= 0) {
			balance.setText(balanceAmount.toString());
			balance.setForeground(null);
		} else {
			balance.setText(balanceAmount.toString());
			balance.setForeground(Color.RED);
		}
		subTotal.setText(subtotalAmount.toString());

		if (changeAmount.doubleValue() >= 0) {
			change.setText(changeAmount.toString());
			change.setForeground(null);			
		} else {
			change.setText(changeAmount.toString());
			change.setForeground(Color.RED);
		}

	}

	/**
	 * Runs when one of the toggle buttons is clicked: its displayed amount is copied into the
	 * keypad, which is then re-armed for a first press in overwrite mode before any digit is
	 * typed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == paid) {
			String text = paid.getText();
			keypad.setValue(text);
			keypad.setFirstPress(true);
			keypad.setOverwrite(true);
		}
		else if (e.getSource() == tip) {
			String text = tip.getText();
			keypad.setValue(text);
			keypad.setFirstPress(true);
			keypad.setOverwrite(true);
		}
		else if (e.getSource() == tendered) {
			String text = tendered.getText();
			keypad.setValue(text);
			keypad.setFirstPress(true);
			keypad.setOverwrite(true);
		}

	}

	/**
	 * Called by name from keypad.updated. Rounds the keypad value with DEFAULT_ROUND_AMOUNT, shows
	 * it on the selected button and emits it only on that field's signal; with no button selected,
	 * nothing happens.
	 */
	void keypadUpdated() {

		double keypadValue = keypad.getValueAsDouble();

		Price tempPrice = new Price(keypadValue, Price.DEFAULT_ROUND_AMOUNT);

		if (paid.isSelected()) {
			paid.setText(tempPrice.toString());
			paidUpdated.emit(tempPrice);
		}
		else if (tip.isSelected()) {
			tip.setText(tempPrice.toString());
			tipUpdated.emit(tempPrice);
		}
		else if (tendered.isSelected()) {
			tendered.setText(tempPrice.toString());
			tenderedUpdated.emit(tempPrice);
		}
	}

}
