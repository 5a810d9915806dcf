/*
 * Creates and fills VoucherPanels for a scrolling list, relaying each panel's selected signal
 * through the renderer's own selected signal, so one connection to the renderer hears selections
 * from every panel.
 */
package zennerex.gui.displayitems.voucher;

import java.awt.Component;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class VoucherRenderer implements Renderer {
    
    public final Signal<GiftVoucherTransaction, ?, ?, ?, ?> selected = Signals.createSignal(GiftVoucherTransaction.class,"selected");
    
    public Component createComponent() {
        VoucherPanel voucherPanel = new VoucherPanel();
        voucherPanel.selected.connect(this, "select");
        return voucherPanel;
    }
    
    public void setupComponent(Component component, Object object, int index) {
        VoucherPanel voucherPanel = (VoucherPanel)component;
        // The list object must be a GiftVoucherTransaction, or the cast throws ClassCastException.
        GiftVoucherTransaction voucherTxn = (GiftVoucherTransaction)object;
        voucherPanel.setVoucherTxn(voucherTxn);
    }
    
    public void select(GiftVoucherTransaction vTxn) {
        selected.emit(vTxn);
    }

}
