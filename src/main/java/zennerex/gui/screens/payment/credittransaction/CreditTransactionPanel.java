/*
 * Builds the credit payment form: a scrolling list of credit subtype toggle buttons on the left
 * and, on the right, rows for due, paid, tip, surcharge, subtotal and balance. User input is not
 * acted on here; button and checkbox presses become the paidSelected, tipSelected and typeChanged
 * signals for the owning screen to handle. The screen pushes values back through setDetails and
 * the enable and selection setters. setSubTypes must run before getSelectedSubType, because the
 * buttons list is only filled there.
 */
package zennerex.gui.screens.payment.credittransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.TransactionSummary;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.integration.adyen.AdyenIntegrationConfig;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.components.CustomCheckButton;

class CreditTransactionPanel extends JPanel implements ActionListener
{
	/**
	 * Grid columns inside the 10-column inner panels: labels span columns 0 to 6 and value
	 * components span columns 7 to 9.
	 */
	private static int LABEL_START = 0;
	private static int LABEL_WIDTH = 7;
	private static int COMPONENT_START = LABEL_WIDTH;
	private static int COMPONENT_WIDTH = 3;

	private JLabel due;
	private JLabel subTotal;
	private JLabel balance;

	private JLabel surchargeLabel;
	private CustomCheckButton surchargeCheck;
	/**
	 * Wraps the surcharge checkbox with the REMOVE_PAYMENT_SURCHARGE permission, and is the
	 * component actually placed in the grid.
	 */
	private StandardSecurityDecorator surchargeSecurity;
	private JButton paid;
	private JButton tip;
	private DefaultScrollPaneModel subTypes;
	/**
	 * Decorated subtype toggle buttons from the last setSubTypes call; null until that call.
	 */
	private List buttons;
	public final Signal paidSelected = Signals.createSignal();
	public final Signal tipSelected = Signals.createSignal();
	public final Signal typeChanged = Signals.createSignal();

	public CreditTransactionPanel()
	{
		// On the outer 20 by 20 grid, the subtype list takes columns 0 to 4 and the text panel
		// takes columns 7 to 16.
		super(new GraphPaperLayout(new Dimension(20, 20)));
		JPanel textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 7), 0, 0));
		this.add(textPanel, new Rectangle(7, 0, 10, 20));
		textPanel.add(new JLabel("<html><h2>" + Internationalization.getLiteralFor("DUE") +
			"</h2></html>"), new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));

		this.due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		due.setName("dueLabel");
		textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 4), 5, 5));
		group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
		textPanel.add(group1, new Rectangle(0, 1, 10, 3));

		group1.add(new JLabel(Internationalization.getLiteralFor("PAID")), new Rectangle(LABEL_START, 0,
			LABEL_WIDTH, 1));
		this.paid = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		this.paid.addActionListener(this);
		group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
		paid.setName("paid");
		group1.add(new JLabel(Internationalization.getLiteralFor("TIP")), new Rectangle(LABEL_START, 1,
			LABEL_WIDTH, 1));
		this.tip = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		this.tip.addActionListener(this);
		tip.setName("tip");
		group1.add(new StandardSecurityDecorator(tip, AllPermissions.TIPS), new Rectangle(COMPONENT_START, 1,
			COMPONENT_WIDTH, 1));

		group1.add((surchargeLabel = new JLabel(Internationalization.getLiteralFor("SURCHARGE"))),
			new Rectangle(LABEL_START, 2, LABEL_WIDTH, 1));
		surchargeLabel.setName("creditSurchargeLabel");
		surchargeCheck = new CustomCheckButton();
		surchargeCheck.setName("creditSurchargeCheck");
		// The checkbox falls through to the else branch of actionPerformed, so ticking or
		// unticking it emits typeChanged and makes the screen recompute the surcharge.
		surchargeCheck.addActionListener(this);
		// Starts ticked, so a surcharge applies unless the user clears it.
		surchargeCheck.setSelected(true);

		surchargeSecurity = new StandardSecurityDecorator(surchargeCheck,
			AllPermissions.REMOVE_PAYMENT_SURCHARGE);
		surchargeCheck.setVisible(true);
		surchargeSecurity.setVisible(true);
		surchargeSecurity.setSecurityVisible(true);
		group1.add(surchargeSecurity, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1));

		// Leading spaces indent the subtotal caption under the rows above it.
		group1.add(new JLabel("       " + Internationalization.getLiteralFor("SUB_TOTAL")),
			new Rectangle(LABEL_START, 3, LABEL_WIDTH, 1));
		this.subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		group1.add(subTotal, new Rectangle(COMPONENT_START, 3, COMPONENT_WIDTH, 1));
		subTotal.setName("subTotalLabel");
		textPanel.add(new JLabel("<html><h2>" + Internationalization.getLiteralFor("BALANCE") +
			"</h2></html>"), new Rectangle(LABEL_START, 4, LABEL_WIDTH, 1));
		this.balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		textPanel.add(balance, new Rectangle(COMPONENT_START, 4, COMPONENT_WIDTH, 1));
		balance.setName("balanceLabel");

		this.subTypes = new DefaultScrollPaneModel(1, 7);
		CustomScrollPane pane = new CustomScrollPane(subTypes);
		this.add(pane, new Rectangle(0, 0, 5, 20));
	}

	public void setDetails(TransactionSummary summary)
	{
		// Due, paid, tip and total are shown using each Price's own toString formatting.
		this.due.setText("<html><h2>" + summary.getDue() + "</h2></html>");
		this.paid.setText(summary.getPaid().toString());
		this.tip.setText(summary.getTip().toString());
		this.subTotal.setText(summary.getTotal().toString());
		// Balance is due minus paid only, with tip and surcharge left out, rounded to 0.01. For
		// example, due 50.00 and paid 60.00 give -10.00.
		Price balancePrice = new Price(summary.getDue().doubleValue()
			- summary.getPaid().doubleValue(), 0.01);

		surchargeSecurity.setSecurityVisible(true);
		surchargeSecurity.setVisible(true);
		surchargeCheck.setText(summary.getSurcharge().toString(true));

		// A negative balance, such as the -10.00 from overpaying, is rendered in red; zero and
		// positive balances use the default colour.
		if (balancePrice.doubleValue() >= 0)
			this.balance.setText("<html><h2>" + balancePrice + "</h2></html>");
		else
			this.balance.setText("<html><h2><font color=\"red\">" + balancePrice + "</font"
				+ "></h2></html>");
	}

	public void setPaidEnabled(boolean paidModifiable)
	{
		this.paid.setEnabled(paidModifiable);
	}

	public FinanceUnit getSelectedSubType()
	{
		// Scans every button and keeps the last selected one. The shared ButtonGroup allows at
		// most one to be selected, and the method returns null when none is.
		Iterator it = buttons.iterator();
		CustomToggleButton selectedButton = null;
		while (it.hasNext())
		{
			NameDecorator decorator = (NameDecorator) it.next();
			CustomToggleButton button = (CustomToggleButton) decorator.getDecorateComponent();
			if (button.isSelected())
				selectedButton = button;
		}

		return selectedButton != null ? (FinanceUnit) selectedButton.getData() : null;
	}

	public void setSubTypes(List subtypes)
	{
		// A fresh ButtonGroup on each call keeps the new subtype buttons mutually exclusive. This
		// panel is their listener, so clicking a subtype emits typeChanged.
		this.buttons = DataScrollPaneModel.createToggleButtons(subtypes, new ButtonGroup(), this);
		subTypes.setItems(buttons);
		// Emitting here lets the screen re-read the selected type after the list is replaced.
		typeChanged.emit();
	}

	void enableAutoSurcharge(boolean surchargeAuto)
	{
		surchargeLabel.setEnabled(!surchargeAuto);
		// The checkbox and its wrapper are locked whenever auto surcharge is on or the Adyen
		// integration reports it is configured. The label is locked only by auto surcharge.
		surchargeCheck.setEnabled(
			!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
		surchargeSecurity.setEnabled(
			!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any other source, meaning the surcharge checkbox or a subtype button, emits typeChanged.
		if (e.getSource() == paid)
			paidSelected.emit();
		else if (e.getSource() == tip)
			tipSelected.emit();
		else
			typeChanged.emit();
	}

	public boolean isSurchargeSelected()
	{
		// Falls back to true, which means a surcharge is applied, if the checkbox reference is
		// null.
		if (surchargeCheck != null)
			return surchargeCheck.isSelected();

		return true;
	}

	public void setSurchargeLabel(String surchargePercentage)
	{
		surchargeLabel.setText(surchargePercentage);
	}

	public void setSurchargeSelected(boolean b)
	{
		surchargeCheck.setSelected(b);
	}

	public void setButtonsEnabled(boolean enabled)
	{
		paid.setEnabled(enabled);
		tip.setEnabled(enabled);
		// The Adyen check applies here too, so enabling the buttons cannot unlock the surcharge
		// checkbox while Adyen is configured.
		surchargeCheck.setEnabled(enabled && !AdyenIntegrationConfig.getInstance().isConfigured());
	}
}
