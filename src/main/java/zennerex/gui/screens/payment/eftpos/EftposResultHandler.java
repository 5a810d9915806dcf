/*
 * Turns a finished EFTPOS result into dialogs for the operator and into transaction signals on the
 * controller. handleEftposAllGood and handleEftposNoGood decide whether the request's transaction
 * is added to or removed from its payable, and emit txnAdded or txnRemoved to match.
 * handleProblemStatus picks a dialog from the transaction status: failure, busy, not connected, or
 * quick eftpos unavailable. The busy and not-connected paths can open a popup offering an offline
 * retry, which ends by asking the controller to perform the transaction offline or by emitting
 * eftposFinished.
 */
package zennerex.gui.screens.payment.eftpos;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.hardware.eftpos.EftposStatus;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.eftpos.EftposLogger;
import ordermate.integration.eftpos.EftposResult;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

class EftposResultHandler {

    /**
     * Dialog title used when the result carries an explicit error message.
     */
    private static final String ERROR = "Error During Transaction";
    private final EftposController controller;
    private final GuiHandler guiHandler;

    public EftposResultHandler(EftposController controller, GuiHandler handler) {
        this.controller = controller;
        guiHandler = handler;
    }

    /**
     * Handles a successful result in two steps. First, a reversal whose transaction had a non-zero
     * cash out shows a refund notice saying the cash out part was not refunded. Then, a reversal
     * with a payable removes the reversed transaction from that payable and emits txnRemoved. Any
     * other success, including a reversal with no payable, emits txnAdded for the request's
     * transaction.
     */
    void handleEftposAllGood(EftposResult result) {
        EftposLogger.logMessage("EftposResultHandler.handleEftposAllGood method entered");
        // Price is compared with equals, so any cash out not equal to ZERO_DOLLAR, for example 20
        // dollars, adds the cash out note.
        if(result.getRequest().isReversal() && !result.getRequest().getTransaction().getCashOut().equals(Price.ZERO_DOLLAR)){
            StringBuilder message = new StringBuilder("<html>" + Internationalization.getLiteralFor("THE_TRANSACTION_HAS_BEEN_REFUNDED_SUCCESSFULLY") + "<p>");
            message.append("However, since Cash Out cannot be refunded,"
                    + "<br>the Cash Out amount <b>has not</b> been refunded.");
            message.append("</html>");
            EftposLogger.logMessage("EftposResultHandler.handleEftposAllGood method before refund complete message "+message);
            // display Refund complete dialog
            guiHandler.displayOkDialog(Internationalization.getLiteralFor("REFUND_COMPLETE"), message.toString());
            EftposLogger.logMessage("EftposResultHandler.handleEftposAllGood method after refund complete message ");
        }

        // if reversal and payable, remove the old payment from the payable.
        if (result.getRequest().isReversal() && result.getRequest().getPayable() != null) {
            result.getRequest().getPayable().removeFinanceTransaction(result.getRequest().getTransaction());
            controller.txnRemoved.emit(result.getRequest().getTransaction());
            // Compared by identity, so a distinct old transaction object is also removed and
            // signalled, while the same object is not removed or signalled twice.
            if(result.getRequest().getTransaction() != result.getOldEftposTransaction()){
                result.getRequest().getPayable().removeFinanceTransaction(result.getOldEftposTransaction());
                controller.txnRemoved.emit(result.getOldEftposTransaction());
            }
        } else {
            controller.txnAdded.emit(result.getRequest().getTransaction());
        }
        EftposLogger.logMessage("EftposResultHandler.handleEftposAllGood method completed");
    }

    /**
     * Handles a failed result. Dialogs appear only for blocking requests. An explicit error wins
     * over the status. CANCELLED shows its dialog only when isShowError is set. DECLINED and ERROR
     * show fixed messages, and any other status shows nothing. The payable clean-up that follows
     * runs whether or not the request was blocking.
     */
    void handleEftposNoGood(EftposResult result) {
        EftposLogger.logMessage("handleEftposNoGood : method entered ");
        // Use guiHandler to handle showing normal Eftpos error dialogs.
        if (result.getRequest().isBlocking()) {

            EftposLogger.logMessage("handleEftposNoGood : Blocking request ");

            EftposStatus status = result.getEftposStatus();
            EftposLogger.logMessage("handleEftposNoGood : before showing dialog");
            
            if (result.hasExplicitError()) {
                guiHandler.displayOkDialog(ERROR, HtmlUtils.html(result.getExplicitError()));
            } else if (status.equals(EftposStatus.CANCELLED)) {
                EftposLogger.logMessage("handleEftposNoGood : inside CANCELLED "+result.isShowError());
                if(result.isShowError()){
                   guiHandler.displayOkDialog(Internationalization.getLiteralFor("EFTPOS_CANCELLED"), HtmlUtils.html(Internationalization.getLiteralFor("THE_EFTPOS_TRANSACTION_WAS_CANCELLED_BY_THE_USER"))); 
                }
            } else if (status.equals(EftposStatus.DECLINED)) {
                EftposLogger.logMessage("handleEftposNoGood : inside DECLINED ");
                guiHandler.displayOkDialog(Internationalization.getLiteralFor("EFTPOS_DECLINED"), HtmlUtils.html(Internationalization.getLiteralFor("THE_EFTPOS_TRANSACTION_WAS_DECLINED_BY_THE_BANK")));
            } else if (status.equals(EftposStatus.ERROR)) {
                EftposLogger.logMessage("handleEftposNoGood : inside ERROR ");
                guiHandler.displayOkDialog(Internationalization.getLiteralFor("THE_EFTPOS_WAS_REJECTED_BY_THE_BANK"), HtmlUtils.html(Internationalization.getLiteralFor("THE_EFTPOS_TRANSACTION_WAS_REJECTED_BY_THE_BANK") + "<p>" + Internationalization.getLiteralFor("PLEASE_CONTACT_YOUR_EFTPOS_PROVIDER_FOR_FURTHER_INFORMATION")));
            }
            
            EftposLogger.logMessage("handleEftposNoGood : after dialog has been closed");
        }
      
        // For a failed payment, the payment's transaction is taken off the payable and txnRemoved
        // is emitted. A failed reversal leaves the payable as it was, so the original payment
        // stays recorded.
        if (!result.getRequest().isReversal() && result.getRequest().getPayable() != null) {
            result.getRequest().getPayable().removeFinanceTransaction(result.getRequest().getTransaction());
            controller.txnRemoved.emit(result.getRequest().getTransaction());
        }
        EftposLogger.logMessage("handleEftposNoGood : method completed");
    }

    /**
     * Chooses the dialog from the transaction status. FAILED shows the failure dialog only when
     * checkCorrectTerminal passes; that check shows its own dialog when it fails. NOT_PROCESSED is
     * handled only when no card type came back. Any other status, including NOT_PROCESSED with a
     * card type, shows nothing.
     */
    void handleProblemStatus(EftposResult result) {
        
        EftposLogger.logMessage("handleProblemStatus : method entered ");
        
        if (result.getTransactionStatus().equals(EftposTransaction.TransactionStatus.FAILED)) {
            // failure, stop now.
            if (checkCorrectTerminal(result)) {
                // show failure dialog to user, unless the wrong terminal was attached.
                showFailureDialog(result);
            }
        } else if (result.getTransactionStatus().equals(EftposTransaction.TransactionStatus.BUSY)) {
            showEftposBusyDialog(result);
        } else if (result.getTransactionStatus().equals(EftposTransaction.TransactionStatus.NOT_CONNECTED)) {
            showEftposNotConnectedDialog(result);
        } else if (result.getTransactionStatus().equals(EftposTransaction.TransactionStatus.NOT_PROCESSED) && result.getCardType() == null) {
            //If no card type returned, it most likely means no Eftpos has been
            //configured against the terminal.
            showCannotQuickEftpos(result);
        }
        EftposLogger.logMessage("handleProblemStatus : method completed ");
    }
    
    /**
     * The explicit error, when non-empty, is inserted between the heading and the fixed advice
     * text. The dialog title is a fixed English string, not a localised one.
     */
    void showFailureDialog(EftposResult result){
        
        EftposLogger.logMessage("showFailureDialog : method entered ");
        
        StringBuilder message = new StringBuilder("<html>The Eftpos Transaction has failed<br>");
        
        if (!StringUtils.isEmpty(result.getExplicitError())) {
            message.append(result.getExplicitError() + "<br><br>");
        }
        message.append("ZenneRex will not record this transaction,<br>")
                .append("and all previous dockets that may have printed<br>")
                .append("relating to this transaction are invalid.<br><br>")
                .append("Contact your Eftpos provider regarding the reason for the failure.</html>");
        guiHandler.displayOkDialog("Eftpos Transaction Failed", message.toString());
        
        EftposLogger.logMessage("showFailureDialog : method completed ");
        
    }
    
    void showCannotQuickEftpos(EftposResult result){
        EftposLogger.logMessage("showCannotQuickEftpos : method entered ");
        StringBuilder message = new StringBuilder("<html>Cannot perform a Quick Eftpos<br><br>")
                .append("No Eftpos has been configured for this terminal,<br>")
                .append("or the eftpos terminal cannot read the card type.");
        guiHandler.displayOkDialog(Internationalization.getLiteralFor("QUICK_EFTPOS_UNAVAILABLE"), message.toString());
        EftposLogger.logMessage("showCannotQuickEftpos : method completed ");
    }

    /**
     * The message names the label of the cash drawer the request's transaction belongs to. A
     * tipping adjustment gets only an OK dialog. Every other request gets the popup that can retry
     * the transaction offline.
     */
    void showEftposBusyDialog(EftposResult result) {
        
        EftposLogger.logMessage("showEftposBusyDialog : method entered ");
        
        StringBuilder message = new StringBuilder("<html>The Eftpos Terminal attached to CashDrawer:<br>")
                .append(result.getRequest().getTransaction().getCashDrawer().getLabel())
                .append("<br>appears to be busy, or it may not be connected.")
                .append("<br><br>Please ensure that the eftpos is connected,<br>and wait until the previous transaction is complete.")
                .append("<br>Alternatively try another terminal.</html>");
       
        
        if(!result.getRequest().isTippingAdjustment()) {
            EftposLogger.logMessage("showEftposBusyDialog : showing Offiline Enabled ");
            // offer to perform the transaction offline.
            doOfflineEnabledWindow(result, message.toString(), Internationalization.getLiteralFor("EFTPOS_BUSY"));
        } else {
            // tipping adjustment, just display the error
            EftposLogger.logMessage("showEftposBusyDialog : showing eftpos Busy dialog");
            guiHandler.displayOkDialog(Internationalization.getLiteralFor("EFTPOS_BUSY"), message.toString());
        }
        
        EftposLogger.logMessage("showEftposBusyDialog : method completed ");
    }

    void showEftposNotConnectedDialog(EftposResult result) {
        
        EftposLogger.logMessage("showEftposNotConnectedDialog : method entered ");
        
        StringBuilder message = new StringBuilder("<html>The Eftpos Terminal attached to CashDrawer:")
                .append(result.getRequest().getTransaction().getCashDrawer().getLabel())
                .append(" cannot be contacted.<br><br>Please check that it is connected, and that ")
                .append("all settings are correctly configured.</html>");
        
     
        // Offline is offered only when the request is not a tipping adjustment and its transaction
        // has a type. Otherwise a plain dialog is shown, and an explicit error replaces the built
        // message.
        if (!result.getRequest().isTippingAdjustment() && result.getRequest().getTransaction().getType() != null) {
            // offer to perform the transaction offline.
            EftposLogger.logMessage("showEftposNotConnectedDialog : showing Offiline Enabled ");
            doOfflineEnabledWindow(result, message.toString(), Internationalization.getLiteralFor("EFTPOS_NOT_CONNECTED"));
        } else { 
            if (result.hasExplicitError()) {
                EftposLogger.logMessage("showEftposNotConnectedDialog : EFTPOS Not Connected with explicit error");
               guiHandler.displayOkDialog(Internationalization.getLiteralFor("EFTPOS_NOT_CONNECTED"), result.getExplicitError());
            } else {
                EftposLogger.logMessage("showEftposNotConnectedDialog : EFTPOS Not Connected");
                guiHandler.displayOkDialog(Internationalization.getLiteralFor("EFTPOS_NOT_CONNECTED"), message.toString());
            }
        }
        EftposLogger.logMessage("showEftposNotConnectedDialog : method completed");
    }


    /**
     * The reason is placed inside the HTML message as given, so any markup it contains is
     * rendered.
     */
    void showEftposNotAllowedDialog(String reason, String title) {
        StringBuilder message = new StringBuilder("<html>That Eftpos transaction cannot be performed:<br><br>")
                .append(reason)
                .append("</html>");
        guiHandler.displayOkDialog(title, message.toString());
    }

    /**
     * Returns false only when the result reports a non-blank terminal ID, the manager's expected
     * ID for the request is non-blank, and the two differ after trimming. In that case it logs a
     * warning and shows a dialog first. Example: actual " T1 " and expected "T2" trim to T1 and
     * T2, so it returns false. A null or blank ID on either side returns true.
     */
    private boolean checkCorrectTerminal(EftposResult result) {
        if (result.getTerminalID() != null && result.getTerminalID().trim().length() > 0) {
            // the eftpos provider chose the terminal, but did they chose the correct one?
            String actualID = result.getTerminalID().trim();
            String expectedID = EftposManager.getInstance().getEftposTerminalID(result.getRequest());
         
            if (expectedID != null) {
                expectedID = expectedID.trim();
                if (expectedID.length() > 0 && !expectedID.equals(actualID)) {
                    String warning = "Eftpos transaction cannot be performed on incorrect eftpos terminal, expected:" + expectedID + " but was:" + actualID;
                    OrderMateLog.LOG.warn(warning);
                    guiHandler.displayOkDialog("Incorrect terminal attached", 
                            HtmlUtils.html(warning + "<br>"
                            + "Please connect the correct Eftpos terminal for future transactions."));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a popup whose only way to accept is the permission-guarded offline button, which calls
     * window.gotOk. If displayDialog reports ok, the controller performs the transaction offline,
     * using the request's reversal flag and payable. Otherwise eftposFinished is emitted, so the
     * screen can close without recording an eftpos transaction.
     */
    private void doOfflineEnabledWindow(final EftposResult result, String message, String title) {
        
        EftposLogger.logMessage("doOfflineEnabledWindow : method entered");
        
        final PopupWindow window = new PopupWindow();
        NavBar bar = window.getNavBar();
        // manually fix up ok/cancel buttons
        bar.removeRight(bar.getOkButton());
        bar.removeLeft(bar.getCancelButton());
        bar.addRight(bar.getCancelButton());
        bar.getCancelButton().setText(Internationalization.getLiteralFor("CANCEL"));
        
        // add OfflineEftpos Button
        JButton offlineBut = bar.constructButton(IconLoader.get("/zennerex/images/offlineEftpos.png"),
                Internationalization.getLiteralFor("PERFORM_OFFLINE"), "offlineEftpos");
        // The decorator, not the raw button, is what gets added to the bar, so the OFFLINE_EFTPOS
        // permission governs the button.
        StandardSecurityDecorator performOffline = new StandardSecurityDecorator(offlineBut, AllPermissions.OFFLINE_EFTPOS);        
        offlineBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                window.gotOk();
            }
        });

        // add Offline Security Decorator Button
        bar.addLeft(performOffline);

        JLabel label = Dialogs.createMessageLabel(message);
        window.setComponent(label);
        window.setText(title);
        
        boolean ok;
        
        EftposLogger.logMessage("doOfflineEnabledWindow : showing dialog");        
        // The boolean returned here alone decides between the offline transaction and
        // eftposFinished.
        ok = Dialogs.displayDialog(window, null, null);
        
        if (ok) {
            EftposTransaction txn = result.getRequest().getTransaction();
            controller.performOfflineTransaction(txn, result.getRequest().isReversal(), result.getRequest().getPayable());
        } else {
            // cancelled, so don't produce an eftpos transaction.
            controller.eftposFinished.emit(result.getRequest().getTransaction());
        }
        
        EftposLogger.logMessage("doOfflineEnabledWindow : method completed");
        
    }
}
