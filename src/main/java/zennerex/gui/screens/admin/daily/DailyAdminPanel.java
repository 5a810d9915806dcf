/*
 * Lays out the daily-tasks button grid and exposes one public signal per button, which DailyAdmin
 * connects to its handlers. Each button is added through addButton with a label, an icon, a
 * required permission and the signal it fires. Some buttons also pass a failover restriction.
 * Buttons for completed deliveries, tips and eftposes are added only if their conditions hold at
 * construction, and they are not re-checked later. DailyAdmin changes the enabled state of only
 * the no-sale and unlock buttons afterwards, through the two setters.
 */
package zennerex.gui.screens.admin.daily;

import au.com.ordermate.util.image.IconLoader;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.hardware.physical.VirtualEftposQueries;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.misc.license.LicenseType;
import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.eftpos.assembly.AssemblyEftposHelper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.failover.FailoverRestriction;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class DailyAdminPanel extends AbstractAdminPanel {

	/**
	 * Kept so setNoSaleEnabled can change this button's enabled state later; the cast there relies
	 * on addButton returning a StandardSecurityDecorator.
	 */
	JComponent noSale;

	public final Signal openDrawer = Signals.createSignal();
	public final Signal clockOnOff = Signals.createSignal();
	public final Signal reports = Signals.createSignal();
	public final Signal surcharges = Signals.createSignal();
	public final Signal cashdrawer = Signals.createSignal();
	public final Signal closedAccounts = Signals.createSignal();
	public final Signal completedDeliveries = Signals.createSignal();
	public final Signal tableSetup = Signals.createSignal();
	public final Signal unlockAccounts = Signals.createSignal();
	public final Signal messageOfTheDay = Signals.createSignal();
	public final Signal invItemSearch = Signals.createSignal();
	public final Signal errorLog = Signals.createSignal();
	public final Signal cashout = Signals.createSignal();
	public final Signal changeShift = Signals.createSignal();
	public final Signal adjustTips = Signals.createSignal();
	public final Signal voucherSearch = Signals.createSignal();
	public final Signal triggerActivation = Signals.createSignal();
	public final Signal eftposSettlement = Signals.createSignal();
	public final Signal eftposControlPanel = Signals.createSignal();
	public final Signal financeTransaction = Signals.createSignal();
	
	/**
	 * Kept from the constructor so DailyAdmin can enable or disable the unlock button once it
	 * knows whether there are sub-states.
	 */
	private StandardSecurityDecorator unlockAccountButton;

	/**
	 * Declared after the others but wired the same way; DailyAdmin answers it with
	 * gotStaleAccounts.
	 */
	public final Signal staleAccounts = Signals.createSignal();

	public DailyAdminPanel() {

		// Needs the CASHDRAWER permission. DailyAdmin then sets its enabled state from the user's
		// available drawers.
		noSale = addButton(Internationalization.getLiteralFor("NO_SALE"), IconLoader.get("/zennerex/images/nosale.png"),
						AllPermissions.CASHDRAWER, openDrawer);

		// The null permission leaves clock on/off with no permission requirement passed in.
		addButton(Internationalization.getLiteralFor("CLOCK_ON___OFF") , IconLoader.get("/zennerex/images/clock.png"), null, clockOnOff);
		addButton(Internationalization.getLiteralFor("REPORTS"), IconLoader.get("/zennerex/images/pay.png"), AllPermissions.VIEW_TAKINGS, reports);
		// Closed accounts, stale accounts, table setup and daily surcharges are the buttons given
		// FailoverRestriction.Disabled; the rest use the overload without a restriction.
		addButton(Internationalization.getLiteralFor("CLOSED_ACCOUNTS"), IconLoader.get("/zennerex/images/closedAccounts.png"),
						AllPermissions.CLOSED_ACCOUNTS, closedAccounts, FailoverRestriction.Disabled);
		// Stale accounts uses the same CLOSED_ACCOUNTS permission as closed accounts.
		addButton(Internationalization.getLiteralFor("STALE_ACCOUNTS"), IconLoader.get("/zennerex/images/staleAccounts.png"), AllPermissions.CLOSED_ACCOUNTS, staleAccounts, FailoverRestriction.Disabled);
		
		// Completed deliveries appears only if this terminal has phone mode and driver assignment
		// settlement is not NONE. Both are read once, here.
		if (Terminal.getLocalHost().hasPhoneMode() && SystemProperty.getInstance().getDriverAssignmentSettlement() != DriverAssignmentSettlementType.NONE) {
			addButton(Internationalization.getLiteralFor("COMPLETED_DELIVERIES"), IconLoader.get("/zennerex/images/deliveryreturned.png"),
							AllPermissions.CLOSED_ACCOUNTS, completedDeliveries);
		}

		addButton(Internationalization.getLiteralFor("TABLE_SETUP"), IconLoader.get("/zennerex/images/icon_gtlmode.png"),
						AllPermissions.MOVE_TABLE, tableSetup, FailoverRestriction.Disabled);
		
		addButton(Internationalization.getLiteralFor("DAILY_SURCHARGE_DISCOUNTS"), IconLoader.get("/zennerex/images/money.png"),
						AllPermissions.DAILY_DISCOUNT_OR_SURCHARGE, surcharges, FailoverRestriction.Disabled);
		addButton(Internationalization.getLiteralFor("CASHDRAWER"), IconLoader.get("/zennerex/images/cashdrawer.png"), AllPermissions.SKIMS, cashdrawer);
		// The cast relies on addButton returning a StandardSecurityDecorator, as
		// setUnlockAccountEnabled needs.
		unlockAccountButton = (StandardSecurityDecorator) addButton(Internationalization.getLiteralFor("UNLOCK_ACCOUNTS_AND_SECTIONS"),
						IconLoader.get("/zennerex/images/lock.png"), AllPermissions.UNLOCK_ACCOUNTS, unlockAccounts);
		addButton(Internationalization.getLiteralFor("MESSAGE_OF_THE_DAY"), IconLoader.get("/zennerex/images/edit.png"),
						AllPermissions.MESSAGE_OF_THE_DAY, messageOfTheDay);
		addButton(Internationalization.getLiteralFor("CASHOUT_"), IconLoader.get("/zennerex/images/dcard.png"),
						AllPermissions.CASHOUT, cashout);
		addButton(Internationalization.getLiteralFor("ITEM_COUNTDOWN"),
				IconLoader.get("/zennerex/images/StockCount.png"), AllPermissions.STOCK_RESET,
				invItemSearch);
		addButton(Internationalization.getLiteralFor("CHANGE_SHIFT"), IconLoader.get("/zennerex/images/clock.png"),
				AllPermissions.CHANGE_SHIFTS,
				changeShift);
		// Transactions uses the same VIEW_TAKINGS permission as reports, but DailyAdmin applies
		// the blind-skim check only to reports.
		addButton(Internationalization.getLiteralFor("TRANSACTIONS"), IconLoader.get("/zennerex/images/price_level.png"),
			AllPermissions.VIEW_TAKINGS,
			financeTransaction);

		 addButton(Internationalization.getLiteralFor("VOUCHER_SEARCH"), IconLoader.get("/zennerex/images/voucher.png"),
				AllPermissions.VOUCHERS_ADMIN,
				voucherSearch);
		 
		 addButton(Internationalization.getLiteralFor("OVERRIDE_TRIGGER"), IconLoader.get("/zennerex/images/override_triggers.png"),
				AllPermissions.TRIGGER_MANUAL_OVERRIDE,
				triggerActivation);
		 
		 // Tip adjustment is offered only when the eftpos-integration licence flag is set.
		 if (PersistentLicenseManager.getInstance().getBoolean(LicenseType.EftposIntegrationEnabled)) {

			 addButton(Internationalization.getLiteralFor("ADD_TIP"), IconLoader.get("/zennerex/images/addMoney.png"),
					 AllPermissions.TIP_ADJUST,
					 adjustTips);
		 }
		 
		 // Both eftpos buttons are placed after the other conditional buttons and before the error
		 // log.
		 addEftposButtons();

		// The error log is tied to the ACCESS_USERS_SCREEN permission rather than a permission of
		// its own.
		addButton(Internationalization.getLiteralFor("ERROR_LOG"), IconLoader.get("/zennerex/images/warning.png"),
				AllPermissions.ACCESS_USERS_SCREEN,
				errorLog);
	}

	public void setNoSaleEnabled(boolean enabled) {

		((StandardSecurityDecorator)noSale).setEnabled(enabled);

	}

	public void setUnlockAccountEnabled(boolean value) {
		this.unlockAccountButton.setEnabled(value);
	}

	/**
	 * Adds the settlement button only when the helper reports it enabled for this terminal. The
	 * button requires CASHDRAWER and fires eftposSettlement, which DailyAdmin answers with
	 * invokeSettlement.
	 */
	private void addAssemblySettlementButton() {
		
		AssemblyEftposHelper helper = new AssemblyEftposHelper();
		
		if (helper.isEnabledForThisTerminal()) {
	
			addButton(Internationalization.getLiteralFor("ASSEMBLY_SETTLE_BUTTON_STRING"), 
					IconLoader.get("/zennerex/guikit/images/print.png"), AllPermissions.CASHDRAWER, eftposSettlement);
		}
	}
	
	private void addEftposButtons() {
		
		// Settlement is added before the control panel button.
		addAssemblySettlementButton();
		addNitroSkyzerControlPanelButton();
	}
	
	/**
	 * Runs only at construction, for the user logged in then. It looks for NITROSKYZER devices on
	 * that user's assigned drawer and adds the button only if at least one is found. A later login
	 * does not re-check this, unlike the no-sale button.
	 */
	private void addNitroSkyzerControlPanelButton() {
		
		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();
		CashDrawer cashDrawer = terminal.getAssignedCashDrawer(user);
		
		List<VirtualEftpos> eftposList = null;

		if (terminal != null) {
			eftposList = VirtualEftposQueries.getEftposForDrawer(cashDrawer, EftposType.NITROSKYZER);
		}

		if (eftposList.size() > 0) {

			addButton(Internationalization.getLiteralFor("NITROSKYZER_CONTROL_PANEL_STRING"), IconLoader.get("/zennerex/images/partners/nitro.png"),
							AllPermissions.CASHDRAWER, eftposControlPanel);
		}		
	}
}
