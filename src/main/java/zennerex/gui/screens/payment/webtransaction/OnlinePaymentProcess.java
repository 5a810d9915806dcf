/*
 * Runs one online payment for an account from a point-of-sale screen. start looks up a remote
 * payment requestor and picks a configured payment request, asking the operator when there are
 * several. It then confirms an amount no greater than what the account owes, prompts for any
 * details the request marks as required, and sends the payment while a modal progress dialog
 * blocks. The background task stores its response in an atomic reference, which is read on return
 * to build a WebTransaction or to show a failure message. Either way the done signal then fires,
 * and getTransaction returns the new transaction or null.
 */
package zennerex.gui.screens.payment.webtransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.task.BasicTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.simplermi.SimpleRMI;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.onlinepayment.OnlinePaymentRequest;
import ordermate.integration.onlinepayment.OnlinePaymentRequestor;
import ordermate.integration.onlinepayment.OnlinePaymentResponse;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.swingx.JXDatePicker;

import zennerex.LoginManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

class OnlinePaymentProcess {
    /**
     * Written by the payment task and read by gotFinishedOnlinePayment after the modal dialog
     * closes; the atomic reference carries the value between those two threads, and null means no
     * usable response.
     */
    private final AtomicReference<OnlinePaymentResponse> onlineResponse = new AtomicReference<>();
    /**
     * Amount owed, read once in the constructor, so later changes to the account are not seen; it
     * is the ceiling that confirmPaymentAmount enforces.
     */
    private Price due;
    /**
     * May be null when constructed, in which case confirmPaymentAmount starts from the due amount;
     * afterwards it holds the operator's confirmed figure that is sent with the request.
     */
    private Price amount;
    private String paymentId;
    private String authCode;
    private Date expiryDate;
    private Date issueDate;
    private OnlinePaymentRequest request;
    private OnlinePaymentRequestor requestor;
    private final EventContext context;
    /**
     * Set only on a successful response; start resets it so a caller never reads a transaction
     * left from an earlier run.
     */
    private WebTransaction newTransaction;
    private Account account;

    boolean forceRequirements = false;
    /**
     * Emitted once for each request actually sent, after gotFinishedOnlinePayment has either built
     * the transaction or shown the failure; the early returns in start do not emit it.
     */
    Signal<?, ?, ?, ?, ?> done = Signals.createSignal();

    OnlinePaymentProcess(Price amount, Account theAccount, EventContext context) {
        this.amount = amount;
        account = theAccount;
        due = account.getDue();
        this.context = context;
    }

    void start() {
        newTransaction = null;
        // The account must already be persistent because its ID is sent with the payment request.
        if (!account.isPersistent()) {
            OrderMate.LOG.error("Cannot currently online pay with an unsaved account");
            Dialogs.displayOkDialog(
                "Please save the account first before requesting an online payment",
                "Save Account First"
            );
            return;
        }

        try {
            // Looks up the remote requestor by its registered name at the server terminal's
            // address; any exception here or in the steps below ends in the catch block.
            requestor = (OnlinePaymentRequestor) SimpleRMI.getObject(
                Terminal.getServerMateTerminal()
                    .getAddress(),
                "Online Payment Requestor",
                11100
            );
            if (requestor == null) {
                OrderMate.LOG.error("No Payment Requestor");
                Dialogs.displayOkDialog(
                    "Cannot contact Online Payment Processor, please see logs",
                    "No Payment Processor"
                );
                return;
            }

            // Each step can stop the flow: a null request or a cancelled amount prompt means
            // nothing is sent and done is not emitted.
            request = getRequest();
            if (request != null && confirmPaymentAmount()) {
                fillRequirements();
                startOnlineRequest(requestor);
            }
        }
        catch (Exception ex) {
            // Reached on any exception from the lookup or the remote calls, so the operator gets a
            // dialog instead of an unhandled exception; done is not emitted on this path.
            Dialogs.displayOkDialog(
                "Error with Online Payment Processor, please see logs",
                "Payment Processor Error"
            );
            OrderMate.LOG.error("Cannot contact payment requestor:", ex);
        }
    }

    /**
     * Returns null with a message when the requestor lists no requests, the only entry when there
     * is exactly one, and otherwise whatever the operator picks from the selection dialog.
     */
    private OnlinePaymentRequest getRequest() throws RemoteException {
        List<OnlinePaymentRequest> requests = requestor.getPaymentRequests();
        if (requests == null || requests.isEmpty()) {
            // something is wrong.  Let the user know.
            Dialogs.displayOkDialog(
                "There are no configured online payments. Please contact OrderMate",
                "No Online Payments"
            );
            return null;
        }
        else if (requests.size() == 1) {
            return requests.get(0);
        }
        else {
            for (OnlinePaymentRequest req : requests) {
                resolveIcon(req);
            }

            // more than 1 payment request, allow the operator to choose the correct one
            return (OnlinePaymentRequest) Dialogs.displaySelectionDialog(
                "Select the online payment provider",
                requests
            );
        }
    }

    private void resolveIcon(OnlinePaymentRequest request) {
        // eventually resolve an icon for the request
    }

    /**
     * Prompts repeatedly until the operator enters an amount not above due, or cancels. With 20.00
     * due and 25.00 entered, the over-pay message shows and the prompt reopens pre-filled with
     * 25.00, because amount was already replaced; entering 15.00 then returns true with amount set
     * to 15.00.
     */
    private boolean confirmPaymentAmount() {
        if (amount == null) {
            amount = due;
        }

        boolean good = true;
        do {
            good = true;
            double price = Dialogs.getPriceDouble(
                "To Pay with " + request.getLabel(),
                amount.doubleValue()
            );
            // Double.MIN_VALUE is the result this code treats as a cancelled prompt, which
            // abandons the payment.
            if (price == Double.MIN_VALUE) {
                return false;
            }

            amount = new Price(price, 0.01);
            if (amount.greaterThan(due)) {
                Dialogs.displayOkDialog(
                    amount + " is greater than due amount, " + due,
                    "Cannot over pay"
                );
                good = false;
            }
        } while (!good);

        return true;
    }

    /**
     * Fields the request does not require stay null and are sent to the requestor as null.
     */
    private void fillRequirements() {
        paymentId = getText(request.isPaymentIdRequired(), "Payment / Account ID:");
        authCode = getText(request.isAuthCodeRequired(), "Auth Code:");
        expiryDate = getDate(request.isExpiryDateRequired(), "Expiry Date ");
        issueDate = getDate(request.isIssueDateRequired(), "Issue Date ");
    }

    /**
     * Runs the prompt through invokeAndWait so the answer exists before returning; gives null when
     * the field is not required, and also when the prompt throws, after logging the error.
     */
    private String getText(boolean required, final String title) {
        if (required) {
            final AtomicReference<String> ref = new AtomicReference<>();
            try {
                SwingUtilities.invokeAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            ref.set(Dialogs.getString(title, ""));
                        }
                    }
                );
            }
            catch (Exception ex) {
                OrderMate.LOG.error("Cannot get Text for online payment", ex);
            }

            return ref.get();
        }
        return null;
    }

    /**
     * Reuses getText for input and parses it with the pattern dd-MM-yyyy; empty input gives null,
     * and so does text that fails to parse, with a warning logged.
     */
    private Date getDate(boolean required, final String title) {
        if (required) {
            String dateText = getText(required, title);
            if (!StringUtils.isEmpty(dateText)) {
                try {
                    return new SimpleDateFormat("dd-MM-yyyy").parse(dateText);
                }
                catch (Exception ex) {
                    OrderMate.LOG.warn("Cannot parse date: " + dateText, ex);
                }
            }
        }
        return null;
    }

    private void startOnlineRequest(final OnlinePaymentRequestor requestor) {
        // Cleared first so a response from an earlier attempt cannot be taken for this one's.
        onlineResponse.set(null);
        OrderMate.LOG.info("Beginning Online Payment request for " + amount + " to " + request.getLabel() + " appId " + request
            .getAppId() + " linkId " + request.getProviderLinkId());
        final JDialog onlinePaymentDialog = new JDialog();
        onlinePaymentDialog.setUndecorated(true);
        onlinePaymentDialog.setModal(true);
        onlinePaymentDialog.setAlwaysOnTop(true);
        // The terminal ID sent to the requestor comes from the login event context, while the
        // transaction built later uses the context passed to the constructor.
        final EventContext eventContext = LoginManager.getEventContext();
        // The task body stores only non-null responses, so a null reply and a RemoteException both
        // leave the reference empty and end as a failure.
        Task onlineTask = new BasicTask(
            "Requesting Payment...",
            1,
            new Runnable() {
                @Override
                public void run() {
                    try {
                        // The confirmed amount is set on the shared request object just before
                        // sending, so the requestor sees the figure the operator accepted.
                        request.setAmount(amount);
                        OnlinePaymentResponse response = requestor.requestPayment(
                            request,
                            eventContext.getTerminal()
                                .getID(),
                            account.getID(),
                            paymentId,
                            authCode,
                            expiryDate,
                            issueDate
                        );
                        if (response != null) {
                            OrderMate.LOG.info("Got Payment Response:" + response.isSuccess());
                            onlineResponse.set(response);
                        }
                    }
                    catch (RemoteException ex) {
                        OrderMate.LOG.error("Problem making Online Payment", ex);
                    }
                }
            }
        );
        ProgressDialog pd = ProgressDialog.createProgressDialog(onlinePaymentDialog, onlineTask);
        JPanel buttonHolder = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton cancelButton = new JButton("Cancel Request");
        buttonHolder.add(cancelButton);
        OrderMateTheme.setupTouchScreenButton(cancelButton);
        cancelButton.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Asks the requestor to cancel the same request object that the task sent;
                    // whatever the task stored is still read after the dialog closes.
                    try {
                        requestor.requestCancel(request);
                    }
                    catch (RemoteException ex) {
                        OrderMate.LOG.error("Cannot cancel payment request:", ex);
                    }
                }
            }
        );
        pd.add(buttonHolder);
        pd.start(false);
        onlinePaymentDialog.setLocationRelativeTo(ScreenResource.getTarget());
        pd.setVisible(true);
        // The modal dialog returns once the task has ended, so its result is taken here, on the
        // event thread rather than the task's.
        gotFinishedOnlinePayment();
    }

    /**
     * Runs when the modal dialog returns. On success it finds or creates the FinanceUnit named by
     * the response and records the amount the response reports, which can differ from the amount
     * requested; otherwise it shows the response's reason or a fallback message.
     */
    void gotFinishedOnlinePayment() {
        OrderMate.LOG.info("Finished Online Payment " + onlineResponse.get());
        OnlinePaymentResponse response = onlineResponse.get();
        if (response != null && response.isSuccess()) {
            FinanceUnit type = FinanceUnit.getUnitForName(response.getUnit());
            // Unknown unit names are created on the spot: with the type that financeUnitTypeMap
            // holds for that name when present, otherwise as the web type.
            if (type == null) {
                if (FinanceUnit.financeUnitTypeMap.keySet()
                    .contains(response.getUnit())) {
                    type = FinanceUnit.createUnit(
                        (FinanceUnit.FinanceUnitType) FinanceUnit.financeUnitTypeMap.get(response.getUnit()),
                        response.getUnit(),
                        false
                    );
                }
                else {
                    type = FinanceUnit.createUnit(
                        FinanceUnit.WEB_TYPE,
                        response.getUnit(),
                        false
                    );
                }
            }
            // The response amount is converted to a Price through its string form.
            Price finalAmount = new Price(
                response.getAmount()
                    .toString()
            );
            newTransaction = new WebTransaction(
                context.getUser(),
                context.getTerminal(),
                finalAmount,
                Price.ZERO_DOLLAR,
                context.getTerminal()
                    .getAssignedCashDrawer(context.getUser()),
                type,
                context.getShift()
            );
            newTransaction.setTransactionReference(response.getTxnReference());
            newTransaction.setSource(response.getSource());
        }
        else {
            // A missing response and a response with an empty reason both end up showing the
            // fallback text.
            String reason = response == null ? null : response.getReason();
            if (StringUtils.isEmpty(reason)) {
                reason = "Please see logs";
            }
            Dialogs.displayOkDialog(reason, "Online Payment Failed");
        }

        // Reset before emitting so listeners cannot read a stale response; the outcome stays
        // available through getTransaction.
        onlineResponse.set(null);
        done.emit();
    }

    WebTransaction getTransaction() {
        return newTransaction;
    }

    /**
     * Input panel that shows only the fields the current request requires, one per row, on a 10 by
     * 6 grid.
     */
    private class WebPaymentReqPanel extends JPanel implements ActionListener {
        private JButton paymentIdButton;
        private JButton authCodeButton;
        private JXDatePicker issueDateField;
        private JXDatePicker expiryDateField;

        private WebPaymentReqPanel() {
            super();
            setupComponents();
        }

        private void setupComponents() {
            paymentIdButton = new JButton("");
            authCodeButton = new JButton("");
            expiryDateField = new JXDatePicker();
            issueDateField = new JXDatePicker();

            setLayout(new GraphPaperLayout(10, 6));

            // labels
            Font thicker = OrderMateTheme.getMediumFont();
            JLabel paymentLabel = new JLabel("Payment / Account ID");
            paymentLabel.setFont(thicker);
            JLabel authLabel = new JLabel("Authorisation Code");
            authLabel.setFont(thicker);
            JLabel expiryLabel = new JLabel("Expiry Date");
            expiryLabel.setFont(thicker);
            JLabel issueLabel = new JLabel("Issue Date");
            issueLabel.setFont(thicker);

            // Rows start at 1 and each required field takes the next row, so with only the auth
            // code and expiry date required they land on rows 1 and 2; labels span columns 1 to 3
            // and inputs span columns 4 to 8.
            int count = 1;
            if (request.isPaymentIdRequired()) {
                paymentIdButton.addActionListener(this);
                add(
                    paymentLabel,
                    new Rectangle(1, count, 3, 1)
                );
                add(
                    paymentIdButton,
                    new Rectangle(4, count, 5, 1)
                );
                ++count;
            }

            if (request.isAuthCodeRequired()) {
                authCodeButton.addActionListener(this);
                add(
                    authLabel,
                    new Rectangle(1, count, 3, 1)
                );
                add(
                    authCodeButton,
                    new Rectangle(4, count, 5, 1)
                );
                ++count;
            }

            if (request.isExpiryDateRequired()) {
                add(
                    expiryLabel,
                    new Rectangle(1, count, 3, 1)
                );
                add(
                    expiryDateField,
                    new Rectangle(4, count, 5, 1)
                );
                ++count;
            }

            if (request.isIssueDateRequired()) {
                add(
                    issueLabel,
                    new Rectangle(1, count, 3, 1)
                );
                add(
                    issueDateField,
                    new Rectangle(4, count, 5, 1)
                );
                ++count;
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The button's own text serves both as the prompt's default and as the place the
            // entered value is kept.
            if (e.getSource() == paymentIdButton) {
                String payId = Dialogs.getString("Payment / Account ID", paymentIdButton.getText());
                paymentIdButton.setText(payId);
            }
            else if (e.getSource() == authCodeButton) {
                String auth = Dialogs.getString("Auth Code ", authCodeButton.getText());
                authCodeButton.setText(auth);
            }
        }
    }
}
