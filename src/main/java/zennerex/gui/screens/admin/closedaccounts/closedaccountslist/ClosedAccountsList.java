/*
 * Screen listing closed accounts for a given shift and account type, narrowed through search,
 * account-type and payment-type drawers. Each filter signal updates one shared AccountSearcher and
 * calls refreshAccountList. That method resets the nav bar and the renderer's selection, then
 * reloads accounts from the searcher's query. showClosedAccounts(type, shift) must come first,
 * because resetSearch and the shift-name and account-type handlers read initialAccountType and
 * initialShift. A clicked account is either emitted through account or, in quick-training mode,
 * counted into the nav label. Training assigns the selected accounts and reloads.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class ClosedAccountsList extends AbstractScreen implements Refreshable{

    public final Signal back = Signals.createSignal();
    public final Signal account = Signals.createSignal(Account.class, "selectedAccount");

    private CustomScrollPane gui;
    private RendererScrollPaneModel model;
    private ClosedAccountRenderer renderer;

    private ClosedAccountListNavBar nav;
    private AccountSearchPanel searchPanel = new AccountSearchPanel();
    private AccountTypeDrawerPanel accountTypePanel = new AccountTypeDrawerPanel();
    private PaymentTypeDrawerPanel paymentTypePanel = new PaymentTypeDrawerPanel();
    private AccountType initialAccountType;
    private Shift initialShift;

    /**
     * Filter values build up on this one searcher across drawer changes until resetSearch clears
     * them.
     */
    private AccountSearcher accountSearcher = new AccountSearcher(3000, null);


    /**
     * Handlers are connected by method name, so renaming any of the package-private got, start,
     * stop or assign methods breaks its signal link.
     */
    public ClosedAccountsList() {
        super();
        renderer = new ClosedAccountRenderer();
        renderer.selected.connect(this, "gotAccount");
        model = new RendererScrollPaneModel(renderer, 3, 8);
        gui = new CustomScrollPane(model);
        gui.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_CLOSED_ACCOUNTS_FOR_THIS_DAY"));
        nav = new ClosedAccountListNavBar(searchPanel, accountTypePanel, paymentTypePanel);

        searchPanel.accountIDSignal.connect(this,"gotAccountIDSearch");
        searchPanel.dateRangeSignal.connect(this,"gotDateRangeSearch");
        searchPanel.customerSignal.connect(this,"gotCustomerSearch");
        searchPanel.shiftSignal.connect(this,"gotShiftNameSearch");
        searchPanel.amountSignal.connect(this,"gotAmountSearch");
        searchPanel.eftposReferenceSignal.connect(this,"gotAuthCodeSearch");
        accountTypePanel.changed.connect(this, "gotAccountTypeChanged");
        paymentTypePanel.changed.connect(this, "gotPaymentTypeChanged");
        nav.clear.connect(this, "gotClearSearch");

        nav.back.connect(this, "exitDisplay");
        nav.startQuickTraining.connect(this, "startQuickTraining");
        nav.stopQuickTraining.connect(this, "stopQuickTraining");
        nav.training.connect(this, "assignToTraining");
    }

    void exitDisplay() {
        // Empties the list before emitting back, so the next display starts from a fresh load.
        model.emptyComponents();
        model.removeAllObjects();
        this.back.emit();
    }

    void gotAccountIDSearch(Long accountID){
        // A non-null ID clears all other filters first, so the lookup is not narrowed by them. A
        // null ID only removes the ID filter and leaves the rest.
        if (accountID != null)
            accountSearcher.clearSearchFilterValues();
        accountSearcher.setAccountID(accountID);

        refreshAccountList(true);
    }

    void gotCustomerSearch(Customer cust){
        accountSearcher.setCustomerSearch(cust);
        
        refreshAccountList(true);
    }

    void gotDateRangeSearch(Date start, Date end){
        // A complete range drops the shift filter so the dates alone decide. A range with either
        // end null leaves the shift filter as it was.
        if(start != null && end != null)
            accountSearcher.setFinanceShift(null);
        accountSearcher.setStartDateRange(start);
        accountSearcher.setEndDateRange(end);

        refreshAccountList(true);
    }

    void gotAmountSearch(Price startAmount, Price endAmount){
        // Both bounds are needed. For example, (5.00, null) clears the amount filter rather than
        // setting a lower bound.
        if (startAmount != null && endAmount != null)
            accountSearcher.setFinanceTransactionAmount(startAmount, endAmount);
        else
            accountSearcher.setFinanceTransactionAmount(null, null);

        refreshAccountList(true);
    }

    void gotAuthCodeSearch(String authCode){
        accountSearcher.setAuthCode(authCode);
        refreshAccountList(true);
    }

    void gotShiftNameSearch(String name){
        // With no date range set, spans the initial shift's trading day instead. The range runs
        // from its date to now if the day is open, or to its close time otherwise. The shift
        // object filter is dropped so that matching goes by name across that day.
        if(!accountSearcher.hasDateRange()){
            accountSearcher.setStartDateRange(initialShift.getTradingDay().getDate());
            if(initialShift.getTradingDay().isOpen())
                accountSearcher.setEndDateRange(new Date());
            else
                accountSearcher.setEndDateRange(initialShift.getTradingDay().getCloseDateTime());
            accountSearcher.setFinanceShift(null);
        }
        accountSearcher.setFinanceShiftName(name);

        refreshAccountList(true);
    }

    /**
     * An emptied selection is undone by reselecting the initial type, so the search always filters
     * on at least one account type.
     */
    void gotAccountTypeChanged(){
        List selectedTypes = accountTypePanel.getSelectedAccountTypes();

        //put it back if they tried to cancel it.
        if(selectedTypes.isEmpty()) {
            accountTypePanel.setSelectedType(initialAccountType);
            selectedTypes = Collections.singletonList(initialAccountType);
        } else
            selectedTypes = accountTypePanel.getSelectedAccountTypes();

        accountSearcher.setAccountTypes(selectedTypes);
        refreshAccountList(true);
    }

    void gotPaymentTypeChanged(){
        List selectedPaymentTypes = paymentTypePanel.getSelectedFinanceUnits();

        accountSearcher.setPaymentType(selectedPaymentTypes);
        refreshAccountList(true);
    }

    void gotClearSearch(){
        resetSearch();
    }


    /**
     * Stores the starting filters, rebuilds the search from them, then shows the list and jumps to
     * its last page.
     */
    public void showClosedAccounts(AccountType newAccountType, Shift newShift){
        initialAccountType = newAccountType;
        initialShift = newShift;

        resetSearch();

        showClosedAccounts();
        gui.displayLastPage();
    }

    public void showClosedAccounts(){
        // Passes the clear button's current visibility, so a plain refresh keeps it shown or
        // hidden as it was.
        refreshAccountList(getNavBar().getClearButton().isVisible());
        display();
    }

    private void resetSearch(){
        // Returns both the searcher and each drawer to the initial shift and type, with no payment
        // types selected. false hides the clear button because no user filter is active.
        accountSearcher.clearSearchFilterValues();
        accountSearcher.setAccountOpen(false);
        accountSearcher.setFinanceShift(initialShift);
        accountSearcher.setAccountTypes(Collections.singletonList(initialAccountType));
        searchPanel.resetSearch(initialShift);
        accountTypePanel.setSelectedObjects(Collections.singletonList(initialAccountType));
        paymentTypePanel.setSelectedObjects(new ArrayList());

        refreshAccountList(false);
    }

    public void refresh(){
        showClosedAccounts();
    }

    private void refreshAccountList(boolean showClearSearchButton) {
        // nav.setup and renderer.reset together drop quick-training mode and the selection, so
        // every reload leaves quick-training.
        nav.setup();
        renderer.reset();

        model.setObjects(PersistenceManager.getObjectList(Account.class, accountSearcher.getObjectQuery().toString(), new Object[0]));
        // Set after nav.setup because setup is what adds the clear button to the bar.
        getNavBar().getClearButton().setVisible(showClearSearchButton);
    }

    void startQuickTraining() {
        // Entering and leaving quick-training both clear the selection and return to the first
        // page.
        renderer.reset();
        gui.displayPage(0);
    }

    void stopQuickTraining() {
        renderer.reset();
        gui.displayPage(0);
    }

    void gotAccount(Account theAccount) {
        // In quick-training mode a click only updates the count and total label. Otherwise the
        // account is passed on through the account signal.
        if (nav.isQuickTrainingMode()) {
            nav.setLabel(renderer.getSelectedAccounts().size(), renderer.getValueOfAccounts());
        } else {
            account.emit(theAccount);
        }
    }

    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    void assignToTraining() {
        // Passes the renderer's live selection. showClosedAccounts then reloads, which also clears
        // the selection and leaves quick-training.
        List accounts = renderer.getSelectedAccounts();

        ZennerexSaveAccount.getInstance().assignAccountsToTraining(accounts, this);

        showClosedAccounts();
    }
}
