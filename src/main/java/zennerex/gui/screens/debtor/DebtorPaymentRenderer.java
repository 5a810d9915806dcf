/*
 * Adapts one debtor payment to the custom button renderer interface, reading colours, icon and
 * label from the payment's finance transaction, which the constructor fetches once. The icon gains
 * an undo or redo image layered with the transaction's own icon when the payment was refunded or
 * has a negative paid amount. The label is two-line HTML: the date, then the paid amount and
 * sub-type.
 */
package zennerex.gui.screens.debtor;

import au.com.ordermate.gui.CompositeIconGenerator;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.awt.Color;

import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.gui.button.CustomButtonRenderer;

public class DebtorPaymentRenderer implements CustomButtonRenderer{

    private final DebtorPayment payment;
    /**
     * Visible to subclasses, which can also override getPaidString to change how the amount is
     * shown.
     */
    protected final FinanceTransaction transaction;

    public DebtorPaymentRenderer(DebtorPayment payment){
        this.payment = payment;
        this.transaction = payment.getFinanceTransaction();
    }

    public Color getBackgroundColor() {
        return transaction.getBackgroundColor();
    }

    public Color getForegroundColor() {
        return transaction.getForegroundColor();
    }

    public String getIcon() {
        final int ICON_SIZE = 24;

        // The refund check runs first, so a refunded payment with a negative paid amount gets the
        // undo overlay, not the redo one.
        if(transaction.isRefundedDebtorPayment()) {
            CompositeIconGenerator generator = new CompositeIconGenerator(ICON_SIZE);
            generator.addIcon("/zennerex/images/undo.png");
            generator.addIcon(transaction.getIcon());
            return generator.generateIcon();
        } else if(transaction.getPaid().lessThan(Price.ZERO) ){
            CompositeIconGenerator generator = new CompositeIconGenerator(ICON_SIZE);
            generator.addIcon("/zennerex/images/redo.png");
            generator.addIcon(transaction.getIcon());
            return generator.generateIcon();
        }
        return transaction.getIcon();
    }

    @Override public String getLabel() {
        StringBuilder SB = new StringBuilder("<HTML>");
        // The date goes on the first line; the second line has the paid amount in a larger font,
        // three non-breaking spaces, then the sub-type label.
        SB.append(DateTimeUtils
            .getMediumDateFormat().format(transaction.getCreationTime()))
            .append("<BR><FONT size='+1'>")
            .append(getPaidString())
            .append("</FONT>&nbsp;&nbsp;&nbsp; ")
            .append(transaction.getSubType().getLabel())
            .append("</HTML>");
        return SB.toString();
    }

    public Displayable getData() {
        return payment;
    }

    protected String getPaidString(){
        return transaction.getPaid().toString();
    }
}
