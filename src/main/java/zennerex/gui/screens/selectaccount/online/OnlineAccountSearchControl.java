/*
 * Configures the account search for the online screen. It builds an OnlineDueDateAccountSearcher
 * whose base query is narrowed to accounts still needing attention, and limits account types to
 * the three online kinds. It then lays out a date field, an account-type selector, and footer
 * buttons for clearing filters and printing. ignoreDeliverable is read each time the base query is
 * built, so a change affects the next search.
 */
package zennerex.gui.screens.selectaccount.online;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.GlazedLists;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.database.searchers.sales.OnlineDueDateAccountSearcher;
import ordermate.futureorder.FutureOrderManager;
import ordermate.futureorder.FutureOrderQueries;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.gui.screens.selectaccount.AccountSearchControl;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.search.searchfield.ZennerexDateRangePanel;
import zennerex.guikit.search.searchfield.ZennerexMultiSelectToggleButtonDialogSearchField;

public class OnlineAccountSearchControl extends AccountSearchControl {

    private JButton clearFilters;
    private JButton printButton;
    /**
     * Package-visible and assigned only in setupSearchComponents; gotClearFilters needs it to be
     * set first.
     */
    ZennerexMultiSelectToggleButtonDialogSearchField accountTypeField;    
    /**
     * When true, the query below treats deliverable and non-deliverable accounts alike.
     */
    private boolean ignoreDeliverable;

    public OnlineAccountSearchControl(Refreshable parentPanel) {
        super(parentPanel);
    }
    
    public void setIgnoreDeliverable(boolean value){
        this.ignoreDeliverable=value;
    }

    @Override
    protected AccountSearcher constructSearcher() {
        AccountSearcher searcher = new OnlineDueDateAccountSearcher(){
            @Override
            public ObjectQuery getBaseQuery() {
                ObjectQuery query = super.getBaseQuery();
                
                // Matches any account that is open or has no ETA, whatever its delivery state.
                if(OnlineAccountSearchControl.this.ignoreDeliverable){
                    query.group()
                            .equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN)
                            .or()
                            .isNull(OnlineAccount.Properties.ETA).endGroup();

                }else{
                    // Two alternatives: a non-deliverable account that is open or has no ETA, or a
                    // deliverable account not marked delivered and with no delivery set. For
                    // example, a closed deliverable account with an ETA still matches while it is
                    // undelivered with no delivery.
                    query.group()
                            .group()
                            .equals(OnlineAccount.Properties.DELIVERABLE, false)
                            .group()
                            .equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN)
                            .or()
                            .isNull(OnlineAccount.Properties.ETA)
                            .endGroup()
                            .endGroup()
                            .or()
                            .group()
                            .equals(OnlineAccount.Properties.DELIVERABLE, true)
                            .equals(OnlineAccount.Properties.DELIVERED, false)
                            .isNull(OnlineAccount.Properties.DELIVERY)
                            .endGroup().endGroup();
                    
                }
                                
                return query;
            }
            
            
        };
        // These are the options offered by the type filter; the due-date query in
        // setupSearchComponents covers only delivery and pickup, not table.
        searcher.getAccountTypeListSearch().setSearchOptions(Arrays.asList(new AccountType[]{AccountType.onlineDeliveryType, AccountType.onlineTableType, AccountType.onlinePickupType}));
        return searcher;
    }

    @Override
    protected void setupSearchComponents(AccountSearcher searcher, RefreshAction refresh) {
        // The date range panel flags dates using Account.DATE_DUE over a query limited to online
        // delivery and pickup accounts.
        getDateField().getDateRangePanel().setFlagStrategy(new ZennerexDateRangePanel.QueryTypeWithDatePropertyFlagStrategy(Account.class, Account.Properties.DATE_DUE, FutureOrderQueries.getAllAccountsWithADueDateQuery(new AccountType[]{AccountType.onlineDeliveryType, AccountType.onlinePickupType})));
        getDateField().useFixedDates();
        // Offers the same three online types as the searcher, and fires the refresh action when
        // the selection changes.
        accountTypeField = new ZennerexMultiSelectToggleButtonDialogSearchField("Account Type:", searcher.getAccountTypeListSearch(), GlazedLists.eventListOf(AccountType.onlineDeliveryType, AccountType.onlineTableType, AccountType.onlinePickupType), refresh);        
        // The date field spans rows 0 to 2, and the type field sits in row 3 beneath it.
        addSearchGuiField(getDateField(), new Rectangle(0, 0, 1, 3));
        addSearchGuiField(accountTypeField, new Rectangle(0, 3, 1, 1));

        clearFilters = setupClearButton(refresh);
        // The print task is given the live searcher, so it works from whatever filters are
        // currently set.
        printButton = setupPrintButton(searcher);
        addToFooterPanel(clearFilters);
        addToFooterPanel(printButton);
    }

    private JButton setupPrintButton(final AccountSearcher searcher) {
        JButton toReturn = new JButton(new BasicAction("Print", IconLoader.get("/zennerex/guikit/images/print.png")) {

            public void actionPerformed(ActionEvent e) {
                VirtualPrinter vp = getDocketPrinters();
                ProgressDialog.doProgressDialog(FutureOrderManager.getInstance().createPrintTask(searcher, vp));
            }
        });
        OrderMateTheme.setupNavBarButton(toReturn);
        return toReturn;
    }

    private JButton setupClearButton(RefreshAction refresh) {
        // The field is assigned here and the listener compares the event source against it, so the
        // returned button is this same object.
        clearFilters = new JButton(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // Acts only for events whose source is this button.
                if (e.getSource().equals(clearFilters)) {
                    gotClearFilters();
                }

            }
        });
        OrderMateTheme.setupNavBarButton(clearFilters);
        clearFilters.setIcon(IconLoader.get("/zennerex/guikit/images/clear.png"));
        clearFilters.setText("Clear Filters");
        // The refresh action is added as another listener, so one click both resets the filters
        // and fires the refresh.
        clearFilters.addActionListener(refresh);
        return clearFilters;
    }

    private void gotClearFilters() {
        AccountSearcher searcher = (AccountSearcher) getSearcher();
        // The searcher is inactive while both fields reset, then reactivated before the single
        // refresh call below.
        searcher.setActive(false);
        getDateField().reset();
        accountTypeField.reset();
        searcher.setActive(true);
        refresh();
    }    
}
