/*
 * Shows the due amount, voucher balance, paid amount, subtotal and remaining account balance of a
 * voucher payment. The paid amount is a button: clicking it emits paidSelected, and the owner
 * answers by asking for a new amount and calling setDetails again. All figures start as the
 * zero-dollar literal until setDetails is first called.
 */
package zennerex.gui.screens.payment.voucher;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class VoucherTransactionPanel extends JPanel
{
    /**
     * Grid positions: labels take the first 7 of the 10 columns of the inner panels and values the
     * last 3, each one row high.
     */
    private static int LABEL_START = 0;
    private static int LABEL_WIDTH = 7;
    private static int LABEL_HEIGHT = 1;
    private static int COMPONENT_START = LABEL_WIDTH;
    private static int COMPONENT_WIDTH = 3;
    private static int COMPONENT_HEIGHT = 1;

    private JLabel due;
    private JLabel subTotal;
    private JLabel balance;
    private JLabel voucherBalance;
    private JButton paid;

    /**
     * Emitted with no arguments on each click of the paid button.
     */
    public final Signal paidSelected = Signals.createSignal();

    public VoucherTransactionPanel()
    {
        super(new GraphPaperLayout(new Dimension(20,20)));

        // A 10x6 grid: row 0 is the due amount, row 1 the voucher balance, rows 2 to 4 the
        // subtotal group, and row 5 the account balance.
        JPanel textPanel = new JPanel( new GraphPaperLayout( new Dimension(10,6), 0, 0 ) );
        add(textPanel, new Rectangle(0,0,20,20));

        textPanel.add(new JLabel(HtmlUtils.htmlHeader(Internationalization.getLiteralFor("DUE"), 2)),new Rectangle(LABEL_START, 0, LABEL_WIDTH, LABEL_HEIGHT));

        due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, COMPONENT_HEIGHT));

        textPanel.add(new JLabel(HtmlUtils.html(Internationalization.getLiteralFor("VOUCHER_BALANCE"))), new Rectangle(LABEL_START, 1, LABEL_WIDTH, LABEL_HEIGHT));
        voucherBalance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        textPanel.add(voucherBalance, new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, COMPONENT_HEIGHT));

        // A 10x3 grid inside the subtotal border, with the paid button in row 0 and the subtotal
        // in row 2.
        JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10,3),5,5));
        group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
        textPanel.add(group1, new Rectangle(0, 2, 10, 3));

        group1.add(new JLabel(Internationalization.getLiteralFor("PAID")),
                                            new Rectangle(LABEL_START, 0, LABEL_WIDTH, LABEL_HEIGHT));

        paid = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        paid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                paidSelected.emit();
            }});

        group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, COMPONENT_HEIGHT));
        paid.setName("Paid");

        group1.add(new JLabel("       "+Internationalization.getLiteralFor("SUB_TOTAL")),
                                            new Rectangle(LABEL_START, 2, LABEL_WIDTH, LABEL_HEIGHT));

        subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        group1.add(subTotal, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, COMPONENT_HEIGHT));

        textPanel.add(new JLabel(HtmlUtils.htmlHeader(Internationalization.getLiteralFor("ACCOUNT_BALANCE"), 2)),new Rectangle(LABEL_START, 5, LABEL_WIDTH, LABEL_HEIGHT));

        balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        textPanel.add(balance, new Rectangle(COMPONENT_START, 5, COMPONENT_WIDTH, COMPONENT_HEIGHT));
    }

    /**
     * Every argument has toString or doubleValue called on it, so none may be null.
     */
    public void setDetails(Price dueAmount, Price paidAmount, Price voucherValue)
    {
        due.setText(HtmlUtils.htmlHeader(dueAmount.toString(), 2));
        voucherBalance.setText(voucherValue.toString());
        paid.setText(paidAmount.toString());
        // The subtotal repeats the paid amount, rebuilt from its double with a 0.01 argument.
        subTotal.setText(new Price(paidAmount.doubleValue(), 0.01).toString());
        // Balance is due minus paid: due 30.00 with paid 20.00 shows 10.00, while paid 40.00 gives
        // -10.00, which is shown bold in red.
        Price balancePrice = new Price(dueAmount.doubleValue()-paidAmount.doubleValue(),0.01);
        if (balancePrice.doubleValue() >= 0.0)
        {
            balance.setText(HtmlUtils.htmlHeader(balancePrice.toString(),2));
        }
        else
        {
            balance.setText(HtmlUtils.htmlHeader(HtmlUtils.boldColor(balancePrice.toString(), "red"), 2));
        }
    }

    /**
     * Disabling the button stops clicks from emitting paidSelected, so the paid amount cannot be
     * edited.
     */
    public void setPaidEnabled(boolean enabled)
    {
        paid.setEnabled(enabled);
    }
}
