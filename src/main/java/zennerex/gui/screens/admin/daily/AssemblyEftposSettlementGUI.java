/*
 * Popup that runs a settlement on an Assembly Payments eftpos and shows the resulting report in a
 * text area that can be printed as an eftpos docket. Pressing settle builds an AssemblyEftpos for
 * the given device and checks that it is connected. It then starts a background thread that shows
 * a blocking progress panel, registers this window as the SPI event handler and requests the
 * settlement. Results come back through onAssemblyEvent: settle and enquiry events fill the text
 * area, each transaction event updates the progress label, and a finished event marks the
 * operation complete and closes the blocker.
 */
package zennerex.gui.screens.admin.daily;

import au.com.ordermate.util.StringUtils;

import com.assemblypayments.spi.model.SchemeSettlementEntry;
import com.assemblypayments.spi.model.Settlement;
import com.assemblypayments.spi.model.TransactionFlowState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposPrintProcessor;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.integration.eftpos.assembly.AssemblyEftpos;
import ordermate.integration.eftpos.assembly.AssemblyEftposFactory;
import ordermate.integration.eftpos.assembly.AssemblyEvent;
import ordermate.integration.eftpos.assembly.AssemblyEventHandler;
import ordermate.integration.eftpos.manager.DefaultIntegratedPaymentUI;
import ordermate.integration.eftpos.manager.EftposToolkit;
import ordermate.internationalization.Internationalization;
import ordermate.services.hardware.physical.eftpos.EftposPrintProcessorFactory;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * Displays the results of Assembly Payments (ASP) settlement transactions
 */
public class AssemblyEftposSettlementGUI
        extends PopupWindow
        implements ActionListener, AssemblyEventHandler
{
    private JTextArea textArea;
    private JPanel bottomPanel;
    private JButton settleButton;
    private JButton printButton;
    /**
     * Preferred size of the popup content in pixels; of the 400 height, the button row below keeps
     * 75.
     */
    private final int WIDTH = 600 ;
    private final int HEIGHT = 400;
    /**
     * Created once per window and used only by printSettlement.
     */
    private final EftposPrintProcessor printProcessor;
    private VirtualEftpos eftpos;
    /**
     * Replaced on each settle press; handleTransactionEvent uses it to mark the operation
     * complete, so it must be set before events arrive.
     */
    private AssemblyEftpos assembly;
    /**
     * Progress overlay shown while settling; its first child must stay the label, because
     * handleTransactionEvent reaches it through getComponent(0).
     */
    private JPanel blocker;
    private ZennerexGuiHandler guiHandler;


    /**
     * Constructs the AssemblyEftposSettlementGUI for the supplied eftpos
     * @param eftpos the eftpos that will access the settlement information
     */
    public AssemblyEftposSettlementGUI(VirtualEftpos eftpos)
    {
        this.eftpos = eftpos;
        this.printProcessor = EftposPrintProcessorFactory.createEftposPrintProcessor();
        initGUI();
        guiHandler = new ZennerexGuiHandler();
    }


    /**
     * Initialises the on screen GUI components
     */
    private void initGUI()
    {
        JPanel allComponentPanel = new JPanel();
        allComponentPanel.setLayout(new BorderLayout());
        allComponentPanel.setPreferredSize(new Dimension(WIDTH, HEIGHT));

        String titleBorderText = Internationalization.getLiteralFor( "SETTLEMENT_DETAILS");
        // The eftpos label is appended directly to the translated text, so any spacing between
        // them has to come from that text.
        titleBorderText  += eftpos.getLabel();

        JPanel topContainerPanel = new JPanel();
        topContainerPanel.setLayout(new BorderLayout());
        topContainerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1), titleBorderText, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

        textArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        topContainerPanel.add(scrollPane,BorderLayout.CENTER);

        bottomPanel = new JPanel();
        // With a fixed single row, the buttons that createButton adds share the width equally.
        bottomPanel.setLayout(new GridLayout(1,3,5,0));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Only the height is fixed at 75; the width is kept from the current preferred size.
        bottomPanel.setPreferredSize(new Dimension(bottomPanel.getPreferredSize().width, 75));
        settleButton = createButton(Internationalization.getLiteralFor( "SETTLE"));
        printButton = createButton(Internationalization.getLiteralFor( "PRINT"));

        allComponentPanel.add(topContainerPanel, BorderLayout.CENTER);
        allComponentPanel.add(bottomPanel, BorderLayout.SOUTH);

        setComponent(allComponentPanel);
        getNavBar().removeLeft(getNavBar().getCancelButton());

        blocker = new JPanel(new BorderLayout(20, 20));
        blocker.setPreferredSize(new Dimension(400,80));
        blocker.setBorder(new LineBorder(Color.BLACK));
        // Initial text only; handleTransactionEvent replaces it with each event's display message.
        JLabel progressLabel = new JLabel("Initiating Settlement") ;
        progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
        blocker.add(progressLabel, BorderLayout.CENTER);

    }

    private JButton createButton(String text)
    {
        JButton button = new JButton(text);
        // Both buttons share this window as their listener, and actionPerformed tells them apart
        // by identity.
        button.addActionListener(this);
        bottomPanel.add(button);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The cast holds because only buttons made by createButton register this listener.
        JButton source = (JButton) e.getSource() ;
        if (source==printButton)
        {
            printSettlement();
        }
        else if (source==settleButton)
        {
            initiateSettlementAction();
        }

    }

    /**
     * Handles the initiation of a ASP settlement
     */
    private void initiateSettlementAction()
    {
        // A new AssemblyEftpos is fetched on every press, with a toolkit wired to this window's
        // own gui handler.
        assembly = AssemblyEftposFactory.getAssemblyEftpos(
                new EftposToolkit(guiHandler, ZennerexSaveAccount.getInstance(), new DefaultIntegratedPaymentUI(guiHandler)
                ), eftpos);
        boolean isConnected = assembly.isConnected(Terminal.getLocalHost());
        // When the device is not connected, the press does nothing and no message is shown.
        if (!isConnected) return ;
        // Closes the blocker in case an earlier attempt left it showing, before the thread opens
        // it again.
        guiHandler.closeBlockingDialog(blocker);
        // The settlement request runs on a separate thread, so the Swing event thread is not held
        // while it is made.
        Runnable settler = new Runnable() {
            @Override
            public void run() {
                guiHandler.displayBlockingDialog(blocker);
                // The handler is registered before the settlement starts, so events from this
                // settlement reach this window.
                assembly.getContext().getAssemblyEftposSpi().setAssemblyEventHandler(AssemblyEftposSettlementGUI.this);
                String output =assembly.getContext().getAssemblyEftposSpi().initiateSettlementTxn();
                // Only a non-null return is treated as a failure and shown as the dialog text; on
                // null the flow carries on through events.
                if (output != null) {
                    // Something went wrong
                    guiHandler.closeBlockingDialog(blocker);
                    guiHandler.displayOkDialog("Cannot Initiate Settlement", output);
                }
            }
        };
        new Thread(settler).start();

    }

    /**
     * Handles the printing of the ASP settlement
     */
    private void printSettlement()
    {
        String fullSettlementString = textArea.getText();
        // Prints whatever the text area holds at the moment, so nothing useful prints until a
        // settlement result has been shown.
        printProcessor.printEftposDocket(fullSettlementString,null,false);
    }


    /**
     * Handles the different transaction events from the ASP eftpos
     * @param event a transaction event from the eftpos
     */
    private void handleTransactionEvent(AssemblyEvent<TransactionFlowState> event)
    {
        TransactionFlowState state = event.getEventDetails();
        // Enquiry and settle results are formatted the same way; other transaction types only
        // update the label and the finished check below.
        switch (state.getType()) {
            case SETTLEMENT_ENQUIRY:
                handleSettlement(state);
                break;
            case SETTLE:
                handleSettlement(state);
                break;
        }

        ((JLabel)blocker.getComponent(0)).setText(event.getEventDetails().getDisplayMessage());
        // Only a finished event releases the SPI operation and closes the blocker; intermediate
        // events leave it open.
        if (event.getEventDetails().isFinished()){
            assembly.getContext().getAssemblyEftposSpi().setOperationComplete();
            guiHandler.closeBlockingDialog(blocker);
        }
    }

    /**
     * Used to print a successful settlement
     * @param state the successful settlement details
     */
    private void printSuccessfulSettlementEnquiryReceipt(TransactionFlowState state)
    {
        String lineSeparator = System.getProperty("line.separator");
        // Collects one line per field and joins them with the platform line separator into the
        // text area.
        List<String> printerLines = new ArrayList<String>();

        // With no response nothing is written, and the text area keeps its previous contents.
        if (state.getResponse()!=null) {
            Settlement settleResponse = new Settlement(state.getResponse());
            printerLines.add("# Response: " + settleResponse.getResponseText());
            printerLines.add("# Merchant receipt:");
            printerLines.add(settleResponse.getMerchantReceipt().trim());
            printerLines.add("# Period start: " + settleResponse.getPeriodStartTime());
            printerLines.add("# Period end: " + settleResponse.getPeriodEndTime());
            printerLines.add("# Settlement time: " + settleResponse.getTriggeredTime());
            printerLines.add("# Transaction range: " + settleResponse.getTransactionRange());
            printerLines.add("# Terminal ID: " + settleResponse.getTerminalId());
            printerLines.add("# Total TX count: " + settleResponse.getTotalCount());
            // Values are divided by 100.0 for display, so a total of 12345 prints as 123.45.
            printerLines.add("# Total TX value: " + settleResponse.getTotalValue() / 100.0);
            printerLines.add("# By acquirer TX count: " + settleResponse.getSettleByAcquirerCount());
            printerLines.add("# By acquirer TX value: " + settleResponse.getSettleByAcquirerValue() / 100.0);
            printerLines.add("# SCHEME SETTLEMENTS:");
            Iterable<SchemeSettlementEntry> schemes = settleResponse.getSchemeSettlementEntries() ;
            // Each scheme entry is written using its string form.
            for (SchemeSettlementEntry s: schemes){
                printerLines.add("# "+ s);
            }

            textArea.setText(StringUtils.mergeWithSeparator(printerLines, lineSeparator));
        }
    }


    /**
     * Used to print a failed settlement receipt
     * @param state the failed settlement details
     */
    private void printFailedSettlementEnquiryReceipt(TransactionFlowState state) {
        String lineSeparator = System.getProperty("line.separator");
        List<String> printerLines = new ArrayList<String>();

        // The failure heading is always written, so a failed result with no response still
        // replaces the previous text.
        printerLines.add("# SETTLEMENT FAILED!");

        if (state.getResponse()!=null) {
            Settlement settleResponse = new Settlement(state.getResponse());
            printerLines.add("# Response: " + settleResponse.getResponseText());
            printerLines.add("# Error: " + state.getResponse().getError());

            printerLines.add("# Merchant receipt:");
            printerLines.add(settleResponse.getMerchantReceipt().trim());
        }

        textArea.setText(StringUtils.mergeWithSeparator(printerLines, lineSeparator));
    }


    /**
     * Handles the ASP settlement flow and prints the result
     * @param state the details of the complete settlement
     */
    private void handleSettlement(TransactionFlowState state)
    {
        // A success or failure rewrites the text area, while UNKNOWN is only logged and leaves it
        // unchanged.
        switch (state.getSuccess())
        {
            case SUCCESS:
                printSuccessfulSettlementEnquiryReceipt(state);
                break;

            case FAILED:
                printFailedSettlementEnquiryReceipt(state);
                break;
            case UNKNOWN:
                OrderMate.LOG.error("Settlement enquiry completed with UNKNOWN status");
                break;
        }
    }


    @Override
    public void onAssemblyEvent(AssemblyEvent event)
    {
        // For TRANSACTION_EVENT the details are passed on as a TransactionFlowState without any
        // check; every other event type is ignored.
        switch(event.getEventType())
        {
            case TRANSACTION_EVENT:
                handleTransactionEvent(event);
                break;
            default:
                break;
        }
    }
}
