/*
 * Collects a gift voucher ID from the user, either typed into a voucher keypad dialog or delivered
 * by a scan signal while that dialog is open, and fetches the matching voucher. start resets its
 * state, connects to the scan signal and turns the input adapter's parsing off, runs the dialog,
 * then reverses both steps before looking the voucher up. The scan handler, the keypad and the
 * auto-create button all write to the shared voucher, voucherId and result fields, which start
 * reads afterwards. getScannedString and wasCancelled report the outcome once start has returned.
 */
package zennerex.gui.screens.ordering.giftvoucher;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.VoucherError;
import ordermate.database.integration.giftvoucher.GiftVoucherConfiguration;
import ordermate.database.queries.finance.voucher.VoucherQueries;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeyboardDialog;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class VoucherGrabber {

    private enum VoucherRetrievalResult {
        SUCCESS,
        FAILED,
        CANCELLED,
        UNLICENSED,
        UNRECOGNISED_ID,
        INVALID_INPUT
    }

    private KeyboardDialog voucherIdKeypad;
    private final boolean active;
    /**
     * Colour name handed to HtmlUtils for highlighted IDs; VoucherCreator uses it as well.
     */
    public static final String HIGHLIGHT_COLOR = "green";
    private GiftVoucher voucher;
    private String voucherId;
    /**
     * Holds the open entry dialog only while retrieveVoucherId runs; performAutoCreateRequest
     * cancels the dialog through this field.
     */
    private PopupWindow keyboardDialog;
    /**
     * Emitted by the auto-create button and connected to gotAutoCreate in the constructor.
     */
    public Signal autoCreatePressed = Signals.createSignal();
    private static final String CANNOT_GENERATE = Internationalization.getLiteralFor("CANNOT_GENERATE_VOUCHER");
    private static final String CANNOT_GENERATE_EXPL = Internationalization.getLiteralFor("CANNOT_GENERATE_VOUCHER_EXPL");
    private static final String SELECT_PROVIDER = Internationalization.getLiteralFor("SELECT_VOUCHER_PROVIDER");
    private static final String AUTO_CREATE = Internationalization.getLiteralFor("AUTO_CREATE_VOUCHER");
    /**
     * Set by gotVoucherScanned so that start treats a scan as confirmation even when the dialog
     * did not end with OK.
     */
    private boolean gotScannedInput;
    private VoucherRetrievalResult result;
    boolean canAutoCreate = true;

    public VoucherGrabber(boolean allowAutoCreate) {
        this.canAutoCreate = allowAutoCreate;
        active = true;
        voucherId = "";
        voucherIdKeypad = new VoucherKeyboardDialog(Internationalization.getLiteralFor("VOUCHER_ID") + ":");
        autoCreatePressed.connect(this, "gotAutoCreate");
    }

    // This will be null if the customer has cancelled the dialog for this.
    public GiftVoucher start() {
        // Cleared first so a voucher or ID from a previous run cannot carry into this one.
        voucher = null;
        voucherId = "";
        gotScannedInput = false;
        if (active) {
            preVoucherRetrieval();
            boolean clickedOk = retrieveVoucherId();
            // Runs whether or not the dialog ended with OK, so the scan link is always removed and
            // input parsing turned back on.
            postVoucherRetrieval();
            if (clickedOk || gotScannedInput) {
                // A scan has already done its own lookup, so a second lookup happens for typed
                // input or when the scan found nothing; an empty ID is never looked up.
                if (voucher == null && !StringUtils.isEmpty(voucherId)) {
                    setGiftVoucher(voucherId);
                }
                result = (voucher == null ? VoucherRetrievalResult.FAILED : VoucherRetrievalResult.SUCCESS);
                return voucher;
            } else {
                result = VoucherRetrievalResult.CANCELLED;
                return null;
            }
        } else {
            Dialogs.displayOkDialog(HtmlUtils.html(HtmlUtils.boldColor("Gift vouchers are not Licensed at this site.", HIGHLIGHT_COLOR)), "Vouchers Unlicensed");
            result = VoucherRetrievalResult.UNLICENSED;
            return null;
        }
    }

    private void preVoucherRetrieval() {
        linkToVoucherScan(true);
        ZenneRexInputAdapter.getInstance().enableInputParsing(false);
    }

    private void postVoucherRetrieval() {
        linkToVoucherScan(false);
        ZenneRexInputAdapter.getInstance().enableInputParsing(true);
    }

    public void gotVoucherScanned(String scannedVoucherId) {
        gotScannedInput = true;
        // Stops the window two parents above the keypad, so the entry dialog closes as soon as a
        // scan arrives.
        ScreenResource.stopWindow((JComponent)voucherIdKeypad.getParent().getParent());
        if (scannedVoucherId != null) {
            voucherId = scannedVoucherId.trim();
        }
        // A null scan keeps the old voucherId but looks up null, so voucher ends up null and the
        // result is FAILED.
        setGiftVoucher(scannedVoucherId != null ? voucherId : null);
        result = voucher == null ? VoucherRetrievalResult.FAILED : VoucherRetrievalResult.SUCCESS;
    }

    private boolean retrieveVoucherId() {
        keyboardDialog = Dialogs.createDialog(voucherIdKeypad, Internationalization.getLiteralFor("ENTER_THE_VOUCHER_ID"), "OK", "Cancel", true, true, true);
        // Places the auto-create button just left of OK on the right side by removing OK and
        // adding it back after the new button.
        if (canAutoCreate) {
            JButton autoCreate = keyboardDialog.getNavBar().constructButton(
                    IconLoader.get("/zennerex/guikit/images/print.png"),
                    AUTO_CREATE,
                    "autoCreate", autoCreatePressed);
            JButton ok = keyboardDialog.getNavBar().getOkButton();
            keyboardDialog.getNavBar().removeRight(ok);
            keyboardDialog.getNavBar().addRight(autoCreate);
            keyboardDialog.getNavBar().addRight(ok);
        }

        if (keyboardDialog.start()) {
            voucherId = voucherIdKeypad.getValue();
            if (voucherId != null) {
                voucherId = voucherId.trim();
            }
            keyboardDialog = null;
            return true;
        } else {
            keyboardDialog = null;
            // A dialog that ended by cancel still counts as confirmed when voucher is already set,
            // which is how a scanned or auto-created voucher survives the dialog closing.
            return voucher != null;
        }
    }

    public String getScannedString() {
        return voucherId;
    }

    public boolean wasCancelled() {
        return result == VoucherRetrievalResult.CANCELLED;
    }

    /**
     * Fetches under a progress dialog and afterwards only warns: a voucher with transactions but
     * no expiry date, or one already past expiry, stays in voucher and is still returned.
     */
    private void setGiftVoucher(String voucherId) {
        FetchVoucherTask fetchVoucherTask = new FetchVoucherTask(voucherId);
        ProgressDialog.doProgressDialog(fetchVoucherTask);
        voucher = fetchVoucherTask.getGiftVoucher();
        if (voucher == null) {
            return;
        }
        Date voucherDate = voucher.getExpiryDateTime();

        // A voucher with transactions but no expiry date is reported as an error
        if (!voucher.getTransactions().isEmpty() && voucherDate == null) {
            Dialogs.displayOkDialog("The gift card: " + voucher.getUniqueId() + " has NO expiry date /time  or NO transaction records in the system", "Gift Card Error");
            return;
        }
        Date currentDate = new Date();
        // Example: an expiry of yesterday makes after() true, so the expired dialog is shown; a
        // null expiry is never treated as expired.
        if (voucherDate != null && currentDate.after(voucherDate)) {
            Dialogs.displayOkDialog("The gift card: " + voucher.getUniqueId() + " has expired on " + DateTimeUtils.formatDateForDisplay(voucher.getExpiryDateTime()),
                    "Gift Card expired");
        }
    }


    /**
     * Connected only for the span of the entry dialog, so scans before or after it do not reach
     * this instance.
     */
    private void linkToVoucherScan(boolean connect) {
        if (connect) {
            ZenneRexInputAdapter.getInstance().voucherScanned.connect(this, "gotVoucherScanned");
        } else {
            ZenneRexInputAdapter.getInstance().voucherScanned.disconnect(this);
        }
    }

    /**
     * No provider shows the explanation dialog, exactly one is used directly, and several open a
     * selection dialog where closing without a choice does nothing.
     */
    void gotAutoCreate() {
        List<GiftVoucherConfiguration> providers = VoucherQueries.getActiveAutogenVoucherProviders();
        if (providers.isEmpty()) {
            Dialogs.displayOkDialog(CANNOT_GENERATE_EXPL, CANNOT_GENERATE);
        } else if (providers.size() == 1) {
            performAutoCreateRequest(providers.get(0));
        } else if (providers.size() > 1) {
            Object selected = Dialogs.displaySelectionDialog(SELECT_PROVIDER, providers);
            if (selected != null) {
                performAutoCreateRequest((GiftVoucherConfiguration) selected);
            }
        }
    }

    private void performAutoCreateRequest(GiftVoucherConfiguration config) {
        // The entry dialog is cancelled first, so retrieveVoucherId reports confirmation only if
        // the request below sets voucher.
        keyboardDialog.gotCancel();
        AutoGenerateVoucherTask task = new AutoGenerateVoucherTask(config);
        ProgressDialog.doProgressDialog(task);
        // A null reply shows nothing and leaves voucher null; a refused reply shows its own
        // description, or a default text when it has none, titled with its error's explanation.
        if (task.getResponse() != null && task.getResponse().isApproved()) {
            voucher = task.getResponse().getVoucher();
        } else if (task.getResponse() != null) {
            String description = task.getResponse().getDescription() != null ? task.getResponse().getDescription() :
                    VoucherError.CANNOT_GENERATE.getExplanation() + " Please try again, or contact OrderMate technical support.";
            Dialogs.displayOkDialog(description, task.getResponse().getError().getExplanation());
        }
    }

}
