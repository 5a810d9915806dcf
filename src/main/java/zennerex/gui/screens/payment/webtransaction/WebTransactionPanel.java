/*
 * Shows the figures for a web payment and passes operator actions on as signals. A 20 by 20 grid
 * holds a scrolling list of payment subtype toggle buttons on the left and a text panel with the
 * due amount, a subtotal group (paid, tip, surcharge and subtotal) and the balance. setDetails
 * fills the figures from a TransactionSummary, and setSubTypes replaces the subtype buttons.
 * actionPerformed turns clicks into paidSelected, tipSelected or typeChanged for the owning screen
 * to handle.
 */
package zennerex.gui.screens.payment.webtransaction;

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

class WebTransactionPanel extends JPanel implements ActionListener {
    /**
     * Shared column layout for the text panel and the subtotal group: labels fill columns 0 to 6,
     * and values start right after them, at columns 7 to 9 of a 10-wide grid.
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
    private CustomCheckButton surchargeCheck;
    private StandardSecurityDecorator surchargeToggle;
    private JPanel textPanel;
    private DefaultScrollPaneModel subTypes;
    /**
     * Decorated toggle buttons from the last setSubTypes call; null until then, so
     * getSelectedSubType must not run before it.
     */
    private List<NameDecorator> buttons;
    public final Signal paidSelected = Signals.createSignal();
    public final Signal tipSelected = Signals.createSignal();
    public final Signal typeChanged = Signals.createSignal();

    public WebTransactionPanel() {
        super(new GraphPaperLayout(new Dimension(20, 20)));
        setupComponents();
    }

    private void setupComponents() {
        textPanel = new JPanel(
            new GraphPaperLayout(
                new Dimension(10, 7),
                0,
                0
            )
        );
        // The text panel takes columns 7 to 16 across the full height, while the subtype list set
        // up later takes columns 0 to 4.
        add(
            textPanel,
            new Rectangle(7, 0, 10, 20)
        );
        setupPaymentPanels();
        setupBalancePanel();
        setupSubTypes();
    }

    private void setupPaymentPanels() {
        JLabel dueLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("DUE") + "</h2></html>");
        textPanel.add(
            dueLabel,
            new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1)
        );
        due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        due.setName("dueLabel");
        textPanel.add(
            due,
            new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1)
        );
        JPanel group1 = new JPanel(
            new GraphPaperLayout(
                new Dimension(10, 4),
                5,
                5
            )
        );
        group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
        // The subtotal group fills rows 1 to 3 of the text panel; row 4 stays empty and the
        // balance sits on row 5.
        textPanel.add(
            group1,
            new Rectangle(0, 1, 10, 3)
        );
        group1.add(
            new JLabel(Internationalization.getLiteralFor("PAID")),
            new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1)
        );
        paid = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        paid.setName("paid");
        paid.addActionListener(this);
        group1.add(
            paid,
            new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1)
        );
        group1.add(
            new JLabel(Internationalization.getLiteralFor("TIP")),
            new Rectangle(LABEL_START,
                1,
                LABEL_WIDTH,
                1
            )
        );
        tip = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        tip.setName("tipButton");
        tip.addActionListener(this);
        // The tip button is wrapped in a decorator tied to the TIPS permission, and the decorator,
        // not the button, is what goes into the layout.
        group1.add(
            new StandardSecurityDecorator(tip, AllPermissions.TIPS),
            new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, 1)
        );
        group1.add(
            surchargeLabel = new JLabel(Internationalization.getLiteralFor("SURCHARGE")),
            new Rectangle(
                LABEL_START,
                2,
                LABEL_WIDTH,
                1
            )
        );
        surchargeLabel.setName("debitSurchargeLabel");
        surchargeCheck = new CustomCheckButton();
        surchargeCheck.setName("debitSurchargeCheck");
        surchargeCheck.addActionListener(this);
        // Starts selected; the check is wrapped in a decorator tied to the
        // REMOVE_PAYMENT_SURCHARGE permission.
        surchargeCheck.setSelected(true);
        surchargeToggle = new StandardSecurityDecorator(surchargeCheck, AllPermissions.REMOVE_PAYMENT_SURCHARGE);

        surchargeCheck.setVisible(true);
        surchargeToggle.setVisible(true);
        surchargeToggle.setSecurityVisible(true);
        group1.add(
            surchargeToggle,
            new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, 1)
        );

        group1.add(
            new JLabel("       " + Internationalization.getLiteralFor("SUB_TOTAL")),
            new Rectangle(LABEL_START,
                3,
                LABEL_WIDTH,
                1
            )
        );
        subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        subTotal.setName("subTotalLabel");
        group1.add(
            subTotal,
            new Rectangle(COMPONENT_START, 3, COMPONENT_WIDTH, 1)
        );
    }

    private void setupBalancePanel() {
        JLabel balanceLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("BALANCE") + "</h2></html>");
        textPanel.add(
            balanceLabel,
            new Rectangle(LABEL_START, 5, LABEL_WIDTH, 1)
        );
        balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        balance.setName("balanceLabel");
        textPanel.add(
            balance,
            new Rectangle(COMPONENT_START, 5, COMPONENT_WIDTH, 1)
        );
    }

    private void setupSubTypes() {
        subTypes = new DefaultScrollPaneModel(1, 7);
        CustomScrollPane pane = new CustomScrollPane(subTypes);
        add(
            pane,
            new Rectangle(0, 0, 5, 20)
        );
    }

    public void setDetails(TransactionSummary summary) {
        due.setText("<html><h2>" + summary.getDue() + "</h2></html>");
        paid.setText(summary.getPaid()
            .toString());
        tip.setText(summary.getTip()
            .toString());
        subTotal.setText(summary.getTotal()
            .toString());
        // Balance is due minus paid: due 50.00 with 30.00 paid shows 20.00, while 60.00 paid gives
        // -10.00, which is drawn in red below.
        Price balancePrice = new Price(
            summary.getDue()
                .doubleValue() - summary.getPaid()
                .doubleValue(),
            0.01
        );
        surchargeToggle.setSecurityVisible(true);
        surchargeToggle.setVisible(true);
        // The surcharge amount is shown as the check button's own text rather than in a separate
        // label.
        surchargeCheck.setText(
            summary.getSurcharge()
                .toString(true)
        );
        if (balancePrice.doubleValue() >= 0) {
            balance.setText("<html><h2>" + balancePrice + "</h2></html>");
        }
        else {
            balance.setText("<html><h2><font color=\"red\">" + balancePrice + "</font></h2></html>");
        }
    }

    public void setPaidEnabled(boolean enabled) {
        paid.setEnabled(enabled);
    }

    /**
     * Scans every subtype button and returns the data of the selected one; the shared ButtonGroup
     * allows at most one selection, and null means none is selected. The cast assumes setSubTypes
     * was given FinanceUnit items.
     */
    public FinanceUnit getSelectedSubType() {
        Iterator it = buttons.iterator();
        CustomToggleButton selectedButton = null;
        while (it.hasNext()) {
            NameDecorator decorator = (NameDecorator) it.next();
            CustomToggleButton button = (CustomToggleButton) decorator.getDecorateComponent();
            if (button.isSelected()) {
                selectedButton = button;
            }
        }
        return selectedButton != null ? (FinanceUnit) selectedButton.getData() : null;
    }

    /**
     * When surcharging is automatic, the label, the check and its decorator are all disabled so
     * the operator cannot change the surcharge.
     */
    void enableAutoSurcharge(boolean surchargeAuto) {
        if (surchargeLabel != null) {
            surchargeLabel.setEnabled(!surchargeAuto);
            surchargeCheck.setEnabled(!surchargeAuto);
            surchargeToggle.setEnabled(!surchargeAuto);
        }
    }

    /**
     * Each call builds fresh toggle buttons in a new ButtonGroup with this panel as their
     * listener, so any earlier selection is lost. It then emits typeChanged at once so listeners
     * re-read the selected subtype.
     */
    public void setSubTypes(List subtypes) {
        buttons = DataScrollPaneModel.createToggleButtons(subtypes, new ButtonGroup(), this);
        subTypes.setItems(buttons);
        typeChanged.emit();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == paid) {
            paidSelected.emit();
        }
        else if (e.getSource() == tip) {
            tipSelected.emit();
        }
        else {
            typeChanged.emit();
        }
    }

    public boolean isSurchargeSelected() {
        if (surchargeCheck != null) {
            return surchargeCheck.isSelected();
        }
        return true;
    }

    public void setSurchargeLabel(String string) {
        if (surchargeLabel != null) {
            surchargeLabel.setText(string);
        }
    }

    public void setSurchargeSelected(boolean selected) {
        if (surchargeCheck != null) {
            surchargeCheck.setSelected(selected);
        }
    }


    /**
     * Only the paid, tip and surcharge controls are switched; the subtype buttons keep their
     * state.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (paid != null) {
            paid.setEnabled(enabled);
            tip.setEnabled(enabled);
            surchargeCheck.setEnabled(enabled);
        }
    }
}
