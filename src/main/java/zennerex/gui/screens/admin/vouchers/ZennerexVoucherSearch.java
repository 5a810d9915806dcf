/*
 * Admin screen for finding gift vouchers and viewing their transactions. It wraps a
 * VoucherSearchPanel in a ZennerexSearchPanel. Each propertyChanged from the form runs the shared
 * searcher and shows the results through VoucherRenderer, while clearSearch resets the filters and
 * lists the last active vouchers. Picking a result resyncs that voucher through
 * VoucherAdministratorRMI under a progress dialog and then opens its transactions report. If the
 * resync returns nothing, the report uses the unsynced copy.
 */
package zennerex.gui.screens.admin.vouchers;

import au.com.ordermate.guicore.task.AbstractGuiTask;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.queries.finance.voucher.VoucherQueries;
import ordermate.database.searchers.reports.vouchers.VoucherTransactionSearcher;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.integration.voucher.VoucherAdministratorRMI;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.voucher.VoucherRenderer;
import zennerex.gui.screens.search.ZennerexSearchPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.vouchers.ShowVoucherUtils;

public class ZennerexVoucherSearch extends AbstractScreen {
    public final Signal<GiftVoucherTransaction, ?, ?, ?, ?> selected = Signals.createSignal(GiftVoucherTransaction.class, "selected");
    /**
     * Exposes the nav bar's back signal to whoever shows this screen.
     */
    public Signal back;
    private ZennerexSearchPanel gui;
    private NavBar nav;
    private VoucherTransactionSearcher voucherSearcher;
    
    private VoucherRenderer renderer = new VoucherRenderer();
    /**
     * Built when the field is initialized, so it exists before initSearchPanel passes it as both
     * of ZennerexSearchPanel's first two arguments.
     */
    private VoucherSearchPanel voucherSearchPanel = new VoucherSearchPanel();
    
    public ZennerexVoucherSearch() {
        initSearchPanel();
        initNavBar();
    }

    private void initSearchPanel() {
        gui = new ZennerexSearchPanel(this.voucherSearchPanel, 
                                     this.voucherSearchPanel, 
                                     "_1_SEARCH_FOR_VOUCHER", 
                                     "_2_SELECT_VOUCHER", 
                                     new RendererScrollPaneModel(renderer, 1, 5), 
                                     "NO_VOUCHERS_FOUND", 
                                     GiftVoucherTransaction.class);
        
        // Shares the panel's searcher, so filters added by the panel apply to searches run here.
        this.voucherSearcher = this.voucherSearchPanel.getSearcher();
        this.voucherSearcher.setLimit(50);
        // Starts with zero-dollar vouchers hidden.
        this.voucherSearcher.setHideZeroDollarFilter(Boolean.TRUE);
        gui.setRenderer(renderer);
        gui.connectSignals(renderer.selected, Signals.createSignal());
        gui.selected.connect(this, "gotSelected");
        // Each change in the form reruns the search.
        this.voucherSearchPanel.propertyChanged.connect(this, "refresh");
        this.voucherSearchPanel.clearSearch.connect(this, "reset");
    }

    private void initNavBar() {
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        back = nav.back;
    }
    
    public void reset() {
        this.voucherSearcher.clearSearchFilterValues();
        // Set again after the filter values are cleared, so zero-dollar vouchers stay hidden.
        this.voucherSearcher.setHideZeroDollarFilter(Boolean.TRUE);
        this.gui.reset();

        // Repopulate the voucher list with the last active vouchers.
        List<GiftVoucherTransaction> vouchers = VoucherQueries.getLastActive(0, GiftVoucherTransaction.Properties.GIFT_VOUCHER, true);
        this.gui.setObjects(vouchers);
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    public void gotSelected(GiftVoucherTransaction voucherTxn) {
        RefreshVoucherTask refreshTask = new RefreshVoucherTask(voucherTxn.getGiftVoucher());
        // Runs the resync under a progress dialog, and getVoucher is read after it returns.
        ProgressDialog.doProgressDialog(refreshTask);
        GiftVoucher toDisplay = refreshTask.getVoucher();
        // A null result means the resync gave nothing back, so the screen warns and falls back to
        // the voucher held by the selected transaction.
        if (toDisplay == null) {
            Dialogs.displayOkDialog("The transactions shown for this voucher may be out of sync by up to 24 hours.", "Couldn't refresh voucher!");
            toDisplay = voucherTxn.getGiftVoucher();
        }

        new ShowVoucherUtils(toDisplay).showTransactionsReport();
    }
    
    public void refresh() {
        // Uses the limit of 50 and whatever filters the panel has added.
        List<GiftVoucherTransaction> vouchers = this.voucherSearcher.search();
        this.gui.setObjects(vouchers);
    }    
    
    /**
     * Resyncs one voucher by its unique ID. getVoucher returns the result, or the original voucher
     * if resyncVoucher threw before the assignment.
     */
    private class RefreshVoucherTask extends AbstractGuiTask {
        
        private GiftVoucher voucher;

        /**
         * Constructor.
         * 
         * @param toRefresh the voucher to resync
         */
        RefreshVoucherTask(GiftVoucher toRefresh) {
            this.voucher = toRefresh;
        }

        protected void doGuiTask() throws Exception {
            // Replaces the held voucher with the RMI result, which may be null.
            voucher = VoucherAdministratorRMI.getInstance().resyncVoucher(voucher.getUniqueId());
        }

        public String getName() {
            return "Resyncing voucher...";
        }

        protected int getTotalSubTasks() {
            return 0;
        }

        GiftVoucher getVoucher() {
            return voucher;
        }

    }
}
