/*
 * Shows a date-filtered list of finance transactions, one row per transaction, under a header row
 * whose columns line up with the rows because both use a GraphPaperLayout of COLS columns with the
 * same gaps. The search panel drives it: its propertyChanged signal runs refresh, which searches
 * inside an AbstractTask under a progress dialog and hands the results to the Swing event thread,
 * and its clearSearch signal runs reset. Each time the screen is displayed it resets, emptying the
 * list and resetting the search panel's dates to today. Each row panel keeps its transaction, so
 * pressing a row opens a popup report with the full details.
 */
package zennerex.gui.screens.transaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.HtmlReportPanel;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class WMFinanceTxnScreen extends AbstractScreen {
    /**
     * The nav bar's back signal, assigned in initNavBar and exposed so callers can leave the
     * screen.
     */
    public Signal back;
    private NavBar nav;
    /**
     * Created at field initialisation, before the constructor body, so initMainPanel can connect
     * to its signals.
     */
    private WMFinanceTxnSearchPanel searchPanel = new WMFinanceTxnSearchPanel();
    private RendererScrollPaneModel<FinanceTransaction> model;
    private CustomScrollPane scrolly;
    private JLabel statusLabel;
    private JPanel ui;
    /**
     * COLS is the grid width shared by the header and every row: spans 1+1+1+2+2+2+2 = 11. ROWS is
     * the number of rows shown per page.
     */
    private static final int COLS = 11;
    private static final int ROWS = 8;

    public WMFinanceTxnScreen() {

        initMainPanel();
        initNavBar();
    }

    private void initMainPanel() {

        ui = new JPanel(new BorderLayout());
        model = new RendererScrollPaneModel<FinanceTransaction>(new WMTxnRenderer());

        // Wires this screen's refresh and reset methods as the handlers for the search panel's two
        // signals.
        searchPanel.propertyChanged.connect(this, "refresh");
        searchPanel.clearSearch.connect(this, "reset");
        ui.add(searchPanel, BorderLayout.NORTH);

        JPanel centre = new JPanel(new BorderLayout());

        JPanel topPanel = new JPanel(new BorderLayout());
        // Same dimensions and gaps as WMTxnRendererPanel's layout; changing one without the other
        // misaligns the headers.
        JPanel headers = new JPanel(new GraphPaperLayout(new Dimension(COLS, 1), 10, 5));

        headers.setOpaque(false);
        topPanel.setBackground(Color.DARK_GRAY);

        headers.add(makeHeaderLabel("Date"),                 new Rectangle(0, 0, 1, 1));
        headers.add(makeHeaderLabel("Active?"),              new Rectangle(1, 0, 1, 1));
        headers.add(makeHeaderLabel("Unit"),                 new Rectangle(2, 0, 1, 1));
        // The last four columns each span two grid cells: Eftpos 3-4, Cash Drawer 5-6, Paid 7-8,
        // Total 9-10.
        headers.add(makeHeaderLabel("Eftpos"),               new Rectangle(3, 0, 2, 1));
        headers.add(makeHeaderLabel("Cash Drawer"),          new Rectangle(5, 0, 2, 1));
        headers.add(makeHeaderLabel("Paid Ex Surc Ex Tip"),  new Rectangle(7, 0, 2, 1));
        headers.add(makeHeaderLabel("Txn Total"),            new Rectangle(9, 0, 2, 1));

        topPanel.add(headers, BorderLayout.CENTER);
        // Pads the header on the right so it lines up with the list below, whose decorator sits on
        // the east and is always visible.
        topPanel.add(Box.createHorizontalStrut(40), BorderLayout.EAST);

        centre.add(topPanel, BorderLayout.NORTH);

        scrolly = new CustomScrollPane(model);
        // One column of rows, ROWS per page, matching the one-row-per-transaction layout.
        scrolly.setColumns(1);
        scrolly.setRowsPerPage(ROWS);
        scrolly.setDecorationLocation(DecoratorLocation.East);
        scrolly.setDecoratorAlwaysVisible(true);
        centre.add(scrolly, BorderLayout.CENTER);

        ui.add(centre, BorderLayout.CENTER);

        statusLabel = new JLabel();
        ui.add(statusLabel, BorderLayout.SOUTH);

    }

    private Component makeHeaderLabel(String heading) {

        // Wrapped as an HTML h5 heading, giving the header text a heading style.
        JLabel label = new JLabel(this.htmlifyHeading(heading));
        label.setHorizontalAlignment(SwingConstants.CENTER);

        return label;
    }

    private void initNavBar() {
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());

        back = nav.back;
        

    }

    public void reset() {

        // Clears the rows, then re-sets the model so the scroll pane redraws the empty list.
        model.setObjects(Collections.EMPTY_LIST);
        scrolly.setModel(model);
        // The search panel sets both dates to now and triggers a refresh, so a fresh search
        // normally follows the clear.
        searchPanel.reset();
    }

    @Override
    public void display() {
        super.display();
        // Every display starts from a cleared list and today's date range.
        reset();
    }

    @Override
    public JComponent getMainArea() {
        return ui;
    }

    public NavBar getNavBar() {
        return nav;

    }

    /**
     * Called from searchPanel.reset()
     */
    public void refresh() {
        AbstractTask searchTask = new AbstractTask() {

            @Override
            protected int getTotalSubTasks() {
                // The whole search counts as a single step for the progress dialog.
                return 1;
            }

            @Override
            protected void performTask() throws Exception {

                final List<FinanceTransaction> txns = searchPanel.getSearcher().search();

                // The model, scroll pane and status label are updated through invokeLater so the
                // changes happen on the Swing event thread; txns is final so the Runnable can
                // capture it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        model.setObjects(txns);
                        scrolly.setModel(model);
                        // Pluralises the count: 1 gives " 1 result", 0 gives " 0 results", 3 gives
                        // " 3 results".
                        statusLabel.setText(" " + txns.size() + " result" +
                                                (txns.size() == 1 ? "" : "s"));
                    }
                });


            }

            @Override
            public String getName() {
                return "Searching...";
            }
        };

        // Runs the task under a progress dialog titled with getName, "Searching...".
        ProgressDialog.doProgressDialog(searchTask);
    }

    private String htmlifyHeading(String text) {
        return "<html><h5>" + text + "</h5></html>";
    }

    private String htmlify(String text) {
        return "<html>" + text + "</html>";
    }

    /**
     * Builds the row panels and fills each one with its transaction. It also listens to the mouse
     * on every panel it creates, and only the press handler does any work.
     */
    class WMTxnRenderer implements Renderer<WMTxnRendererPanel, FinanceTransaction>,
                                                                                                   MouseListener {


        public WMTxnRenderer() {


        }

        public WMTxnRendererPanel createComponent() {
            WMTxnRendererPanel panel = new WMTxnRendererPanel();
            // One renderer instance listens to every row, so mousePressed finds the row through
            // the event source.
            panel.addMouseListener(this);
            return panel;
        }

        public void setupComponent(WMTxnRendererPanel component, FinanceTransaction txn, int index) {
            component.setTransaction(txn);
        }

        public void mouseClicked(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {
            WMTxnRendererPanel panel = (WMTxnRendererPanel)e.getSource();

            // A row with no transaction, such as an unused slot, ignores presses.
            if (panel.txn != null) {

                List<String> data = new ArrayList<String>();
                FinanceTransaction txn = panel.txn;

                addData(data, "Date", DateTimeUtils.getConsistent24HourReportDateFormat().format(txn.getCreationTime()));
                addData(data, "Type", txn.getType() + " - " + txn.getSubType().getLabel());

                // Only Eftpos transactions get an Eftpos line, showing "None" when no virtual
                // Eftpos is attached.
                if (txn instanceof EftposTransaction) {

                    addData(data, "Eftpos", ((EftposTransaction) txn).getVirtualEftpos() != null ? ((EftposTransaction) txn).getVirtualEftpos().toString() : "None");
                }

                addData(data, "Source", txn.getSource() == null ? "" : txn.getSource());
                addData(data, "CashDrawer", txn.getCashDrawer().getLabel());
                addData(data, "Terminal", txn.getTerminal().getLabel());
                addData(data, "User", txn.getUser().getLabel());


                // Debtor payments take precedence over a payoff group, and only the first debtor
                // payment's label is shown; with neither, the line is left out.
                if (!txn.getDebtorPayments().isEmpty()) {
                    addData(data, "Debtor", ((DebtorPayment) txn.getDebtorPayments().get(0)).getLabel());
                } else if (txn.getPayoffGroup() != null) {
                    addData(data, "Account", txn.getPayoffGroup().getAccount().getLabel());
                }


                addData(data, "Ref #", txn.getTransactionReference() == null ? "" : txn.getTransactionReference());
                addData(data, "Paid Ex Surcharge Ex Tip", txn.getPaidExSurchExTip().toString());
                addData(data, "Surcharge", txn.getSurcharge() != null ? txn.getSurcharge().toString() : "");
                addData(data, "Tip", txn.getTip() != null ? txn.getTip().toString() : "");
                addData(data, "Cashout", txn.getCashOut() != null ? txn.getCashOut().toString() : "");
                addData(data, "Paid", txn.getPaid().toString());
                addData(data, "Paid Ex Surcharge Inc Tip", txn.getPaidExSurchIncTip().toString());
                addData(data, "Txn Total", txn.getPaidTotal().toString());
                addData(data, "Tendered", txn.getTendered().toString());
                addData(data, "Change", txn.getChange().toString());

                // The title carries the transaction ID, with " (Inactive)" appended when isActive
                // is false.
                HtmlReportPanel report = new HtmlReportPanel("Finance Transaction " + txn.getID() + (txn.isActive() ? "" : " (Inactive)"));
                report.setListData(data);

                PopupWindow window = new PopupWindow();
                // The report popup offers only an OK button.
                window.setCancelButtonVisible(false);
                window.setOkButtonVisible(true);
                window.setComponent(report);
                window.start();

            }

        }

        public void mouseReleased(MouseEvent e) {

        }

        public void mouseEntered(MouseEvent e) {

        }

        public void mouseExited(MouseEvent e) {

        }


        private void addData(List<String> data, String title, String value) {

            // Each entry has a bold title and the value as given, e.g. ("Tip", "") becomes
            // "<b>Tip</b>: ".
            data.add("<b>" + title + "</b>: " + value);
        }

    }

    /**
     * One row of the list, laid out on the same COLS-wide grid as the header so each label sits
     * under its heading.
     */
    class WMTxnRendererPanel extends JPanel {

        private Font font = new Font("Monospaced", Font.PLAIN, 12);
        /**
         * Background colours: inactive rows get the darker grey, active rows the lighter one.
         */
        private Color DELETED = Color.DARK_GRAY;
        private Color ACTIVE = Color.GRAY;

        private JLabel dateLabel;
        private JLabel activeLabel;
        private JLabel subtypeLabel;
        private JLabel eftLabel;
        private JLabel cdLabel;

        private JLabel paidExLabel;
        private JLabel paidTotalLabel;
        private FinanceTransaction txn;

        public WMTxnRendererPanel() {

            this.setLayout(new GraphPaperLayout(new Dimension(COLS, 1), 10, 5));

            add(dateLabel = makeLabel(false),        new Rectangle(0, 0, 1, 1));
            add(activeLabel = makeLabel(false),      new Rectangle(1, 0, 1, 1));
            add(subtypeLabel = makeLabel(false),     new Rectangle(2, 0, 1, 1));
            add(eftLabel = makeLabel(false),         new Rectangle(3, 0, 2, 1));
            add(cdLabel = makeLabel(false),          new Rectangle(5, 0, 2, 1));
            add(paidExLabel = makeLabel(true),  new Rectangle(7, 0, 2, 1));
            add(paidTotalLabel = makeLabel(true),    new Rectangle(9, 0, 2, 1));
        }

        private JLabel makeLabel(boolean isNumber) {

            JLabel label = new JLabel();

            // Amount columns are right-aligned in a monospaced font so digits line up down the
            // list.
            if (isNumber) {
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setFont(font);
            } else {
                label.setHorizontalAlignment(SwingConstants.LEFT);
            }

            return label;
        }

        public void setTransaction(FinanceTransaction txn) {
            // Kept so the renderer's mousePressed can build the detail report for this row.
            this.txn = txn;

            if (txn != null) {

                dateLabel.setText(htmlify(DateTimeUtils.getConsistent24HourReportDateFormat().format(txn.getCreationTime())));

                // A row counts as active only when the system state equals "ACTIVE". Because the
                // literal comes first, a null state gives "No" instead of throwing.
                activeLabel.setText("ACTIVE".equals(txn.getSystemState()) ? "Yes" : "No");

                if ("ACTIVE".equals(txn.getSystemState())) {
                    setBackground(ACTIVE);
                } else {
                    setBackground(DELETED);
                }

                subtypeLabel.setText(htmlify(txn.getSubType().getLabel()));

                if (txn instanceof EftposTransaction) {

                    eftLabel.setText(((EftposTransaction) txn).getVirtualEftpos() != null ? htmlify(((EftposTransaction) txn).getVirtualEftpos().toString()) : "");
                } else {
                    eftLabel.setText("");
                }

                // Overrides the left alignment makeLabel gave this label, so the Eftpos text is
                // right-aligned.
                eftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                cdLabel.setText(htmlify(txn.getCashDrawer().getLabel()));

                paidExLabel.setText(txn.getPaidExSurchExTip().toString());
                paidTotalLabel.setText(txn.getPaidTotal().toString());
            } else {
                // A null transaction blanks every label, so an empty slot shows no text.
                dateLabel.setText("");
                activeLabel.setText("");
                subtypeLabel.setText("");
                eftLabel.setText("");
                cdLabel.setText("");

                paidExLabel.setText("");
                paidTotalLabel.setText("");
            }

        }

    }


}
