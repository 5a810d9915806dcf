/*
 * Shows the paid accounts from roughly the last week in a scrolling list and passes on whichever
 * one the user picks. The constructor narrows two searchers to the given terminals and account
 * types: one over account transactions and one over debtor payments. updateList then gives both a
 * fresh date window, runs them, merges the results and drops any account with money still due. A
 * click in the renderer goes through gotAccount and out on accountSelected.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.searchers.sales.AccountResultsSorter;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.database.searchers.sales.AccountSearcherWithDebtorPayments;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.closedaccounts.closedaccountslist.ClosedAccountRenderer;

public class PreviousSalesListPanel extends JPanel
{
    /**
     * Limit handed to both searchers; the merged list is built from their two results.
     */
    private static final int DEFAULT_LIMIT = 12;

    /**
     * Emits the account picked in the list, under the parameter name account.
     */
    public final Signal accountSelected = Signals.createSignal(Account.class, "account");

    private final CustomScrollPane scroll;
    private final ClosedAccountRenderer renderer;
    private final RendererScrollPaneModel<Account> scrollModel;

    /**
     * Main searcher, keyed on finance transaction creation time; its date range and pay-off day
     * filter are set again on every updateList call.
     */
    private final AccountSearcher searcher = new AccountSearcher(DEFAULT_LIMIT, FinanceTransaction.Properties.CREATION_TIME, false);
    /**
     * Second searcher that finds accounts through debtor payments, keyed on debtor sale date; it
     * is restricted and dated alongside the main one.
     */
    private final AccountSearcherWithDebtorPayments searcherDebtorPayments;

    /**
     * @param types     of accounts that should be displayed here, or null if all should be.
     * @param terminals to restrict the accounts to, or null if all should be.
     */
    public PreviousSalesListPanel(List<AccountType> types, List<Terminal> terminals)
    {
        searcher.disableOptimisation();

        // Also finds accounts through their debtor payments.
        this.searcherDebtorPayments = new AccountSearcherWithDebtorPayments(DEFAULT_LIMIT, DebtorSale.Properties.SALE_DATE, false);

        // Restrict to the given terminals.
        if (terminals != null && !terminals.isEmpty())
        {
            // A null or empty list leaves both searchers unrestricted by terminal; both get the
            // same list so their merged results match the same terminals.
            this.searcher.getTerminalSearch().setSearchValue(terminals);
            this.searcherDebtorPayments.getTerminalSearch().setSearchValue(terminals);
        }

        // And some account types.
        if (types != null && !types.isEmpty())
        {
            // Same rule as terminals: null or empty means every account type, and both searchers
            // get the same options.
            this.searcher.getAccountTypeListSearch().setSearchOptions(types);
            this.searcherDebtorPayments.getAccountTypeListSearch().setSearchOptions(types);
        }

        // And the ui stuff.
        renderer = new ClosedAccountRenderer();
        scrollModel = new RendererScrollPaneModel<Account>(renderer, 1, 6);
        scroll = new CustomScrollPane(scrollModel);
        // setupComponents adds scroll to the panel, so it has to run after the scroll pane is
        // built.
        setupComponents();

        // The handler is bound by its string name, so renaming gotAccount means changing this
        // string too.
        renderer.selected.connect(this, "gotAccount");
    }

    private void setupComponents()
    {
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);

        // The preferred size copies this minimum of 300 by 400, so the list asks for exactly that
        // space.
        scroll.setMinimumSize(new Dimension(300, 400));
        scroll.setPreferredSize(scroll.getMinimumSize());

        JLabel headerLabel = new JLabel(Internationalization.getLiteralFor("PREVIOUS_ACCOUNTS") + ":");
        headerLabel.setFont(OrderMateTheme.getMediumFont());
        add(headerLabel, BorderLayout.NORTH);
    }

    /**
     * With isShowing false both searches still run and the renderer is still reset, but the
     * visible list is not replaced.
     */
    public void updateList(boolean isShowing)
    {
        // Very crude date ranges.
        Calendar oneWeekAgo = Calendar.getInstance();
        // Both bounds keep the current time of day: if this is called at 10:00 on the 15th, the
        // window runs from 10:00 on the 8th to 10:00 on the 16th.
        oneWeekAgo.add(Calendar.DATE, -7);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        // Only the last week's sales.
        searcher.getDateRangeSearch().setStart(oneWeekAgo.getTime());
        searcher.getDateRangeSearch().setEnd(tomorrow.getTime());

        // Pay-off day filter set to the current trading day.
        searcher.getPayOffDayFilter().setSearchValue(TradingDay.getCurrentTradingDay());

        // Specific debtor searching.
        searcherDebtorPayments.getDateRangeSearch().setStart(oneWeekAgo.getTime());
        searcherDebtorPayments.getDateRangeSearch().setEnd(tomorrow.getTime());
        // Unlike the main searcher, which is tied to one trading day, the debtor searcher's
        // pay-off filter spans the same week window.
        searcherDebtorPayments.getPayOffDayFilter().setStart(oneWeekAgo.getTime());
        searcherDebtorPayments.getPayOffDayFilter().setEnd(tomorrow.getTime());

        renderer.reset();

        // Get the accounts and remove anything that has an amount due from it.
        List<Account> results = AccountResultsSorter.combineLists(
            PersistenceManager.getObjectList(searcher),
            PersistenceManager.getObjectList(searcherDebtorPayments));

        // Removal goes through the iterator so the list can shrink while it is walked, which needs
        // a list from combineLists that allows removal. An account with 5.00 due is dropped; one
        // with zero or less due stays.
        Iterator<Account> accountIterator = results.iterator();
        while (accountIterator.hasNext())
        {
            Account account = accountIterator.next();
            if (account.getDue().greaterThan(Price.ZERO_NO_ROUND))
            {
                accountIterator.remove();
            }
        }

        // Only update the UI if it is actually being shown.
        if (isShowing)
        {
            // When hidden, the filtered results are simply discarded.
            scrollModel.setObjects(results);
        }
    }

    /**
     * Passes the renderer's selection on unchanged to accountSelected listeners.
     */
    public void gotAccount(Account account)
    {
        accountSelected.emit(account);
    }
}
