/*
 * Builds the grid-laid-out display for one card payment: due, paid, tip, surcharge, subtotal,
 * cashout and balance. The constructor reads the cashout-only flag and builds only the cashout
 * group in that mode, or all groups otherwise. In cashout-only mode the other components stay
 * null, which is why most public methods null-check or return early. Clicks on the paid, tip and
 * cashout buttons are re-emitted as signals for the owning screen. setDetails then rewrites every
 * shown amount from a TransactionSummary. The enable methods gate the buttons by caller state, the
 * auto-surcharge flag and whether the Adyen integration is configured.
 */
package zennerex.gui.screens.payment.singlecardtransaction;

import static ordermate.database.users.AllPermissions.CASHOUT_WITH_PURCHASE;
import static ordermate.database.users.AllPermissions.REMOVE_PAYMENT_SURCHARGE;
import static ordermate.database.users.AllPermissions.TIPS;
import static ordermate.internationalization.Internationalization.getLiteralFor;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.TransactionSummary;
import ordermate.database.integration.adyen.AdyenIntegrationConfig;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class SingleCardTransactionPanel extends JPanel implements ActionListener {
    /**
     * Within each 10-column row, labels take columns 0 to 6 and the value component takes columns
     * 7 to 9.
     */
    private static int LABEL_START = 0;
    private static int LABEL_WIDTH = 7;
    private static int COMPONENT_START = LABEL_WIDTH;
    private static int COMPONENT_WIDTH = 3;
    private JLabel due;
    private JLabel subTotal;
    private JLabel balance;
    private JLabel surchargeLabel;
    private JButton paid;
    private JButton tip;
    private JButton surchargeCheck;
    private JButton cashout;
    private StandardSecurityDecorator surchargeToggle;
    private JPanel textPanel;
    private List<NameDecorator> buttons;
    /**
     * When true, only the cashout group exists, so due, paid, tip, the surcharge fields, subTotal
     * and balance are never created.
     */
    private final boolean isCashoutOnly;
    /**
     * Emitted from actionPerformed; the screen connects these to its dialog handlers.
     */
    public final Signal paidSelected = Signals.createSignal();
    public final Signal tipSelected = Signals.createSignal();
    public final Signal cashSelected = Signals.createSignal();

    public SingleCardTransactionPanel(boolean cashoutOnly) {
        // The 20x20 outer grid hosts only textPanel, placed 10 columns wide from column 5 and
        // spanning all 20 rows.
        super(new GraphPaperLayout(new Dimension(20, 20)));
        // Must be assigned before setupComponents, which reads it to choose which groups to build.
        isCashoutOnly = cashoutOnly;
        setupComponents();
    }

    private void setupComponents() {
        // Rows of this 10x7 grid: 0 holds due, 1 to 3 the subtotal group, 4 cashout and 5 balance;
        // in cashout-only mode the cashout group moves to row 0.
        textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 7), 0, 0));
        add(textPanel, new Rectangle(5, 0, 10, 20));
        if (isCashoutOnly) {
            setupCashoutPanel();
        } else {
            setupPaymentPanels();
            setupCashoutPanel();
            setupBalancePanel();
        }
    }

    private void setupPaymentPanels() {
        JLabel dueLabel = new JLabel("<html><h2>" + getLiteralFor("DUE") + "</h2></html>");
        textPanel.add(dueLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
        due = new JLabel(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        due.setName("dueLabel");
        textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
        // Four rows inside the group: paid, tip, surcharge, then subtotal.
        JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 4), 5, 5));
        group1.setBorder(new TitledBorder(getLiteralFor("SUBTOTAL")));
        textPanel.add(group1, new Rectangle(0, 1, 10, 3));
        group1.add(new JLabel(getLiteralFor("PAID")), new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
        paid = new JButton(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        paid.setName("paid");
        paid.addActionListener(this);
        group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
        group1.add(new JLabel(getLiteralFor("TIP")), new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
        tip = new JButton(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        tip.setName("tipButton");
        tip.addActionListener(this);
        // The TIPS-permission decorator wrapping the tip button, rather than the button itself, is
        // what goes into the layout.
        group1.add(new StandardSecurityDecorator(tip, TIPS), new Rectangle(COMPONENT_START, 1,
                COMPONENT_WIDTH, 1));
        group1.add(this.surchargeLabel = new JLabel(getLiteralFor("SURCHARGE")), new Rectangle(
                LABEL_START, 2, LABEL_WIDTH, 1));
        surchargeLabel.setName("debitSurchargeLabel");
        this.surchargeCheck = new JButton(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        surchargeCheck.setName("debitSurchargeCheck");
        surchargeCheck.addActionListener(this);
        // Starts selected, so isSurchargeSelected reports true until setSurchargeSelected changes
        // it.
        surchargeCheck.setSelected(true);
        // The surcharge button is gated by the REMOVE_PAYMENT_SURCHARGE permission through this
        // decorator, which is added to the layout and enabled separately from the button.
        this.surchargeToggle = new StandardSecurityDecorator(surchargeCheck,
                REMOVE_PAYMENT_SURCHARGE);
        surchargeCheck.setVisible(true);
        surchargeToggle.setVisible(true);
        surchargeToggle.setSecurityVisible(true);

        group1.add(surchargeToggle, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1));

        // The leading spaces indent the subtotal caption under the rows above it.
        group1.add(new JLabel("       " + getLiteralFor("SUB_TOTAL")), new Rectangle(LABEL_START, 3,
                LABEL_WIDTH, 1));
        subTotal = new JLabel(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        subTotal.setName("subTotalLabel");
        group1.add(subTotal, new Rectangle(COMPONENT_START, 3, COMPONENT_WIDTH, 1));
    }

    private void setupCashoutPanel() {
        JPanel group = new JPanel(new GraphPaperLayout(new Dimension(10, 1), 5, 0));
        group.setBorder(new TitledBorder(getLiteralFor("CASH_OUT")));
        // Cashout-only mode puts the group in row 0, since no due row or subtotal group sits above
        // it; otherwise it takes row 4, directly below the subtotal group.
        if (isCashoutOnly)
            textPanel.add(group, new Rectangle(0, 0, 10, 1));
        else
            textPanel.add(group, new Rectangle(0, 4, 10, 1));
        group.add(new JLabel(getLiteralFor("CASH__OUT")), new Rectangle(LABEL_START, 0, LABEL_WIDTH,
                1));
        cashout = new JButton(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        cashout.setName("cashoutButton");
        cashout.addActionListener(this);
        // The cashout button is wrapped in a CASHOUT_WITH_PURCHASE permission decorator.
        StandardSecurityDecorator cashoutDecorator = new StandardSecurityDecorator(cashout,
                CASHOUT_WITH_PURCHASE);
        group.add(cashoutDecorator, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
    }

    private void setupBalancePanel() {
        JLabel balanceLabel = new JLabel("<html><h2>" + getLiteralFor("BALANCE") + "</h2></html>");
        textPanel.add(balanceLabel, new Rectangle(LABEL_START, 5, LABEL_WIDTH, 1));
        balance = new JLabel(getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        balance.setName("balanceLabel");
        textPanel.add(balance, new Rectangle(COMPONENT_START, 5, COMPONENT_WIDTH, 1));
    }

    /**
     * Cashout is set first because its button exists in both modes; the early return keeps the
     * null fields of cashout-only mode from being touched.
     */
    public void setDetails(TransactionSummary summary) {
        cashout.setText(summary.getCashout().toString());
        if (isCashoutOnly) {
            return;
        }
        due.setText("<html><h2>" + summary.getDue() + "</h2></html>");
        paid.setText(summary.getPaid().toString());
        tip.setText(summary.getTip().toString());
        subTotal.setText(summary.getTotal().toString());
        // The balance is due minus paid, rounded to 0.01. For example, due 50.00 and paid 60.00
        // give -10.00.
        Price balancePrice = new Price(summary.getDue().doubleValue()
                - summary.getPaid().doubleValue(), 0.01);
        surchargeToggle.setSecurityVisible(true);
        surchargeToggle.setVisible(true);
        surchargeCheck.setText(summary.getSurcharge().toString(true));
        // Zero counts as non-negative and is shown in the normal color; only a negative balance,
        // such as -10.00, is wrapped in red.
        if (balancePrice.doubleValue() >= 0.0)
            balance.setText("<html><h2>" + balancePrice + "</h2></html>");
        else
            balance.setText("<html><h2><font color=\"red\">" + balancePrice + "</font></h2></html>");
    }

    /**
     * Does nothing in cashout-only mode, where paid is null.
     */
    public void setPaidEnabled(boolean enabled) {
        if (!isCashoutOnly) {
            paid.setEnabled(enabled);
        }
    }

    /**
     * The null label marks cashout-only mode. With auto surcharge on, the label, button and
     * decorator are all disabled. The button and decorator are also disabled while the Adyen
     * integration is configured, even with auto surcharge off.
     */
    void enableAutoSurcharge(boolean surchargeAuto) {
        if (surchargeLabel != null) {
            surchargeLabel.setEnabled(!surchargeAuto);
            surchargeCheck.setEnabled(!surchargeAuto
                    && !AdyenIntegrationConfig.getInstance().isConfigured());
            surchargeToggle.setEnabled(!surchargeAuto
                    && !AdyenIntegrationConfig.getInstance().isConfigured());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by reference, so a surchargeCheck click matches no branch and emits
        // nothing.
        if (e.getSource() == paid) {
            paidSelected.emit();
        } else if (e.getSource() == tip) {
            tipSelected.emit();
        } else if (e.getSource() == cashout) {
            cashSelected.emit();
        }

    }

    /**
     * With no surcharge button, as in cashout-only mode, this reports selected.
     */
    public boolean isSurchargeSelected() {
        if (this.surchargeCheck != null) {
            return surchargeCheck.isSelected();
        }
        return true;
    }

    public void setSurchargeLabel(String text) {
        if (this.surchargeLabel != null) {
            surchargeLabel.setText(text);
        }
    }

    public void setSurchargeSelected(boolean selected) {
        if (this.surchargeCheck != null) {
            surchargeCheck.setSelected(selected);
        }
    }

    /**
     * Paid being null marks cashout-only mode, in which this does nothing, including to the
     * cashout button. Otherwise the surcharge button also stays disabled while the Adyen
     * integration is configured.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (this.paid != null) {
            paid.setEnabled(enabled);
            tip.setEnabled(enabled);
            surchargeCheck.setEnabled(enabled
                    && !AdyenIntegrationConfig.getInstance().isConfigured());
            cashout.setEnabled(enabled);
        }
    }

}
