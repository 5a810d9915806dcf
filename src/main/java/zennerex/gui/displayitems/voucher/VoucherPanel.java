/*
 * Displays one gift voucher transaction as two side-by-side buttons. The left button shows the
 * voucher's unique id and the transaction's creation date, and the right shows its cached balance
 * in a large font. Clicking the left button emits selected with the transaction last passed to
 * setVoucherTxn. The balance button has no listener and emits nothing.
 */
package zennerex.gui.displayitems.voucher;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.gui.button.CustomButton;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class VoucherPanel extends JPanel implements ActionListener {
    
    public final Signal<GiftVoucherTransaction, ?, ?, ?, ?> selected = Signals.createSignal(GiftVoucherTransaction.class,"selected");
    
    private GiftVoucherTransaction voucherTxn;
    private CustomButton custButton;
    private CustomButton balanceButton;
    
    public VoucherPanel() {
        super();
        custButton = new CustomButton();
        custButton.setHorizontalAlignment(CustomButton.LEFT);
        custButton.addActionListener(this);
        custButton.putClientProperty("substancelaf.buttonopenSide", "RIGHT");
        custButton.putClientProperty("substancelaf.buttonShaper", "org.jvnet.substance.button.ClassicButtonShaper");
        
        balanceButton = new CustomButton();
        balanceButton.setFont(OrderMateTheme.getLargeFont());
        balanceButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");
        
        // In a 20-column row, the details button takes columns 0 to 13 and the balance button
        // takes the last six.
        setLayout(new GraphPaperLayout(20,1));
        add(custButton, new Rectangle(0, 0, 14, 1));
        add(balanceButton, new Rectangle(14, 0, 6, 1));
        
    }
    
    public void setVoucherTxn(GiftVoucherTransaction gVoucher) {
        // A null transaction is logged and ignored, so the panel keeps showing whatever it showed
        // before.
        if (gVoucher == null) {
            OrderMate.LOG.error("Voucher txn is NULL, can't display in panel.");
            return; 
        }
        voucherTxn = gVoucher;
        // The button's data is a wrapper around the transaction rather than the transaction
        // itself, while selected still emits the transaction.
        custButton.setData(new VoucherTransactionWrapper(this.voucherTxn));
        // Two lines: the voucher id, then "Last Active: " followed by the creation date in medium
        // date format.
        custButton.setText(HtmlUtils.html(gVoucher.getGiftVoucher().getUniqueId() +
                            HtmlUtils.newline(1) +
                            "Last Active: " +
                            DateTimeUtils.getMediumDateFormat().format(gVoucher.getCreationDate())));
        
        balanceButton.setText(HtmlUtils.html(gVoucher.getGiftVoucher().getCachedValue().toString(true)));
                
    }

    public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == custButton) {
                selected.emit(voucherTxn);
            }
     }
}
