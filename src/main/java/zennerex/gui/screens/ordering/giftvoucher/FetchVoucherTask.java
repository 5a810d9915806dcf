/*
 * Loads a gift voucher by ID as a task: performTask looks the voucher up and, only when one is
 * found, replaces it with the result of a resync for the same ID. getGiftVoucher then returns that
 * resynced voucher, or null.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.integration.voucher.VoucherAdministratorRMI;

public class FetchVoucherTask extends AbstractTask {

    private GiftVoucher giftVoucher;
    private final String voucherId;

    public FetchVoucherTask(String voucherId) {
        this.voucherId = voucherId;
    }

    @Override
    public String getName() {
        return "Fetching Gift Voucher";
    }

    @Override
    protected void performTask() throws Exception {
        giftVoucher = VoucherAdministratorRMI.getInstance().getVoucher(voucherId);
        if(giftVoucher != null) {
            giftVoucher = VoucherAdministratorRMI.getInstance().resyncVoucher(voucherId);
        }
    }

    @Override
    protected int getTotalSubTasks() {
        return 0;
    }

    /**
     * Null before the task has run and whenever the first lookup found nothing.
     */
    public GiftVoucher getGiftVoucher() {
        return giftVoucher;
    }

}
