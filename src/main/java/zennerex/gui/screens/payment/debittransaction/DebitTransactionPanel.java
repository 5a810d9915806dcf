/*
 * Builds the debit payment form and turns its button clicks into signals for the owning screen.
 * The outer 20x20 grid holds a subtype list on the left and a text panel on the right. In
 * cashout-only mode the text panel shows only the cash-out group. Otherwise it shows the due
 * amount, a subtotal group (paid, tip, surcharge, subtotal), cash-out and the balance. Clicks on
 * paid, tip and cash-out emit their own signals, and any other action source emits typeChanged.
 * setDetails writes a summary's values back into the labels, and getSelectedSubType reads the data
 * of the chosen toggle.
 */
package zennerex.gui.screens.payment.debittransaction;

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

/**
 * Debit Transaction Screen. This is a modified screen which supports the GUI
 * for an ATM
 *
 */

class DebitTransactionPanel
		extends JPanel
		implements
				ActionListener
{
    /**
     * Row layout shared by every label/value pair in a 10-column grid: labels take columns 0–6 and
     * values take columns 7–9. COMPONENT_START must equal LABEL_WIDTH, and the two widths together
     * must not exceed 10.
     */
    private static int LABEL_START = 0;
    private static int LABEL_WIDTH = 7;
    private static int COMPONENT_START = LABEL_WIDTH;
    private static int COMPONENT_WIDTH = 3;

	/**
	 * Parameterless signals consumed by the screen. actionPerformed emits each of them, and
	 * setSubTypes also emits typeChanged.
	 */
	public final Signal<?, ?, ?, ?, ?> paidSelected = Signals.createSignal ();
	public final Signal<?, ?, ?, ?, ?> tipSelected = Signals.createSignal ();
	public final Signal<?, ?, ?, ?, ?> cashSelected = Signals.createSignal ();
	public final Signal<?, ?, ?, ?, ?> typeChanged = Signals.createSignal ();
	/**
	 * These labels, buttons and surcharge controls stay null in cashout-only mode, except cashout,
	 * because the payment and balance setup is skipped. Every method that touches them first
	 * checks isCashoutOnly or null.
	 */
	private JLabel due;
	private JLabel subTotal;
	private JLabel balance;
	private JLabel surchargeLabel;
	private JButton paid;
	private JButton tip;
	private JButton cashout;
	private CustomCheckButton surchargeCheck;

	private StandardSecurityDecorator surchargeToggle;

	private JPanel textPanel;
	private DefaultScrollPaneModel subTypes;
	/**
	 * Assigned by setSubTypes. getSelectedSubType iterates it, so that method needs setSubTypes to
	 * have run first.
	 */
	private List <NameDecorator> buttons;
	private final boolean isCashoutOnly;




	public DebitTransactionPanel (final boolean cashoutOnly)
	{
		// In the 20x20 grid, the subtype list takes columns 0–4 and the text panel takes columns
		// 7–16.
		super (new GraphPaperLayout (new Dimension (20, 20)));
		isCashoutOnly = cashoutOnly;
		setupComponents ();
	}


	private void setupComponents ()
	{
		// The text panel is a 10x7 grid with no gaps. Due uses row 0, the subtotal group rows 1–3,
		// cash-out row 4 and balance row 5.
		textPanel = new JPanel (new GraphPaperLayout (new Dimension (10, 7), 0, 0));
		add (textPanel, new Rectangle (7, 0, 10, 20));

		// In cashout-only mode only the cash-out group is built, so it sits at row 0 instead of
		// row 4.
		if (isCashoutOnly)
		{
			setupCashoutPanel ();
		}
		else
		{
			setupPaymentPanels ();
			setupCashoutPanel ();
			setupBalancePanel ();
		}
		setupSubTypes ();
	}


	private void setupPaymentPanels ()
	{
		JLabel label = new JLabel (
		        "<html><h2>" + Internationalization.getLiteralFor ("DUE") + "</h2></html>");
		textPanel.add (label,
		        new Rectangle (LABEL_START, 0, LABEL_WIDTH, 1));
		due = new JLabel (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		due.setName ("dueLabel");
		textPanel.add (due, new Rectangle (COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		// The subtotal group covers text-panel rows 1–3 and has its own four rows: paid, tip,
		// surcharge and subtotal.
		JPanel group = new JPanel (new GraphPaperLayout (new Dimension (10, 4), 5, 5));
		group.setBorder (new TitledBorder (Internationalization.getLiteralFor ("SUBTOTAL")));
		textPanel.add (group, new Rectangle (0, 1, 10, 3));

		group.add (new JLabel (Internationalization.getLiteralFor ("PAID")),
		        new Rectangle (LABEL_START, 0, LABEL_WIDTH, 1));
		paid = new JButton (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		paid.setName ("paid");

		paid.addActionListener (this);
		group.add (paid, new Rectangle (COMPONENT_START, 0, COMPONENT_WIDTH, 1));

		group.add (new JLabel (Internationalization.getLiteralFor ("TIP")), new Rectangle (LABEL_START, 1, LABEL_WIDTH, 1));
		tip = new JButton (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		tip.setName ("tipButton");

		tip.addActionListener (this);
		// The tip button is placed inside a security decorator for the TIPS permission. The field
		// still holds the bare button, which is what actionPerformed compares sources against.
		group.add (new StandardSecurityDecorator (tip, AllPermissions.TIPS),
		        new Rectangle (COMPONENT_START, 1, COMPONENT_WIDTH, 1));

		group.add (surchargeLabel = new JLabel (Internationalization.getLiteralFor ("SURCHARGE")),
				new Rectangle (LABEL_START, 2, LABEL_WIDTH, 1));
		surchargeLabel.setName("debitSurchargeLabel");
		surchargeCheck = new CustomCheckButton ();
		surchargeCheck.setName("debitSurchargeCheck");
		surchargeCheck.addActionListener (this);
		// The surcharge starts selected, so the surcharge applies until the user clears the
		// checkbox.
		surchargeCheck.setSelected (true);
		// The check button is wrapped with the REMOVE_PAYMENT_SURCHARGE permission, and setDetails
		// and enableAutoSurcharge act on this decorator as well as on the checkbox.
		surchargeToggle = new StandardSecurityDecorator (surchargeCheck, AllPermissions.REMOVE_PAYMENT_SURCHARGE);
		surchargeCheck.setVisible (true);
		surchargeToggle.setVisible (true);
		surchargeToggle.setSecurityVisible (true);
		group.add (surchargeToggle, new Rectangle (COMPONENT_START, 2, COMPONENT_WIDTH, 1));

		// The leading spaces indent the subtotal label under the rows above it.
		group.add (new JLabel ("       " + Internationalization.getLiteralFor ("SUB_TOTAL")),
		        new Rectangle (LABEL_START, 3, LABEL_WIDTH, 1));
		subTotal = new JLabel (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		subTotal.setName ("subTotalLabel");

		group.add (subTotal, new Rectangle (COMPONENT_START, 3, COMPONENT_WIDTH, 1));
	}


	private void setupCashoutPanel ()
	{
		JPanel group = new JPanel (new GraphPaperLayout (new Dimension (10, 1), 5, 0));
		group.setBorder (new TitledBorder (Internationalization.getLiteralFor ("CASH_OUT")));
		// The cash-out group goes at row 0 when it is alone, and at row 4 below the subtotal group
		// otherwise.
		if (isCashoutOnly)
		{
			textPanel.add (group, new Rectangle (0, 0, 10, 1));
		}
		else
		{
			textPanel.add (group, new Rectangle (0, 4, 10, 1));
		}

		group.add (new JLabel (Internationalization.getLiteralFor ("CASH__OUT")),
		        new Rectangle (LABEL_START, 0, LABEL_WIDTH, 1));
		cashout = new JButton (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		cashout.setName ("cashoutButton");
		cashout.addActionListener (this);
		// Cash-out is wrapped with the CASHOUT_WITH_PURCHASE permission. actionPerformed still
		// compares against the bare cashout button.
		StandardSecurityDecorator d = new StandardSecurityDecorator (cashout,
		        AllPermissions.CASHOUT_WITH_PURCHASE);
		group.add (d, new Rectangle (COMPONENT_START, 0, COMPONENT_WIDTH, 1));
	}


	private void setupBalancePanel ()
	{
		JLabel label = new JLabel (
		        "<html><h2>" + Internationalization.getLiteralFor ("BALANCE") + "</h2></html>");
		textPanel.add (label,
		        new Rectangle (LABEL_START, 5, LABEL_WIDTH, 1));
		balance = new JLabel (Internationalization.getLiteralFor ("DOLLAR_ZERO_DOT_ZERO"));
		balance.setName ("balanceLabel");
		textPanel.add (balance, new Rectangle (COMPONENT_START, 5, COMPONENT_WIDTH, 1));
	}


	private void setupSubTypes ()
	{
		subTypes = new DefaultScrollPaneModel (1, 7);
		CustomScrollPane csp = new CustomScrollPane (subTypes);
		add (csp, new Rectangle (0, 0, 5, 20));
	}


	/**
	 * The summary is expected to carry the paid, tip, cash-out, total, due and surcharge values
	 * read below.
	 */
	public void setDetails (final TransactionSummary summary)
	{
		// Cash-out is written first because it is the only field that exists in cashout-only mode.
		// The early return keeps the method from touching the null payment labels.
		cashout.setText (summary.getCashout ().toString ());
		if (isCashoutOnly)
		{
			return;
		}

		due.setText ("<html><h2>" + summary.getDue () + "</h2></html>");
		paid.setText (summary.getPaid ().toString ());

		tip.setText (summary.getTip ().toString ());

		subTotal.setText (summary.getTotal ().toString ());
		// Balance is due minus paid, built with a 0.01 amount. For example, due 20.00 and paid
		// 25.00 gives -5.00, which is shown in red. Zero or positive balances use the plain
		// heading.
		Price p = new Price (summary.getDue ().doubleValue () - summary.getPaid ().doubleValue (),
		        0.01);

		surchargeToggle.setSecurityVisible (true);
		surchargeToggle.setVisible (true);
		// The checkbox text shows the summary's surcharge amount, which sits next to the label set
		// through setSurchargeLabel.
		surchargeCheck.setText (summary.getSurcharge ().toString (true));

		if (p.doubleValue () >= 0)
		{
			balance.setText ("<html><h2>" + p + "</h2></html>");
		}
		else
		{
			balance.setText ("<html><h2><font color=\"red\">" + p + "</font></h2></html>");
		}
	}


	public void setPaidEnabled (final boolean enabled)
	{
		if (!isCashoutOnly)
		{
			paid.setEnabled (enabled);
		}
	}


	public FinanceUnit getSelectedSubType ()
	{
		// Scans every toggle and keeps the last one that is selected, returning its data as a
		// FinanceUnit. If nothing is selected it returns null.
		Iterator <NameDecorator> it = buttons.iterator ();
		CustomToggleButton ctb = null;
		while (it.hasNext ())
		{
			NameDecorator secCTB = it.next ();
			CustomToggleButton ctb1 = (CustomToggleButton) secCTB.getDecorateComponent ();
			if (ctb1.isSelected ())
			{
				ctb = ctb1;
			}
		}

		return ctb != null ? (FinanceUnit) ctb.getData () : null;
	}

	void enableAutoSurcharge(final boolean surchargeAuto)
	{
		// surchargeLabel is null only in cashout-only mode, so this check also covers
		// surchargeCheck and surchargeToggle. When auto surcharge is on, all three are disabled.
		// The checkbox and its decorator also stay disabled while Adyen integration is configured.
		if(surchargeLabel != null)
		{
			surchargeLabel.setEnabled(!surchargeAuto);
			surchargeCheck.setEnabled(!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
			surchargeToggle.setEnabled(!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
		}
	}

	public void setSubTypes (final List subtypes)
	{
		// Each call builds new toggles with this panel as their listener. Emitting typeChanged
		// afterwards lets the screen re-read the selection.
		buttons = DataScrollPaneModel.createToggleButtons (subtypes, new ButtonGroup (), this);
		subTypes.setItems (buttons);
		typeChanged.emit ();

	}


	@Override
	public void actionPerformed (final ActionEvent e)
	{
		if (e.getSource () == paid)
		{
			paidSelected.emit ();
		}
		else if (e.getSource () == tip)
		{
			tipSelected.emit ();
		}
		else if (e.getSource () == cashout)
		{
			cashSelected.emit ();
		}
		else
		{
			// Any other source is treated as a type change so the screen recalculates. This
			// includes the surcharge checkbox, so ticking or clearing it also recalculates.
			typeChanged.emit ();
		}
	}


	public boolean isSurchargeSelected ()
	{
		// Without a checkbox (cashout-only mode), the surcharge counts as selected.
		return surchargeCheck != null
				? surchargeCheck.isSelected ()
				: true;
	}


	public void setSurchargeLabel (final String string)
	{
		if (surchargeLabel != null)
		{
			surchargeLabel.setText (string);
		}
	}


	public void setSurchargeSelected (final boolean selected)
	{
		if (surchargeCheck != null)
		{
			surchargeCheck.setSelected (selected);
		}

	}

	/**
	 * A null paid button means cashout-only mode, where this changes nothing, including the
	 * cash-out button. The surcharge checkbox stays disabled while Adyen integration is
	 * configured.
	 */
	public void setButtonsEnabled(final boolean enabled)
	{
		if(paid != null)
		{
			paid.setEnabled(enabled);
			tip.setEnabled(enabled);
			surchargeCheck.setEnabled(enabled && !AdyenIntegrationConfig.getInstance().isConfigured());
			cashout.setEnabled(enabled);
		}
	}
}
