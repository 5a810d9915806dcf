/*
 * Hosts the petty cash lists under a NavBar whose OK button is forwarded through the ok signal.
 * The list panel is built on the first getMainArea call, wired to the create and edit handlers,
 * and given the drawers this terminal offers the logged-in user; entries reload on each
 * getMainArea and after each save. Creating an entry first obtains the shift reconciliation
 * through primeReconciliation, then the drawer's reconciliation, then opens the editor in a popup.
 * Changes are persisted only when the popup returns true.
 */
package zennerex.gui.screens.pettycash;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.ShiftReconciliation;
import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.AllPermissions;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class WMPettyCashScreen extends AbstractScreen {
	private WMPettyCashGui gui;
	private NavBar nav;
	private WMPettyCashEditor pettyCashEditor;
	public final Signal back = Signals.createSignal();
	public final Signal ok = Signals.createSignal();

	public WMPettyCashScreen() {
		nav = new NavBar();
		// OK on the nav bar re-emits this screen's ok signal for whoever owns the screen.
		nav.ok.connect(ok);
		nav.addRight(nav.getOkButton());
		nav.setText("Petty Cash");
	}

	public JComponent getMainArea() {
		if (gui == null) {
			gui = new WMPettyCashGui();
			gui.addPettyCash.connect(this, "gotCreatePettyCashEntry");
			gui.editPettyCash.connect(this, "gotEditPettyCashEntry");
			gui.setCashDrawers(Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser()));
		}
		refresh();
		return gui;
	}

	private void refresh() {
		// Loads entries linked through their cash drawer reconciliation to the shift
		// reconciliation for this terminal's current shift, ordered by ID and capped at 60.
		List<PettyCashEntry> pcEntries = PersistenceManager.getObjectList(PettyCashEntry.class,
				Query.select(PettyCashEntry.class)
						.linkUsing(PettyCashEntry.Properties.PARENT, CashdrawerReconciliation.Properties.ID)
						.linkUsing(CashdrawerReconciliation.Properties.PARENT, ShiftReconciliation.Properties.ID)
						.equals(ShiftReconciliation.Properties.SHIFT, Terminal.getLocalHost().getShift())
						.orderBy(PettyCashEntry.Properties.ID, true).limit(60).toString());

		gui.setPettyCashEntries(pcEntries);
	}

	public NavBar getNavBar() {
		return nav;
	}

	private boolean doEdit(CashDrawer cd, PettyCashEntry entry) {
		// Clearing the field first means every call builds a fresh editor.
		pettyCashEditor = null;

		if (pettyCashEditor == null) {
			pettyCashEditor = new WMPettyCashEditor();
		}

		pettyCashEditor.setEntry(entry);
		PopupWindow window = new PopupWindow(true);
		window.getNavBar().getCancelButton().setText("Cancel");
		window.getNavBar().getOkButton().setText("Save");
		// An entry that is already persistent gets an "Edit" title; a new one gets "Create".
		window.getNavBar().setText((entry.isPersistent() ? "Edit" : "Create") + " Petty Cash Entry");
		window.setComponent(pettyCashEditor);
		return window.start();
	}

	public void gotCreatePettyCashEntry(CashDrawer cd) {
		ShiftReconciliation rec = primeReconciliation();
		if(rec == null){
			return;
		}

		CashdrawerReconciliation cdRec = rec.getCashDrawerReconciliation(cd);
		if (cdRec == null) {
			Dialogs.displayOkDialog("There is no reconciliation for this cashdrawer.", "Cannot create Petty Cash");
			return;
		}

		PettyCashEntry entry = new PettyCashEntry();
		cdRec.addEntry(entry);
		// The parent must be set before doEdit, because the editor's setEntry reads the drawer and
		// shift through getParent.
		entry.setParent(cdRec);
		entry.setUser(LoginManager.getInstance().getUser());
		// New entries default to the cash finance unit.
		entry.setFinanceUnit(FinanceUnit.getDefaultUnitFor(FinanceUnit.CASH_TYPE));

		if (doEdit(cd, entry)) {
			cdRec.addEntry(entry);
			// Saving the drawer reconciliation persists the new entry; edits instead save the
			// entry alone through saveChild.
			cdRec.save();
			refresh();
		}
	}

	/**
	 * Returns the reconciliation for this terminal's shift, or null to stop creation. With none on
	 * record, a user needs MYTILLS_RECONCILIATION and must agree to create one; declining also
	 * yields null. A completed one needs EDIT_COMPLETED_RECONCILIATIONS and a confirmation.
	 */
	private ShiftReconciliation primeReconciliation() {
		Shift shift = Terminal.getLocalHost().getShift();
		ShiftReconciliation rec = PersistenceManager.getObject(ShiftReconciliation.class,
				Query.select(ShiftReconciliation.class).equals(ShiftReconciliation.Properties.SHIFT, shift)
						.toString());

		if (rec == null) {
			if (!LoginManager.getInstance().getUser().hasPermission(AllPermissions.MYTILLS_RECONCILIATION)) {
				Dialogs.displayOkDialog("There is no current Reconciliation for " + shift,
						"Cannot create Petty Cash");
				return null;
			}

			if (Dialogs.displayChoiceDialog("There is no current Reconciliation for " + shift + ". Would you like to create one?",
					"Create Reconciliation?", false)) {
				rec = new ShiftReconciliation(shift, LoginManager.getInstance().getUser());
				rec.save();
			}
		} else if (rec.isCompleted()) {
			if (!LoginManager.getInstance().getUser()
					.hasPermission(AllPermissions.EDIT_COMPLETED_RECONCILIATIONS)) {
				Dialogs.displayOkDialog("The Reconciliation for " + shift + " has been marked as completed.",
						"Cannot create Petty Cash");
				return null;
			}
			
			if (!Dialogs.displayChoiceDialog("The Reconciliation for " + shift + " has been marked as completed. Continue?",
					"Create Petty Cash Entry?", false)) {
				return null;
			}
		}
		return rec;
	}

	public void gotEditPettyCashEntry(CashDrawer cd, PettyCashEntry entry) {
		// Null arrives when the entries list has no selected button.
		if (entry == null) {
			Dialogs.displayOkDialog("Please select a petty cash entry", "No entry selected");
			return;
		}

		if (doEdit(cd, entry)) {
			entry.saveChild();
			refresh();
		}
	}
}
