/*
 * Panel showing the current sale's amounts: a reset button and the total, paid, tendered, change
 * and remaining labels on the left, with surcharge, discount, order info and a points resync
 * button on the right. Callers push values in through setFinanceInfo, setOrderInfo,
 * setDiscountAndSurcharge and setSyncEnabled. A label is hidden when its value is zero, null or
 * empty. Button presses are not handled here beyond emitting clearTendered or resyncPoints for
 * subscribers.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.FinanceInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Panel displaying financial information.
 */
class GuiFinanceInfo extends JPanel implements ActionListener, FinanceInfo {
    /**
     * Emitted when the reset button is pressed.
     */
    public final Signal clearTendered = Signals.createSignal();
    /**
     * Emitted when the resync points button is pressed.
     */
    public final Signal resyncPoints = Signals.createSignal();
    private JLabel totalLabel;
    private JLabel paidLabel;
    private JLabel tenderedLabel;
    private JLabel changeLabel;
    private JLabel remainingLabel;
    private JLabel surchargeLabel;

    private JLabel discountLabel;

    private JLabel orderInfoLabel;
    private JButton resetButton;
    private JButton resyncPointsButton;

    public GuiFinanceInfo() {
        super(new BorderLayout());
        setBackground(new Color(240, 240, 240));

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftPanel.setOpaque(false);

        resetButton = new JButton("");
        resetButton.setName("resetButton");
        resetButton.setIcon(IconLoader.get("/zennerex/images/clearSmall.png"));
        resetButton.addActionListener(this);
        leftPanel.add(resetButton);

        totalLabel = new JLabel();
        totalLabel.setName("totalLabel");
        leftPanel.add(totalLabel);

        paidLabel = new JLabel();
        paidLabel.setName("paidLabel");
        leftPanel.add(paidLabel);

        tenderedLabel = new JLabel();
        tenderedLabel.setName("tenderedLabel");
        leftPanel.add(tenderedLabel);

        changeLabel = new JLabel();
        changeLabel.setName("changeLabel");
        leftPanel.add(changeLabel);

        remainingLabel = new JLabel();
        remainingLabel.setName("remainingBalanceLabel");
        leftPanel.add(remainingLabel);

        add(leftPanel, BorderLayout.WEST);

        // Seven columns by two rows: surcharge and discount each span two columns in rows 0 and 1,
        // order info takes columns 4 to 5 in both rows, and the resync button takes column 6 in
        // both rows.
        JPanel rightPanel = new JPanel(new GraphPaperLayout(new Dimension(7, 2)));
        rightPanel.setOpaque(false);
        surchargeLabel = new JLabel();
        rightPanel.add(surchargeLabel, new Rectangle(0, 0, 2, 1));

        discountLabel = new JLabel();
        rightPanel.add(discountLabel, new Rectangle(0, 1, 2, 1));

        orderInfoLabel = new JLabel();
        rightPanel.add(orderInfoLabel, new Rectangle(4, 0, 2, 2));

        resyncPointsButton = new JButton("");
        resyncPointsButton.setName("resyncPoints");
        resyncPointsButton.setIcon(IconLoader.get("/zennerex/images/loyalty.png"));
        resyncPointsButton.addActionListener(this);
        rightPanel.add(resyncPointsButton, new Rectangle(6, 0, 1, 2));

        add(rightPanel, BorderLayout.EAST);
    }

    public void setFinanceInfo(Price total,
                               Price due,
                               Price paid,
                               Price tendered,
                               Price change,
                               Price remaining) {

        // Shows the total when nothing is due or nothing is paid yet, otherwise the amount due.
        // For example total 50, due 20 and paid 30 show DUE 20. Paid must be non-null whenever due
        // is non-zero.
        if (due == null || due.isZero() || paid.isZero()) {
            totalLabel.setText(htmlAmountText(getTotalString(), total, false));
        } else {
            totalLabel.setText(htmlAmountText(Internationalization.getLiteralFor("DUE"), due, false));
        }

        paidLabel.setText(htmlAmountText(Internationalization.getLiteralFor("PAID"), paid, false));

        // Tendered and change must be non-null; a zero value hides its label.
        if (tendered.isZero()) {
            tenderedLabel.setVisible(false);
        } else {
            tenderedLabel.setText(htmlAmountText(Internationalization.getLiteralFor("TENDERED"), tendered, false));
            tenderedLabel.setVisible(true);
        }

        if (change.isZero()) {
            changeLabel.setVisible(false);
        } else {
            // Change is highlighted in red.
            changeLabel.setText(htmlAmountText(Internationalization.getLiteralFor("CHANGE"), change, true));
            changeLabel.setVisible(true);
        }

        // Only null hides the remaining balance; a zero remaining is still shown.
        if (remaining == null) {
            remainingLabel.setVisible(false);
        } else {
            remainingLabel.setText(htmlAmountText(Internationalization.getLiteralFor("REMAINING_BALANCE"), remaining, false));
            remainingLabel.setVisible(true);
        }
    }

    private String getTotalString() {
        // On ex-tax systems the total is labelled as including tax.
        return SystemProperty.getInstance().isExTax() ? Internationalization.getLiteralFor("TOTAL_INC_TAX") : Internationalization.getLiteralFor("TOTAL");
    }

    /**
     * Produces HTML text from amount.
     */
    private String htmlAmountText(String name, Price amount, boolean red) {
        // Label text at font size 4 and amount at size 6, centred; red applies the same sizes in
        // red.
        String text = name + ":";
        StringBuilder sb = new StringBuilder("");
        if (red) {
            sb.append(HtmlUtils.highlight(text, "RED", false, false, 4));
            sb.append(HtmlUtils.highlight(amount.toString(), "RED", false, false, 6));
        } else {
            sb.append(HtmlUtils.fontSize(text, 4));
            sb.append(HtmlUtils.fontSize(amount.toString(), 6));
        }
        return HtmlUtils.htmlCenter(sb.toString());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == resetButton) {
            clearTendered.emit();
        } else if (e.getSource() == resyncPointsButton) {
            resyncPoints.emit();
        }
    }

    public void setSyncEnabled(boolean value) {
        resyncPointsButton.setEnabled(value);
    }

    /**
     * The list must be non-null; an empty list hides the label. The first item is followed by a
     * line break and the rest by commas, for example A, B, C become A, then a break, then B, C,
     * while a single A has no separator.
     */
    public void setOrderInfo(List orderInfo) {
        if (orderInfo.size() == 0) {
            orderInfoLabel.setVisible(false);
        } else {
            StringBuffer buffer = new StringBuffer("<HTML><LEFT><FONT SIZE=4>");
            orderInfo.iterator();
            for (int i = 0; i < orderInfo.size(); i++) {
                buffer.append(orderInfo.get(i));

                if (i == 0 && orderInfo.size() > 1) {
                    buffer.append(",<br/> ");
                } else if (i < orderInfo.size() - 1) {
                    buffer.append(", ");
                }
            }

            buffer.append("</FONT></HTML>");

            orderInfoLabel.setText(buffer.toString());
            orderInfoLabel.setVisible(true);
        }
    }

    public void setDiscountAndSurcharge(String discount, String surcharge) {
        // A null value hides the label and resets its text to the bare prefix.
        if (surcharge != null) {
            surchargeLabel.setText(Internationalization.getLiteralFor("SUR") + ": " + surcharge);
            surchargeLabel.setVisible(true);
        } else {
            surchargeLabel.setText(Internationalization.getLiteralFor("SUR") + ": ");
            surchargeLabel.setVisible(false);
        }
        if (discount != null) {
            discountLabel.setText(Internationalization.getLiteralFor("DIS") + ": " + discount);
            discountLabel.setVisible(true);
        } else {
            discountLabel.setText(Internationalization.getLiteralFor("DIS") + ": ");
            discountLabel.setVisible(false);
        }
    }

}
