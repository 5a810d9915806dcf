/*
 * A singleton screen for picking the debtor a payment is charged to, built from a
 * DebtorSelectionPanel, a SelectDebtorNavBar and an AddDebtor screen whose signals the constructor
 * wires to this screen's handlers. A caller runs start with its own cancel and debtor-selected
 * signals. start builds a fresh access controller from the customer and account and then takes one
 * of two paths. If the controller says selection is required, it shows the panel. Otherwise it
 * pushes the matched debtor straight through the same save signal AddDebtor uses. Every chosen
 * debtor, whether picked, newly added or matched, passes gotDebtor's access check before the
 * caller's signal fires.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.integration.PropertyIntegrationUtils;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.debtor.SelectDebtorNavBar;
import zennerex.gui.screens.debtor.adddebtor.AddDebtor;
import zennerex.gui.screens.debtor.components.DebtorSelectionPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.ProgressDialog;

public class DebtorTransaction extends AbstractScreen {

    private Signal cancelSignal;
    private Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelectedSignal;
    private SelectDebtorNavBar nav = new SelectDebtorNavBar(true);
    private DebtorSelectionPanel debtorSelectionPanel = new DebtorSelectionPanel(nav);
    private AddDebtor addDebtorScreen = new AddDebtor();
    private Class typeFilter;
    /**
     * Created eagerly when the class loads, so the constructor's signal connections are made once
     * and last for the whole run; callers reuse this one screen through getInstance.
     */
    private static DebtorTransaction instance = new DebtorTransaction();
    private ZennerexDebtorAccessController controller;

    public static DebtorTransaction getInstance() {
        return instance;
    }

    public static Signal createDebtorSelectedSignal() {
        return Signals.createSignal(AbstractDebtor.class, "debtor");
    }

    public static Signal createCancelledSignal() {
        return Signals.createSignal();
    }

    protected DebtorTransaction() {
        // configuration is bracketed by setSetUp(false) and setSetUp(true), the same order start
        // and setUp follow.
        debtorSelectionPanel.setSetUp(false);
        nav.newDebtorSignal.connect(this, "gotNewDebtor");
        nav.showReportButton(false);
        nav.back.connect(this, "gotCancel");
        debtorSelectionPanel.debtorSelectedSignal.connect(this, "gotDebtor");
        debtorSelectionPanel.back.connect(this, "gotBack");
        addDebtorScreen.backSignal.connect(this, "gotBack");
        // A debtor saved on the add screen goes through gotDebtor's access check like a picked
        // one. start and gotCustomerSwipe also emit on this signal to route an automatically
        // matched debtor the same way.
        addDebtorScreen.saveDebtorSignal.connect(this, "gotDebtor");
		// The singleton listens for card swipes at all times, which is why gotCustomerSwipe checks
		// that the screen is showing first.
		ZenneRexInputAdapter.getInstance().customerInput.connect(this, "gotCustomerSwipe");
    }

    @Override
    public JComponent getMainArea() {
        return debtorSelectionPanel;
    }

    public NavBar getNavBar() {
        return nav;
    }

    public void gotBack() {
        display();
    }

    /**
     * start must have run first; before that cancelSignal is null.
     */
    public void gotCancel() {
        cancelSignal.emit();
    }

    private void debtorSelected(AbstractDebtor debtor) {
        debtorSelectedSignal.emit(debtor);
    }

    public void gotNewDebtor() {
        addDebtorScreen.start();
    }

    /**
     * Runs the six-argument overload with no type filter, customer, account or nav text, which in
     * turn passes an empty payment-status list, so no status filter is applied.
     */
    public void start(Signal cancel, Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelected) {
        start(null, cancel, debtorSelected, null, null, "");
    }

    public void start(Class debtorType, Signal cancelled, Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelected, Customer customer, Account account, final String navText) {
        start(debtorType, cancelled, debtorSelected, new ArrayList<String>(), customer, account, navText);
    }

    public void start(Class debtorType, Signal cancelled, Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelected, final String paymentStatus, Customer customer, Account account, final String navText) {
        // Wraps the single status in a one-element list; a null string becomes a list holding
        // null, which is still passed to gotPaymentStatusFilter.
        start(debtorType, cancelled, debtorSelected, new ArrayList<String>() {
            {
                add(paymentStatus);
            }
        }, customer, account, navText);
    }

    /**
     * Each call replaces the controller, filter and both signals, so handlers always answer the
     * most recent caller.
     */
    public void start(Class debtorType, Signal cancelled, Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelected, List<String> paymentStatus, Customer customer, Account account, final String navText) {
        debtorSelectionPanel.setSetUp(false);
        controller = new ZennerexDebtorAccessController();
        controller.setCustomer(customer);
        controller.setAccount(account);
        typeFilter = debtorType;
        debtorSelectionPanel.setTypeFilter(debtorType);
        debtorSelectedSignal = debtorSelected;
        cancelSignal = cancelled;
        getNavBar().setText(navText);
        // The controller is given the panel's current debtors before it is asked whether a
        // selection is needed.
        controller.setDebtorList(debtorSelectionPanel.getDebtors());
        if(controller.debtorMatchingStrategyRequiresSelection()){
            super.display();
            if(customer != null){
                debtorSelectionPanel.setCustomer(customer);
            }
            // A null list skips filtering; otherwise every status is applied in list order.
            if(paymentStatus != null){
                for(String filter : paymentStatus){
                    debtorSelectionPanel.gotPaymentStatusFilter(filter);
                }
            }
        }else{
            // Without displaying the screen, the matched debtor goes via the save signal to
            // gotDebtor and so still faces the access check.
            addDebtorScreen.saveDebtorSignal.emit(controller.getMatchingDebtor());
        }
        // Runs on both paths, so the panel model is refreshed even when nothing is shown.
        debtorSelectionPanel.setSetUp(true);
        debtorSelectionPanel.updateModel();
    }
	
	/**
	 * Ignored unless this screen is displaying and start has created a controller. When loyalty is
	 * enabled, a loyalty resync for the swiped customer runs under a progress dialog before the
	 * controller sees the new customer. The matching decision is then remade, which can emit a
	 * matched debtor at once. If start was given an account, that account is re-linked to the
	 * customer, saved and reported to the account GUI.
	 */
	public void gotCustomerSwipe(Customer customer) {
		// if charge account to debtor flow is active...
		if (isDisplaying() && controller != null) {
			if(SystemProperty.getInstance().isLoyaltyEnabled() ) {					
				ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), customer));
			}
			controller.setCustomer(customer);
			controller.notifyCustomerChange();
			if(!controller.debtorMatchingStrategyRequiresSelection()){
				addDebtorScreen.saveDebtorSignal.emit(controller.getMatchingDebtor());
			}
			debtorSelectionPanel.setCustomer(customer);
			if(controller.getAccount() != null){
				Account account = controller.getAccount();
				account.setCustomer(customer, LoginManager.getEventContext());
				account.save();
				ZennerexAccountGui.getInstance().accountChanged(controller.getAccount());
			}
		}
    }
	
	/**
	 * Debtors the controller refuses are dropped here with no signal emitted; controller is null
	 * until start runs.
	 */
	public void gotDebtor(AbstractDebtor debtor) {
		if(controller.allowAccessToDebtor(debtor)){
			debtorSelected(debtor);
		}
	}

    /**
     * Re-syncs property integration and clears any search. It then restores the type filter
     * remembered by start, or clears it when start passed null, with the panel out of set-up mode
     * meanwhile, and refreshes the nav bar last.
     */
    @Override
    public void setUp() {
        super.setUp();
        debtorSelectionPanel.setSetUp(false);
        PropertyIntegrationUtils.synchronize();
        debtorSelectionPanel.clearSearch();
        if (typeFilter != null) {
            debtorSelectionPanel.setTypeFilter(typeFilter);
        } else {
            debtorSelectionPanel.clearTypeFilter();
        }
        debtorSelectionPanel.setSetUp(true);
        nav.refresh();
    }
}
