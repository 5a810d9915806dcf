/*
 * Turns a voucher ID that could not be fetched into a voucher by asking the voucher administrator
 * to create it, with dialogs for the user's decisions. start runs tryCreateVoucher, which first
 * sends a create request without bypass and, for an unapproved reply that carries no error, asks
 * the user whether to retry with bypass set. Each request runs through the inner CreateVoucherTask
 * under a progress dialog. The outcome is kept in the result field, and handleResult must be
 * called after start to show the matching dialog and log line; ACCEPTED and an unset result show
 * nothing.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.HtmlUtils;

import ordermate.OrderMate;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.VoucherError;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.integration.voucher.VoucherAdministratorRMI;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class VoucherCreator {

    private enum VoucherCreationResult {
        ACCEPTED,
        REJECTED,
        INVALID,
        NO_RESPONSE
    }

    private GiftVoucher voucher;
    private String uuid;
    /**
     * Stays null until start has run; handleResult does nothing while it is null.
     */
    private VoucherCreationResult result;

    public VoucherCreator(String scannedUuid) {
        this.uuid = scannedUuid;
    }

    public GiftVoucher start() {
        // A null ID is reported as INVALID without sending any request.
        if (this.uuid == null) {
            result = VoucherCreationResult.INVALID;
            return null;
        }
        voucher = tryCreateVoucher(uuid);
        return voucher;
    }

    private GiftVoucher tryCreateVoucher(String uuidToCreate) {
        // The first attempt never passes the bypass flag.
        VoucherResponse response = doCreate(uuidToCreate, false);
        if (response == null) {
            result = VoucherCreationResult.NO_RESPONSE;
            return null;
        }

        if (!response.isApproved() && response.getError() == null) {
            // Not approved and no error: ask whether to create the voucher, then retry with validation bypassed.
            StringBuilder sb = new StringBuilder();
            sb.append("Voucher with UUID ").append(HtmlUtils.highlight(uuidToCreate, VoucherGrabber.HIGHLIGHT_COLOR, true, false));
            sb.append(" not found. Create voucher?");
            HtmlUtils.html(sb.toString());
            // The user's answer is passed straight on as the bypass flag, so a retry only ever
            // happens with bypass set to true.
            boolean doCreate = Dialogs.displayChoiceDialog(HtmlUtils.html(sb.toString()),
                    "New Voucher! Create?", "Yes", "No", true);
            if (doCreate) {
                response = doCreate(uuidToCreate, doCreate);
                if (response == null) {
                    result = VoucherCreationResult.NO_RESPONSE;
                    return null;
                } else {
                    // After the retry, a reply with no voucher counts as REJECTED whatever its
                    // error, and a reply with a voucher counts as ACCEPTED.
                    if (response.getVoucher() == null) {
                        result = VoucherCreationResult.REJECTED;
                    } else {
                        result = VoucherCreationResult.ACCEPTED;
                    }
                    return response.getVoucher();
                }
            }
        } else {
            // An unapproved response with CANNOT_CREATE means the authority rejected the request; any other
            // unapproved response without a voucher is treated as an invalid ID.
            if (!response.isApproved()) {
                if (VoucherError.CANNOT_CREATE.equals(response.getError())) {
                    result = VoucherCreationResult.REJECTED;
                    return null;
                } else if (response.getVoucher() == null) {
                    result = VoucherCreationResult.INVALID;
                    return null;
                }
            }
        }
        // Otherwise accept the voucher carried by the response.
        result = VoucherCreationResult.ACCEPTED;
        // Reached by an approved reply, by an unapproved reply that has a voucher and an error
        // other than CANNOT_CREATE, and when the user declines the prompt; in that last case the
        // returned voucher is whatever the first reply carried.
        return response.getVoucher();
    }

    /**
     * Runs one create request under a progress dialog and returns the reply the task stored, which
     * may be null.
     */
    private VoucherResponse doCreate(String uuidToCreate, boolean bypass) {
        CreateVoucherTask task = new CreateVoucherTask(uuidToCreate, bypass);
        ProgressDialog.doProgressDialog(task);
        return task.getResponse();
    }

    private void displayNotFoundDialog(String UUID) {
        Dialogs.displayOkDialog(HtmlUtils.html("Voucher id " + HtmlUtils.boldColor(UUID, VoucherGrabber.HIGHLIGHT_COLOR) + " is not found!"),
                "Getting Voucher Unsuccessful");
    }

    /**
     * Example: an ID refused with CANNOT_CREATE leaves REJECTED, so the user sees the failure
     * dialog and a warning is logged with the ID; INVALID and NO_RESPONSE both show the not-found
     * dialog and differ only in the log text.
     */
    public void handleResult() {
        if (result != null) {
            switch(result) {
                case REJECTED:
                    Dialogs.displayOkDialog("A voucher for this ID could not be retrieved or created.", "Voucher Creation Failed");
                    OrderMate.LOG.warn("Voucher creation request was rejected: Authority rejected. Voucher ID: " + uuid);
                    break;
                case INVALID:
                    displayNotFoundDialog(uuid);
                    OrderMate.LOG.warn("Voucher creation request was rejected: invalid ID. Voucher ID: " + uuid);
                    break;
                case NO_RESPONSE:
                    displayNotFoundDialog(uuid);
                    OrderMate.LOG.warn("Voucher creation request was rejected: No authority for this ID, or no response from authority. Voucher ID: " + uuid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes its ID and bypass flag unchanged to createVoucher; doCreate reads the reply once the
     * progress dialog returns.
     */
    private class CreateVoucherTask extends AbstractTask {

        private VoucherResponse response;
        private String voucherUuid;
        private boolean bypassValidation;
        
        CreateVoucherTask(String id, boolean bypass) {
            voucherUuid = id;
            bypassValidation = bypass;
        }

        @Override
        public String getName() {
            return "Creating New Voucher";
        }

        @Override
        protected void performTask() throws Exception {
            response = VoucherAdministratorRMI.getInstance().createVoucher(voucherUuid, bypassValidation);
        }

        @Override
        protected int getTotalSubTasks() {
            return 0;
        }

        public VoucherResponse getResponse() {
            return response;
        }

    }

}
