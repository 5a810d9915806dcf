/*
 * Provides the daily-tasks admin category. It wraps a DailyAdminPanel of buttons and answers each
 * button's signal by opening the matching task screen. Most child screens are created on first use
 * and kept in fields for reuse. Their back, done or ok signals are forwarded to this screen's own
 * back signal, so leaving a child returns here. A few screens are built fresh on every call, such
 * as shift change, tip adjust, finance transactions and the trigger popup. The no-sale button
 * depends on the logged-in user, so it is set at construction and re-set on each new-user
 * notification; reports and reconciliations check conditions before opening.
 */
package zennerex.gui.screens.admin.daily;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import ordermate.database.finance.Skim;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.integration.eftpos.assembly.AssemblyEftposHelper;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.integration.eftpos.nitroskyzer.NitroSkyzerUtil;
import ordermate.integration.videopro.CCTVIntegration;
import ordermate.internationalization.Internationalization;
import ordermate.services.hardware.physical.eftpos.CashDrawerManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexUpdater;
import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.AdminCategoryPanel;
import zennerex.gui.screens.admin.SelectUnlockAccount;
import zennerex.gui.screens.admin.cashout.CashOut;
import zennerex.gui.screens.admin.clockonclockoff.ClockOnClockOffScreen;
import zennerex.gui.screens.admin.closedaccounts.ClosedAccounts;
import zennerex.gui.screens.admin.completeddeliveries.CompletedDeliveries;
import zennerex.gui.screens.admin.daily.errorlog.ErrorLogScreen;
import zennerex.gui.screens.admin.daily.tipadjust.FastTipAdjust;
import zennerex.gui.screens.admin.daily.triggers.TriggerActivationScreen;
import zennerex.gui.screens.admin.messageoftheday.MessageOfTheDay;
import zennerex.gui.screens.admin.reports.ZennerexReports;
import zennerex.gui.screens.admin.shift.ChangeTradingDayOrShift;
import zennerex.gui.screens.admin.skims.Skims;
import zennerex.gui.screens.admin.stockcount.StockCountScreen;
import zennerex.gui.screens.admin.surchargesdiscounts.SurchargesDiscounts;
import zennerex.gui.screens.admin.tablesetup.TableSetup;
import zennerex.gui.screens.admin.vouchers.ZennerexVoucherSearch;
import zennerex.gui.screens.pettycash.WMPettyCashScreen;
import zennerex.gui.screens.reconciliation.WMReconciliationScreen;
import zennerex.gui.screens.selectaccount.table.staleaccounts.StaleAccounts;
import zennerex.gui.screens.transaction.WMFinanceTxnScreen;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class DailyAdmin extends AbstractAdminScreen {

	/**
	 * Emitted only from gotOpenCashDrawer, and only when the local terminal has quick logout set,
	 * so a listener can log the user out right after a no-sale.
	 */
	public final Signal logout = Signals.createSignal();

	//inner gui
	private DailyAdminPanel gui = new DailyAdminPanel();

	//child guis
	private SurchargesDiscounts surchargeGui;
	/**
	 * These child-screen fields stay null until their button is first pressed; the handler then
	 * builds the screen, wires its exit signals once, and reuses it on later presses.
	 */
	private ZennerexReports reportsGui;
	private Skims skimsGui;
	private WMPettyCashScreen pettyCash;
	private WMReconciliationScreen reconciliations;
	private CompletedDeliveries completedDeliveries;
	private TableSetup tableSetupGui;
	private ClosedAccounts closedAccounts;
	private SelectUnlockAccount unlockAccount;
	private MessageOfTheDay messageOfTheDay;
	private CashOut cashout;
	private StockCountScreen invItemSearchGui;
	private ErrorLogScreen errorLogScreen;
	private ZennerexVoucherSearch voucherSearchGui;
	private WMFinanceTxnScreen txnGui;
	private StaleAccounts staleAccounts;

	/**
	 * Set only by the second constructor; with the no-argument constructor it stays null and
	 * getAdminCategoryPanel returns null.
	 */
	private AdminCategoryPanel adminCategoryPanel;

	public DailyAdmin() {
		gui.clockOnOff.connect(this, "gotClockOnOff");
		gui.openDrawer.connect(this, "gotOpenCashDrawer");
		gui.cashdrawer.connect(this, "gotCashdrawer");
		gui.surcharges.connect(this, "gotSurcharge");
		gui.reports.connect(this, "gotReports");
		gui.closedAccounts.connect(this, "gotClosedAccounts");
		gui.completedDeliveries.connect(this, "gotCompletedDeliveries");
		gui.tableSetup.connect(this, "gotTableSetup");
		gui.unlockAccounts.connect(this, "gotUnlockAccount");
		gui.messageOfTheDay.connect(this, "gotMOTD");
		gui.invItemSearch.connect(this, "gotItemSearch");
		gui.cashout.connect(this, "gotCashout");
		gui.changeShift.connect(this, "gotChangeShift");
		gui.errorLog.connect(this, "gotErrorLog");
		gui.adjustTips.connect(this, "gotAdjustTips");
		gui.voucherSearch.connect(this, "gotVoucherSearch");
		gui.triggerActivation.connect(this, "gotTriggerActivation");
		gui.financeTransaction.connect(this, "gotFinanceTransactions");
		gui.eftposSettlement.connect(this, "invokeSettlement");
		gui.eftposControlPanel.connect(this, "invokeControlPanel");
		gui.staleAccounts.connect(this, "gotStaleAccounts");
		// Which cash drawers are available depends on the user, so the no-sale button is set for
		// the user logged in now and re-evaluated every time a new user logs in.
		NotificationManager.getInstance().newUserSignal.connect(this, "setupNoSaleButton");
		setupNoSaleButton(LoginManager.getInstance().getUser());
	}

	public DailyAdmin(AdminCategoryPanel adminCategoryPanel) {
		// this() runs first, so all signal wiring and the initial no-sale setup are done before
		// the category panel is stored.
		this();
		this.adminCategoryPanel = adminCategoryPanel;
	}

	public AdminCategoryPanel getAdminCategoryPanel() {
		return adminCategoryPanel;
	}

	public void gotErrorLog () {

		// Created and wired once; showErrorLog still runs on every call, including the first.
		if (errorLogScreen==null) {
			errorLogScreen = new ErrorLogScreen();
			errorLogScreen.back.connect(back);
		}

		errorLogScreen.showErrorLog();
	}

	public void gotItemSearch () {

		if (invItemSearchGui==null) {
			invItemSearchGui = new StockCountScreen();
			invItemSearchGui.back.connect(back);
		}

		invItemSearchGui.display();
	}

	public void gotMOTD () {

		if (messageOfTheDay==null) {
			messageOfTheDay = new MessageOfTheDay();
			// Both back and done are forwarded, so cancelling or finishing the message editor both
			// return to this screen.
			messageOfTheDay.back.connect(back);
			messageOfTheDay.done.connect(back);
		}

		messageOfTheDay.start();
	}

	public void gotUnlockAccount () {

		if (unlockAccount == null) {
			unlockAccount  = new SelectUnlockAccount();
			unlockAccount.back.connect(back);
			// Because this sits inside the null guard, the unlock button's enabled state is
			// decided only once, when the screen is first built, and display still runs on that
			// first press whatever hasSubStates returns.
			gui.setUnlockAccountEnabled(unlockAccount.hasSubStates());
		}

		unlockAccount.display();
	}

	public void gotCompletedDeliveries() {

		if (completedDeliveries ==null) {
			completedDeliveries = new CompletedDeliveries();
			// Only done is forwarded here; this screen exposes no separate back wiring.
			completedDeliveries.done.connect(back);
		}

		completedDeliveries.startCompletedDeliveries();

	}

	public void gotClosedAccounts(){


		if (closedAccounts==null) {
			closedAccounts = new ClosedAccounts();
			closedAccounts.done.connect(back);
		}

		closedAccounts.startClosedAccounts();
	}

	public void gotSurcharge() {

		if (surchargeGui==null) {
			surchargeGui = new SurchargesDiscounts();
			surchargeGui.back.connect(back);
			// Both back and ok return to this screen, so saving and cancelling end the same way.
			surchargeGui.ok.connect(back);
		}

		surchargeGui.start();
	}

	@Override
	public Icon getCategoryIcon() {
		return IconLoader.get("/zennerex/images/clock.png");
	}

	@Override
	public String getCategoryName() {
		return Internationalization.getLiteralFor("DAILY_TASKS");
	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	/**
	 * Enables no-sale only when the local terminal has at least one cash drawer available to the
	 * given user; with zero drawers the button is disabled. Called with the current user from the
	 * constructor and with each new user from the notification signal.
	 */
	public void setupNoSaleButton(User theUser) {
		gui.setNoSaleEnabled(Terminal.getLocalHost().getAvailableCashDrawers(theUser).size() > 0);
	}

	/**
	 * Opens every available drawer for the current user, then records the no-sale on CCTV, and
	 * checks quick logout last so the drawer and CCTV steps finish before logout is signalled.
	 */
	void gotOpenCashDrawer () {

		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();

		//open them all
		CashDrawerManager.getInstance().openAllCashDrawersNoSale(user, terminal);

		//cctv need to note this event if enabled
		if (SystemProperty.getInstance().isCctvEnabled() && Terminal.getLocalHost().getCCTVCamera() != null) {
			CCTVIntegration.showNoSale("System admin", user, terminal);
		}

		if(Terminal.getLocalHost().getQuickLogout()){
			this.logout.emit();
		}
	}

	public void gotReports(){

		// The skim gate applies only when blind skimming is on system-wide and this terminal does
		// skimming; otherwise reports open directly.
		if (SystemProperty.getInstance().isBlindSkimEnabled() && Terminal.getLocalHost().getSkimming()) {

			//need to ensure that atleast 1 skim is processed
			boolean ok = false;

			List<CashDrawer> drawers = Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser());

			// Sets ok if any available drawer has at least one skim in the current shift. For
			// example, two drawers with 0 and 2 skims pass; if the user has no drawers at all, ok
			// stays false and the dialog blocks the reports.
			for (CashDrawer current : drawers) {
				List<Skim> skims = Skim.getSkims(Terminal.getLocalHost().getShift(), current);
				if (skims.size() > 0) {
					ok = true;
				}
			}

			if (!ok) {
				Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOU_MUST_DO_A_CASHDRAWER_SKIM_BEFORE_YOU_CAN_VIEW_THE_TAKINGS"), Internationalization.getLiteralFor("CANNOT_VIEW_TAKINGS"));
				return;
			}
		}

		if(reportsGui==null){
			// Built once with this screen as its owner; each later call restarts it with the
			// terminal's current shift.
			reportsGui = new ZennerexReports(this);
			reportsGui.done.connect(back);
		}

		reportsGui.start(Terminal.getLocalHost().getShift());
	}

	 void gotTableSetup(){

		// The table-setup access is logged on every press, before the screen is shown.
		TerminalEventLog.logTableSetup(LoginManager.getInstance().getUser(), Terminal.getLocalHost());

		if (tableSetupGui == null) {
			tableSetupGui = new TableSetup();
			tableSetupGui.back.connect(back);
		}

		tableSetupGui.start();
	}

	 void gotCashout() {

		if (cashout == null) {
			cashout = new CashOut();
			cashout.back.connect(back);
		}

		cashout.gotStartCashout();
	}

	 void gotClockOnOff(){

		User user = LoginManager.getInstance().getUser();
		// Uses a shared screen instance and passes the same user in both user arguments, with this
		// screen's back signal handed over directly instead of connected here.
		ClockOnClockOffScreen.getInstance().start(user, user, back, true, null, true);

	 }

	 void gotChangeShift() {

		 // A new shift-change screen is built on every press; nothing is cached.
		 new ChangeTradingDayOrShift().start();
	 }

	 void gotCashdrawer(){

		 // The result is matched against the same labels given to the dialog, so the labels in
		 // both places must stay identical. Any other result, including null, matches no branch
		 // and nothing opens, because equals is called on the literal.
		 String value = (String) Dialogs.displaySelectionDialog("Skims, Petty Cash or Reconciliation?", Arrays.asList("Skims", "Petty Cash", "Reconciliations"));

		 if ("Skims".equals(value)) {
			 if (skimsGui == null) {
				 skimsGui = new Skims();
				 skimsGui.back.connect(back);
				 skimsGui.ok.connect(back);
			 }

			 skimsGui.start();

		 }else if ("Petty Cash".equals(value)) {
			 if (pettyCash == null) {
				 pettyCash = new WMPettyCashScreen();
				 pettyCash.back.connect(back);
				 pettyCash.ok.connect(back);
			 }

			 pettyCash.display();
		 }else if ("Reconciliations".equals(value)) {

			 // Access is refused only when the user has neither the full nor the blind
			 // reconciliation permission. The check comes before creation, so a refused user never
			 // builds the screen.
			 if (!LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_RECONCILIATION) && !LoginManager.getInstance().hasPermission(AllPermissions.ZENNEREX_RECONCILIATION_BLIND)) {
				 Dialogs.displayOkDialog("You do not have sufficient privileges", "Cannot access Reconciliation");
				 return;
			 }


			  if (reconciliations == null) {
				 reconciliations = new WMReconciliationScreen();
				 reconciliations.back.connect(back);
				 reconciliations.ok.connect(back);
			 }

			 reconciliations.display();
		 }

	 }

	 void gotAdjustTips() {
			// A fresh tip-adjust screen is created on each press.
			new FastTipAdjust().start();
	 }


	 void gotVoucherSearch() {

		 if (voucherSearchGui == null) {
			 voucherSearchGui = new ZennerexVoucherSearch();
			 voucherSearchGui.back.connect(back);
			 
		 }

		 // The cached search screen is reset before each display, so it opens cleared rather than
		 // showing the previous search.
		 voucherSearchGui.reset();
		 voucherSearchGui.display();
	 }

	 void gotFinanceTransactions () {

		 // Unlike most children, this screen is rebuilt on every press, and its back signal is
		 // wired to the new instance each time.
		 txnGui = new WMFinanceTxnScreen();
		 txnGui.back.connect(back);
		 
		 txnGui.reset();
		 txnGui.display();
	 }

	 void gotTriggerActivation() {

		 PopupWindow popup = new PopupWindow();
		 popup.setComponent(new TriggerActivationScreen());
		 popup.setText("Override Triggers");
		 popup.setOkButtonVisible(true);
		 popup.setCancelButtonVisible(false);
		 // A fixed 320x600 popup with only an OK button, so it is closed through OK.
		 popup.setPreferredSize(new Dimension(320, 600));

		 popup.addAncestorListener(new AncestorListener() {

			 @Override
			public void ancestorRemoved(AncestorEvent event) {

				User loggedInUser = LoginManager.getInstance().getUser();
				// Built from the user's string form, giving "<user>: Update due to Trigger
				// Override.".
				String reason = loggedInUser + ": Update due to Trigger Override.";
				SystemCurrentInfo.setUpdate(reason);
				//trigger an update
				ZenneRexUpdater.getInstance().getUpdateTask().run();
			 }

				@Override
				public void ancestorMoved(AncestorEvent event) {
				}

				@Override
				public void ancestorAdded(AncestorEvent event) {
				}
		 });
		 popup.start();
	 }
	 
	/**
	 * Opens settlement for the eftpos the helper resolves for this terminal. The panel only adds
	 * this button when the same helper reports it enabled for this terminal.
	 */
	void invokeSettlement() {
		
		AssemblyEftposHelper helper = new AssemblyEftposHelper();
		VirtualEftpos eftpos = helper.getAssemblyEftposForThisTerminal();
		
		AssemblyEftposSettlementGUI settlementGui = new AssemblyEftposSettlementGUI(eftpos);
		settlementGui.start();
	}
	
	void invokeControlPanel() {
		
		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();
		// Looks up the eftpos through the drawer assigned to the current user on this terminal.
		CashDrawer cashdrawer = terminal.getAssignedCashDrawer(user);
		
		VirtualEftpos vEftpos = EftposManager.getInstance().getEftposForCashDrawer(cashdrawer, terminal);
		
		// The control panel opens only for the NITROSKYZER eftpos type; any other type does
		// nothing. equals is called on the constant, so a null type also does nothing.
		if (EftposType.NITROSKYZER.equals(vEftpos.getEftposType())) {
		
			new NitroSkyzerUtil().showControlPanel(vEftpos);
		}
	}
	
	public void gotStaleAccounts() {
		if (staleAccounts == null) {
			staleAccounts = new StaleAccounts();
			// Only done is forwarded; the screen is created once and restarted on each press.
			staleAccounts.done.connect(back);
		}

		staleAccounts.startStaleAccounts();
	}
	
}
