/*
 * Wraps one voucher auto-generation request as a task: performTask sends the provider
 * configuration given at construction to VoucherAdministratorRMI and keeps the reply for
 * getResponse.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.integration.giftvoucher.GiftVoucherConfiguration;
import ordermate.integration.voucher.VoucherAdministratorRMI;

class AutoGenerateVoucherTask extends AbstractTask {

    private GiftVoucherConfiguration config;
    /**
     * Null until performTask has run, or when the call itself returned null; callers check for
     * null before reading approval.
     */
    private VoucherResponse response;

    public AutoGenerateVoucherTask(GiftVoucherConfiguration theConfig) {
        config = theConfig;
    }

    public String getName() {
        return "Requesting Auto-Generation of Voucher...";
    }

    protected void performTask() throws Exception {
        response = VoucherAdministratorRMI.getInstance().generateVoucher(config);
    }

    protected int getTotalSubTasks() {
        return 0;
    }

    public VoucherResponse getResponse() {
        return response;
    }

}
