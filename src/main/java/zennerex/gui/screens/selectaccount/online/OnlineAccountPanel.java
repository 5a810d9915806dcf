/*
 * Shows online accounts in a four-column grid, with a search control in the first column and a
 * scroll pane of account buttons in the other three. A refresh runs the search control's searcher
 * on a new background thread and keeps only the OnlineAccount results. It then hands them back to
 * the event dispatch thread to fill the scroll pane model. A click on a rendered account goes
 * through gotSelected to the selectedAccount signal. lastRefresh and refreshRunning are written
 * only on the event dispatch thread, which is how one search at a time is enforced.
 */
package zennerex.gui.screens.selectaccount.online;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.Displayable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.sales.Account;
import ordermate.database.sales.OnlineAccount;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.AccountSearchControl;

public class OnlineAccountPanel extends JPanel implements Refreshable {

    /**
     * Emits the Displayable picked in the scroll pane, which is whatever the renderer's selected
     * signal delivered to gotSelected.
     */
    public Signal selectedAccount = Signals.createSignal(Account.class, "selected");
    public final String tabName = "Online";
    private static final int ACCOUNT_PANEL_ROWS = 5;
    private static final int ACCOUNT_PANEL_COLS = 3;
    /**
     * The accounts model
     */
    private RendererScrollPaneModel<OnlineAccount> accounts;
    private CustomScrollPane accountsPane;
    private AccountSearchControl searchControl;

    public OnlineAccountPanel() {
        // Grid of 4 columns by 1 row with no gaps; the Rectangles passed to add below are cells in
        // this grid.
        super(new GraphPaperLayout(new Dimension(4, 1), 0, 0));

        //Setup Scroll Panelet model
        DisplayableRenderer renderer= new OnlineAccountRenderer();
        // The handler is named by string, so renaming gotSelected means changing this string as
        // well.
        renderer.selected.connect(this, "gotSelected");
        // The model lays buttons out as ACCOUNT_PANEL_COLS by ACCOUNT_PANEL_ROWS, that is 3 across
        // and 5 down.
        accounts = new RendererScrollPaneModel<OnlineAccount>((Renderer) renderer, ACCOUNT_PANEL_COLS, ACCOUNT_PANEL_ROWS);

        // Scroll Panelet Search Control
        OnlineAccountSearchControl onlineAccountSearchControl = new OnlineAccountSearchControl(this);
        // When drivers cannot be assigned for online settlement, the search ignores delivery state
        // (see OnlineAccountSearchControl.getBaseQuery).
        onlineAccountSearchControl.setIgnoreDeliverable(!SystemProperty.getInstance().canAssignDriver(DriverAssignmentSettlementType.ONLINE));
        this.searchControl = onlineAccountSearchControl;
        
        // Accounts Scroll Panelet
        accountsPane = new CustomScrollPane(accounts);
        accountsPane.setEmptyMessage("There are no Online orders");

        // The search panel takes column 0 and the scroll pane spans columns 1 to 3.
        add(this.searchControl.getSearchPanel(), new Rectangle( 0, 0, 1, 1) );
        add(accountsPane, new Rectangle( 1, 0, 3, 1) );
    }

    public void gotSelected(Displayable obj) {
        selectedAccount.emit(obj);
    }
    
    public AccountSearchControl getSearchControl(){
        return searchControl;
    }
    
    /**
     * Minimum gap in milliseconds, measured from when the last result was applied rather than when
     * its search started.
     */
    private static final long SPAM_REFRESH_BLOCK = 2000;
    private long lastRefresh = 0;
    private boolean refreshRunning = false;
    
    @Override
    public void refresh() {
        
        // For example, if the last result was applied at t=10000, calls before t=12000 return at
        // once; lastRefresh starts at 0, so the first call always passes this check.
        if (System.currentTimeMillis() - lastRefresh < SPAM_REFRESH_BLOCK) {
            return;
        }
        
        // Calls from other threads are dropped, not queued, so a caller off the event dispatch
        // thread gets no refresh at all.
        if (!SwingUtilities.isEventDispatchThread()) {
            return;
        }
        
        // Only one background search runs at a time.
        if (refreshRunning) {
            return;
        }
        
        searchControl.refresh();
        Runnable runnable = new Runnable() {

            public void run() {
                final List<Account> accountSearchResults;
                try {
                    // The search runs on the worker thread, so the event dispatch thread is not
                    // blocked while it runs.
                    accountSearchResults = searchControl.getSearcher().search();
                } catch (RuntimeException e) {
                    // On failure the flag is cleared on the event dispatch thread so later
                    // refreshes can start, and lastRefresh is left unchanged so the next call is
                    // not throttled; the exception then ends the worker thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            refreshRunning = false;
                        }
                    });
                    throw e;
                }
                // Results that are not OnlineAccount instances are dropped, because the model
                // holds only OnlineAccount.
                final List<OnlineAccount> toSetOnScrollPane = new ArrayList<OnlineAccount>();
                for (Account acc : accountSearchResults) {
                    if (acc instanceof OnlineAccount) {
                        toSetOnScrollPane.add((OnlineAccount) acc);
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Results are thrown away if the panel is no longer showing, but the
                        // timestamp and the flag are still updated.
                        if (isShowing()) {
                            accounts.setObjects(toSetOnScrollPane);
                        }
                        lastRefresh = System.currentTimeMillis();
                        refreshRunning = false;
                    }
                });
            }
        };
        // Set on the event dispatch thread before the worker starts, so a refresh queued right
        // after this one sees it and returns.
        refreshRunning = true;
        new Thread(runnable).start();
    }


    
}
