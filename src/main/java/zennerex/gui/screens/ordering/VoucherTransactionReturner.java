/*
 * Returns a gift voucher transaction inside a GUI progress task. A confirmed transaction is
 * reversed and an unconfirmed one is cancelled through the remote voucher administrator. On
 * success the owning account swaps the old transaction for the one returned. Otherwise a warning
 * is logged and a dialog shows the response description.
 */
package zennerex.gui.screens.ordering;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.sales.Account;
import ordermate.integration.voucher.VoucherAdministratorRMI;

public class VoucherTransactionReturner {
    
    private final GuiHandler gui;

    public VoucherTransactionReturner(GuiHandler yourHandler) {
        gui = yourHandler;
    }
    
    public void returnTransaction(final GiftVoucherTransaction voucherTxn, final EventContext eventContext) {
        AbstractTask task = new AbstractTask() {
            @Override
            public String getName() {
                return "Returning Transaction";
            }
            @Override
            protected void performTask() throws Exception {
                
                VoucherResponse response;
                // The voucher's confirmed state picks the remote call: confirmed means reverse,
                // otherwise cancel.
                if (voucherTxn.isConfirmed()) {
                    response = VoucherAdministratorRMI.getInstance().reverseTransaction(voucherTxn, eventContext);
                } else {
                    response = VoucherAdministratorRMI.getInstance().cancelTransaction(voucherTxn, eventContext);
                }
                OrderMate.LOG.info("Returning Transaction, got:"+response.getError());
                // A null transaction in the response means the return failed, and the account's
                // vouchers are left as they were.
                if (response.getTxn() != null) {
                    Account acc =voucherTxn.getAccount();
                    acc.removeVoucherTransaction(voucherTxn);
                    acc.addVoucherTransaction(response.getTxn());
                } else {
                    OrderMate.LOG.warn("Cannot return the transaction"  + response.getDescription());
                    gui.displayOkDialog("Cannot return Transaction!", response.getDescription());
                }
                
            }
            @Override
            protected int getTotalSubTasks() {
                return 1;
            }
            
        };
        // Runs the task through the handler's progress display, reported as one subtask.
        this.gui.doProgressTask(task);
    }
        
}
