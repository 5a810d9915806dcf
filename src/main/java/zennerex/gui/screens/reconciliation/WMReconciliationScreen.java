/*
 * Top-level screen for choosing a cash drawer and a shift and then opening that drawer's
 * reconciliation to edit or view. Each display refreshes the drawers available to the logged-in
 * user and the shifts in a recent date window before showing the GUI. The GUI's addRec and viewRec
 * signals reach gotCreateRec and gotViewRec, which both go through primeEditor to find or
 * optionally create the ShiftReconciliation, find the drawer's reconciliation and configure a
 * reused WMCashDrawerReconciliation. That editor's done signal calls display again, so the lists
 * are reloaded on return.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.glazedlists.PropertyAccessorComparator;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.ShiftReconciliation;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.AllPermissions;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class WMReconciliationScreen extends AbstractScreen {
	private WMReconciliationGui gui;
	private NavBar nav;
	private WMCashDrawerReconciliation cdRecScreen;
	
	public final Signal back = Signals.createSignal();
	public final Signal ok = Signals.createSignal();

	public WMReconciliationScreen() {
		this.nav = new NavBar();
		// The nav bar's OK is forwarded to this screen's ok signal for its owner to handle.
		nav.ok.connect(ok);
		nav.addRight(nav.getOkButton());
		nav.setText("Cashdrawer Reconciliations");
	}

	@Override
	public JComponent getMainArea() {
		// The GUI is built once; its signals are connected by handler method name, so those
		// strings must match gotCreateRec and gotViewRec.
		if (gui == null) {
			gui = new WMReconciliationGui();
			gui.addRec.connect(this, "gotCreateRec");
			gui.viewRec.connect(this, "gotViewRec");
		} 
		return gui;
	}
	
	@Override
	public void display(boolean fullScreen) {
		// Makes sure the GUI exists before its lists are filled.
		getMainArea();
		gui.setCashDrawers(Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser()));
		// The window runs from 59 days before now to one day after, at the current time of day: +1
		// day gives to, then −60 days gives from.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date to = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, -60);
		Date from = cal.getTime();
		List<Shift> shifts = Shift.getAllShiftsFor(from, to);
		// Sorted by trading day before display, so the first shift, which the renderer preselects,
		// follows this order.
		Collections.sort(shifts, new PropertyAccessorComparator(Shift.Properties.TRADING_DAY, true));
		gui.setShifts(shifts);
		super.display(fullScreen);
	}

	public NavBar getNavBar() {
		return nav;
	}

	// returns true if the screen could be primed to do the action
	private boolean primeEditor(CashDrawer cd, Shift shift, boolean editable) {
		// Finds the shift's reconciliation by a query on its SHIFT property.
		ShiftReconciliation shiftRec = PersistenceManager.getObject(ShiftReconciliation.class, Query.select(ShiftReconciliation.class).equals(ShiftReconciliation.Properties.SHIFT, shift).toString());
		if (shiftRec == null) {
			// A view request never creates a reconciliation; only an edit request offers to.
			if (!editable) {
				Dialogs.displayOkDialog("No Reconciliation exists for this shift " + shift, "No Rec for Shift");
				return false;
			}
			boolean create = Dialogs.displayChoiceDialog("No Reconciliation exists for this shift. Do you want to make a new one?", "New Reconciliation?", false);
			if (!create) return false;
			// The new shift reconciliation is saved before the drawer lookup, so it stays saved
			// even when that lookup then fails.
			shiftRec = new ShiftReconciliation(shift, LoginManager.getEventContext().getUser());
			shiftRec.save();
		}
		CashdrawerReconciliation cdRec = null; 
		cdRec = shiftRec.getCashDrawerReconciliation(cd);
		if (cdRec == null) {
			Dialogs.displayOkDialog("There is no Reconciliation for this Cashdrawer: " + cd, "No Cashdrawer Reconciliation");
			return false;
		}
		// The editor is created once and reused, and its done signal reconnects to display only on
		// this first creation.
		if (cdRecScreen == null) {
			cdRecScreen = new WMCashDrawerReconciliation();
			cdRecScreen.done.connect(this, "display");
		}
		// Users without ZENNEREX_RECONCILIATION get blind mode. Editing is allowed only on an
		// edit request for a shift reconciliation that is not completed.
		boolean notBlind = LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_RECONCILIATION);
		cdRecScreen.setReconciliation(cdRec, editable && !shiftRec.isCompleted(), !notBlind);
		return true;
	}
	
	public void gotCreateRec(CashDrawer cd, Shift shift) {
		// The editor is shown only when priming succeeded; on failure the user has already seen a
		// dialog.
		if (primeEditor(cd, shift, true)) cdRecScreen.display();
	}
	
	public void gotViewRec(CashDrawer cd, Shift shift) {
		if (primeEditor(cd, shift, false)) cdRecScreen.display();
	}
	

}
