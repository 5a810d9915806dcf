/*
 * Runs the gift voucher purchase or top-up flow for one account. start obtains a voucher through
 * VoucherGrabber with auto-create allowed, falls back to VoucherCreator for an entered or scanned
 * ID that found nothing, then opens the top-up screen for the result. The screen's done and cancel
 * signals are forwarded to topupDone and topupCancel.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import ordermate.OrderMate;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.sales.Account;
import ordermate.signals.Signal;

import zennerex.gui.screens.ordering.giftvoucher.topup.TopupVoucherScreen;

public class ZenneRexGiftVouchers {

    private final Account account;
    private GiftVoucher voucher;
    private TopupVoucherScreen topupScreen = null;
    private boolean isFullScreen;
    public Signal topupDone;
    public Signal topupCancel;

    public ZenneRexGiftVouchers(Account yourAccount, Signal actionSignal) {
        this(yourAccount, actionSignal, true);
    }

    public ZenneRexGiftVouchers(Account yourAccount, Signal actionSignal, boolean isFullScreen) {
        this.account = yourAccount;
        this.topupDone = actionSignal;
        // Both forwarded signals are the same action signal passed in, so the caller cannot tell
        // done from cancel by the signal alone.
        this.topupCancel = actionSignal;
        this.isFullScreen = isFullScreen;
    }

    public void start(){
        grabVoucher();
        topUpGiftVoucher(voucher);
    }

    private void grabVoucher () {
        VoucherGrabber grabber = new VoucherGrabber(true);
        voucher = grabber.start();
        
        // A cancelled entry skips creation; voucher is then null, so topUpGiftVoucher only logs a
        // warning.
        if (grabber.wasCancelled()) {
            return;
        } else if (voucher == null && !grabber.getScannedString().isEmpty()) {
            VoucherCreator creator = new VoucherCreator(grabber.getScannedString());
            voucher = creator.start();
            creator.handleResult();
            return;
        }
    }

    protected void topUpGiftVoucher(GiftVoucher voucherToTopup) {
        if (voucherToTopup == null) {
            OrderMate.LOG.warn("Failed to grab or create voucher, cannot proceed with purchase / top-up.");
            return;
        } else {
            topupScreen = new TopupVoucherScreen(voucherToTopup, account);
            topupScreen.done.connect(this, "gotTopup");
            topupScreen.cancel.connect(this, "gotCancelTopup");
            topupScreen.display(isFullScreen);
            return;
        }
    }

    public void gotTopup() {
        topupDone.emit();
    }

    public void gotCancelTopup(){
        topupCancel.emit();
    }
    
}
