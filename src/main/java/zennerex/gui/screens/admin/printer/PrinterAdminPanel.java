/*
 * Builds the printer admin button panel, with four buttons, each gated by a permission and firing
 * its own public signal for the owning screen to connect to. Both print buttons use the PRINT_BILL
 * permission and the same icon, and differ only in label and signal. Every button is added with
 * FailoverRestriction.Enabled.
 */
package zennerex.gui.screens.admin.printer;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.failover.FailoverRestriction;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class PrinterAdminPanel extends AbstractAdminPanel {

	/**
	 * The signals are public and final, so PrinterAdmin connects to them directly after
	 * construction.
	 */
	public final Signal reprint = Signals.createSignal();
	public final Signal redirect = Signals.createSignal();
	public final Signal printOpenAccountsToday = Signals.createSignal();
	public final Signal printAllOpenAccounts = Signals.createSignal();

	public PrinterAdminPanel() {
		addButton(Internationalization.getLiteralFor("REPRINT_PREP_DOCKETS"),
				IconLoader.get("/zennerex/images/reprint.png"),
				AllPermissions.REPRINT_PREP_DOCKETS, reprint,
				FailoverRestriction.Enabled);

		addButton(Internationalization.getLiteralFor("REDIRECT_PRINTERS"),
				IconLoader.get("/zennerex/images/redirect.png"),
				AllPermissions.REDIRECT_PRINTERS, redirect,FailoverRestriction.Enabled);

		// The PRINT_OPEN_ACCOUNTS label fires printAllOpenAccounts, while the next button,
		// labelled for today, fires printOpenAccountsToday.
		addButton(
				Internationalization.getLiteralFor("PRINT_OPEN_ACCOUNTS"),
				IconLoader.get("/zennerex/guikit/images/print.png"),
				AllPermissions.PRINT_BILL, printAllOpenAccounts, FailoverRestriction.Enabled);
		
		addButton(
				Internationalization.getLiteralFor("PRINT_OPEN_ACCOUNTS_TODAY"),
				IconLoader.get("/zennerex/guikit/images/print.png"),
				AllPermissions.PRINT_BILL, printOpenAccountsToday, FailoverRestriction.Enabled);
	}

}
