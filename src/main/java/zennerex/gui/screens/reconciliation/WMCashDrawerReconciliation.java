/*
 * Wraps a reconciliation panel in a screen with a nav bar holding Print, OK and Cancel buttons.
 * setReconciliation builds a fresh panel for the given reconciliation and applies the editable and
 * blind flags. OK saves the reconciliation only when the panel is editable; OK and Cancel then
 * both emit done. Print builds a text docket with the float, petty cash, cash counts by descending
 * denomination, credit and web entries and the total. Non-zero variances are added unless the
 * user's permissions call for them to be hidden, and the docket goes to the docket printer.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.FinanceUtils;
import au.com.ordermate.util.Price;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.finance.reconciliation.CashdrawerReconciliation;
import ordermate.database.finance.reconciliation.entries.ActualCashEntry;
import ordermate.database.finance.reconciliation.entries.CreditEntry;
import ordermate.database.finance.reconciliation.entries.WebEntry;
import ordermate.database.users.AllPermissions;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

class WMCashDrawerReconciliation extends AbstractScreen {

	private NavBar nav;
	private WMCDReconciliationGui gui;

	private CashdrawerReconciliation cdRec;

	/**
	 * Emitted after OK or Cancel, so the owner can close the screen.
	 */
	public Signal done = Signals.createSignal();

	WMCashDrawerReconciliation() {
		this.gui = new WMCDReconciliationGui();
		this.nav = new NavBar();
		nav.addRight(nav.getPrintButton());
		nav.getPrintButton().setText("Print");
		// Handlers are named as strings: Print calls gotPrint, OK calls gotSave and Cancel calls
		// gotCancel.
		nav.print.connect(this, "gotPrint");
		nav.addRight(nav.getOkButton());
		nav.ok.connect(this, "gotSave");
		nav.addLeft(nav.getCancelButton());
		nav.cancel.connect(this, "gotCancel");

	}

	@Override
	public JComponent getMainArea() {
		return this.gui;
	}

	public NavBar getNavBar() {
		return this.nav;
	}

	void gotCancel() {
		done.emit();
	}

	/**
	 * A read-only panel leaves the reconciliation unsaved, but the screen still finishes.
	 */
	void gotSave() {
		if (gui.isEditable()) {
			this.cdRec.save();
		}
		done.emit();
	}

	public void setReconciliation(CashdrawerReconciliation cdRec, boolean editable, boolean blind) {
		// Replaces the panel made in the constructor, so getMainArea must be read after this call
		// to get the panel holding the data.
		this.gui = new WMCDReconciliationGui();
		this.cdRec = cdRec;
		this.gui.setReconciliation(cdRec);
		this.gui.setEditable(editable);
		this.gui.setBlind(blind);
	}

	void gotPrint() {
		String docket = createDocket();
		try {
			DocketProcessor.printSimpleDocket(docket);
		}
		catch (IOException e) {
			// A print failure is logged and shown in a dialog, not rethrown.
			OrderMate.LOG.error("Cannot print cashdrawer docket", e);
			Dialogs.displayOkDialog("There was an error printing the cashdrawer slip", "Error Printing Docket");
		}
	}

	private String createDocket() {

		StringBuilder SB = new StringBuilder();
		// Every line ends with CRLF. Prefixes such as [!], [><] and [||], with | between columns,
		// are passed as they are to the docket printer.
		String BR = "\r\n";
		SB.append("[!]Cashdrawer Slip\r\n");
		SB.append("[><]").append(this.cdRec.getParent().getShift()).append(BR);
		SB.append("[><]").append(this.cdRec.getCashDrawer().getLabel()).append(BR);
		SB.append(BR);
		SB.append("Printed by:").append(LoginManager.getInstance().getUser()).append(BR);
		SB.append(DateTimeUtils.getDateTimeFormat().format(new Date())).append(BR);
		SB.append(BR);

		// Sorts a copy, so the reconciliation's own list keeps its order.
		List<ActualCashEntry> cashEntries = new ArrayList<>(cdRec.getActualCashEntries());
		// Highest denomination first
		Collections.sort(cashEntries, new Comparator<ActualCashEntry>() {
			@Override
			public int compare(ActualCashEntry arg0, ActualCashEntry arg1) {
				if (arg0 == null) {
					return -1;
				}
				if (arg1 == null) {
					return 1;
				}

				// The arguments are swapped compared with an ascending compare, so larger
				// denominations come first; for example, 50.00 sorts before 0.05.
				return Double.valueOf(arg1.getDenomination().getValue()).compareTo(arg0.getDenomination().getValue());
			}

		});

		SB.append("[||]Float|").append(cdRec.getFloatEntry().getValue().toString(true)).append(BR);
		SB.append("[||]Petty Cash|").append(cdRec.getPettyCashTotal().toString(true)).append(BR);
		for (ActualCashEntry entry : cashEntries) {
			SB.append("[||]").append(FinanceUtils.denominationToString(entry.getDenomination())).append("|").append(entry.getValue().toString(true)).append(BR);
		}
		for (CreditEntry entry : cdRec.getCreditEntries()) {
			SB.append("[||]").append(entry.getFinanceUnit().getLabel()).append("|").append(entry.getValue()).append(BR);
		}
		for (WebEntry entry : cdRec.getWebEntries()) {
			SB.append("[||]").append(entry.getFinanceUnit().getLabel()).append("|").append(entry.getValue()).append(BR);
		}

		SB.append("[||]Total|").append(cdRec.getTotal()).append(BR);
		SB.append(BR);
		// When variances are hidden, the docket ends after the total.
		if (hideVariance()) {
			return SB.toString();
		}
		else {
			// Each variance line is printed only when its value is not zero.
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getCashVariance()) != 0) {
				SB.append("[||]Cash Variance|").append(cdRec.getCashVariance()).append(BR);
			}
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getCashOutVariance()) != 0) {
				SB.append("[||]Cash Out Variance|").append(cdRec.getCashOutVariance()).append(BR);
			}
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getCreditVariance()) != 0) {
				SB.append("[||]Credit Variance|").append(cdRec.getCreditVariance()).append(BR);
			}
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getTipsVariance()) != 0) {
				SB.append("[||]Tips Variance|").append(cdRec.getTipsVariance()).append(BR);
			}
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getWebVariance()) != 0) {
				SB.append("[||]Web Variance|").append(cdRec.getWebVariance()).append(BR);
			}
			if (Price.ZERO_DOLLAR.compareTo(cdRec.getTotalVariance()) != 0) {
				SB.append("[||]Total Variance|").append(cdRec.getTotalVariance()).append(BR);
			}
			return SB.toString();
		}
	}

	/**
	 * Only a user who holds the reconciliation permission and lacks the blind one sees variances;
	 * a user without the first, or with the second, has them hidden.
	 */
	private boolean hideVariance() {
		boolean isRecEnabled = LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_RECONCILIATION);
		boolean isBlind = LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_RECONCILIATION_BLIND);
		if (!isRecEnabled) {
			return true;
		}
		if (isBlind) {
			return true;
		}
		return false;
	}
}
