/*
 * Swing panel for a MOTO payment that shows the due, paid, tip, surcharge, subtotal and balance
 * amounts beside a scrolling list of payment sub-type toggle buttons. The panel does not act on
 * clicks itself but turns them into signals: paid and tip clicks emit paidSelected and
 * tipSelected, and surcharge and sub-type clicks emit typeChanged. The owning screen reacts to
 * those signals, recomputes the amounts and sends a TransactionSummary back through setDetails.
 * The surcharge button's selected flag records whether a surcharge applies. getSelectedSubType
 * reads the toggle list that setSubTypes builds, so setSubTypes must run before it.
 */
package zennerex.gui.screens.payment.mototransaction;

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

public class MOTOTransactionPanel extends JPanel implements ActionListener {
    /**
     * Inside each 10-column grid, labels take columns 0 to 6 and their values take columns 7 to 9.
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
    private StandardSecurityDecorator surchargeToggle;
    private JPanel textPanel;
    public final Signal paidSelected = Signals.createSignal();
    public final Signal tipSelected = Signals.createSignal();
    public final Signal cashSelected = Signals.createSignal();
    private DefaultScrollPaneModel subTypes;
    public final Signal typeChanged = Signals.createSignal();
    /**
     * Holds the NameDecorator-wrapped toggle buttons from setSubTypes. It stays null until that
     * call.
     */
    private List buttons;

    public MOTOTransactionPanel() {
        // The outer grid is 20 by 20 cells. The sub-type scroll pane fills columns 0 to 4 and the
        // text panel fills columns 5 to 14.
        super(new GraphPaperLayout(new Dimension(20, 20)));
        setupComponents();
    }

    private void setupComponents() {
        // Rows of the text panel: 0 is the due amount, 1 to 3 hold the subtotal group, and 5 is
        // the balance.
        textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 7), 0, 0));
        this.add(textPanel, new Rectangle(5, 0, 10, 20));
        setupPaymentPanels();
        setupBalancePanel();
    }

    private void setupPaymentPanels() {
        JLabel dueLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("DUE") + "</h2></html>");
        textPanel.add(dueLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
        due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        due.setName("dueLabel");
        textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
        // Four rows in order: paid, tip, surcharge and subtotal.
        JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 4), 5, 5));
        group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
        textPanel.add(group1, new Rectangle(0, 1, 10, 3));
        group1.add(new JLabel(Internationalization.getLiteralFor("PAID")), new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
        paid = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        paid.setName("paid");
        paid.addActionListener(this);
        group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));
        group1.add(new JLabel(Internationalization.getLiteralFor("TIP")), new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
        tip = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        tip.setName("tipButton");
        tip.addActionListener(this);
        // The tip button is added through a StandardSecurityDecorator tied to the TIPS permission,
        // while the action listener stays on the inner button.
        group1.add(new StandardSecurityDecorator(tip, AllPermissions.TIPS), new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, 1));
        group1.add(surchargeLabel = new JLabel(Internationalization.getLiteralFor("SURCHARGE")), new Rectangle(LABEL_START, 2, LABEL_WIDTH, 1));
        surchargeLabel.setName("debitSurchargeLabel");
        surchargeCheck = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        surchargeCheck.setName("debitSurchargeCheck");
        surchargeCheck.addActionListener(this);
        // A JButton does not change its selected state when clicked, so actionPerformed flips this
        // flag on each click; setSurchargeSelected also sets it, and isSurchargeSelected reads it.
        surchargeCheck.setSelected(true);
        // The decorator, not the bare button, goes into the layout, so visibility and enabling are
        // set on both.
        surchargeToggle = new StandardSecurityDecorator(surchargeCheck, AllPermissions.REMOVE_PAYMENT_SURCHARGE);
        surchargeCheck.setVisible(true);
        surchargeToggle.setVisible(true);
        surchargeToggle.setSecurityVisible(true);
        group1.add(surchargeToggle, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1));
        group1.add(new JLabel("       " + Internationalization.getLiteralFor("SUB_TOTAL")), new Rectangle(LABEL_START, 3, LABEL_WIDTH, 1));
        subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        subTotal.setName("subTotalLabel");
        group1.add(subTotal, new Rectangle(COMPONENT_START, 3, COMPONENT_WIDTH, 1));

        subTypes = new DefaultScrollPaneModel(1, 7);
        CustomScrollPane pane = new CustomScrollPane(subTypes);
        this.add(pane, new Rectangle(0, 0, 5, 20));
    }

    private void setupBalancePanel() {
        JLabel balanceLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("BALANCE") + "</h2></html>");
        textPanel.add(balanceLabel, new Rectangle(LABEL_START, 5, LABEL_WIDTH, 1));
        balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        balance.setName("balanceLabel");
        textPanel.add(balance, new Rectangle(COMPONENT_START, 5, COMPONENT_WIDTH, 1));
    }

    public void setDetails(TransactionSummary summary) {
        // The due amount is wrapped in an HTML h2 to match the size of the heading label.
        due.setText("<html><h2>" + summary.getDue() + "</h2></html>");
        paid.setText(summary.getPaid().toString());
        tip.setText(summary.getTip().toString());
        subTotal.setText(summary.getTotal().toString());
        // The balance is due minus paid only; tip and surcharge are left out. For example, due
        // 50.00 and paid 60.00 gives -10.00.
        Price balancePrice = new Price(summary.getDue().doubleValue() - summary.getPaid().doubleValue(), 0.01);
        surchargeToggle.setSecurityVisible(true);
        surchargeToggle.setVisible(true);
        // The surcharge amount is shown as the text of the surcharge button itself.
        surchargeCheck.setText(summary.getSurcharge().toString(true));

        // Zero counts as non-negative, so an exact settlement is shown in the normal colour and
        // only overpayment turns red.
        if (balancePrice.doubleValue() >= 0)
            balance.setText("<html><h2>" + balancePrice + "</h2></html>");
        else
            balance.setText("<html><h2><font color=\"red\">" + balancePrice + "</font></h2></html>");
    }

    public void setPaidEnabled(boolean enabled) {
        paid.setEnabled(enabled);
    }

    /**
     * Called by the screen's checkAutoSurcharge. Automatic surcharging disables the label and the
     * button. When Adyen is configured, the button and its decorator stay disabled either way.
     */
    void enableAutoSurcharge(boolean surchargeAuto) {
        if (surchargeLabel != null) {
            surchargeLabel.setEnabled(!surchargeAuto);
            surchargeCheck.setEnabled(!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
            surchargeToggle.setEnabled(!surchargeAuto && !AdyenIntegrationConfig.getInstance().isConfigured());
        }
    }

    /**
     * This panel also listens to every sub-type toggle (see setSubTypes), so any source other than
     * paid or tip ends in typeChanged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == paid)
            paidSelected.emit();
        else if (e.getSource() == tip)
            tipSelected.emit();
        else {
            // The flag is flipped before the emit, so listeners that read isSurchargeSelected see
            // the new state.
            if (e.getSource() == surchargeCheck)
                surchargeCheck.setSelected(!surchargeCheck.isSelected());
            typeChanged.emit();
        }
    }

    /**
     * Defaults to true when no button exists, matching the constructor's initial selected state.
     */
    public boolean isSurchargeSelected() {
        if (surchargeCheck != null)
            return surchargeCheck.isSelected();
        else
            return true;
    }

    public void setSurchargeLabel(String arString) {
        if (surchargeLabel != null)
            surchargeLabel.setText(arString);
    }

    public void setSurchargeSelected(boolean b) {
        if (surchargeCheck != null)
            surchargeCheck.setSelected(b);
    }

    /**
     * As in enableAutoSurcharge, the surcharge button stays disabled while Adyen is configured.
     */
    public void setButtonsEnabled(boolean b) {
        if (paid != null) {
            paid.setEnabled(b);
            tip.setEnabled(b);
            // Unlike enableAutoSurcharge, this enables only the inner surcharge button and not its
            // decorator.
            surchargeCheck.setEnabled(b && !AdyenIntegrationConfig.getInstance().isConfigured());
        }
    }

    /**
     * Walks every toggle, unwraps it from its NameDecorator and keeps the last selected one. It
     * returns null when nothing is selected.
     */
    public FinanceUnit getSelectedSubType() {
        Iterator it = buttons.iterator();
        CustomToggleButton selectedButton = null;
        while (it.hasNext()) {
            NameDecorator decorator = (NameDecorator) it.next();
            CustomToggleButton button = (CustomToggleButton) decorator.getDecorateComponent();
            if (button.isSelected())
                selectedButton = button;
        }
        // Each toggle's data is the item it was built from in setSubTypes, so the cast assumes
        // that list holds FinanceUnits.
        return selectedButton != null ? (FinanceUnit) selectedButton.getData() : null;
    }

    public void setSubTypes(List subtypes) {
        // Each call uses a fresh ButtonGroup, so only the new toggles exclude one another. Passing
        // this routes their clicks to actionPerformed.
        buttons = DataScrollPaneModel.createToggleButtons(subtypes, new ButtonGroup(), this);
        subTypes.setItems(buttons);
        // Emitting here makes the screen recompute with whatever sub-type is selected in the new
        // list.
        typeChanged.emit();
    }
}
