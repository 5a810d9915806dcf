/*
 * Builds the printer admin screen, whose panel buttons are wired to the handler methods here. The
 * redirect and reprint screens are created on first use and then reused. Both print handlers share
 * printOpenAccounts, which settles on a receipt printer and hands a PrintAccountsTask to a
 * progress dialog.
 */
package zennerex.gui.screens.admin.printer;

import au.com.ordermate.util.image.IconLoader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.printer.printerredirection.RedirectPrinters;
import zennerex.gui.screens.admin.printer.reprintdockets.DocketSearch;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class PrinterAdmin extends AbstractAdminScreen {

	private RedirectPrinters redirect;
	private PrinterAdminPanel gui;
	private NavBar nav;
	private DocketSearch dockets;

	public PrinterAdmin() {
		gui = new PrinterAdminPanel();
		nav = new NavBar();
		// Each string names a public handler method below, so renaming a handler means changing
		// its string here too.
		gui.redirect.connect(this, "gotRedirect");
		gui.reprint.connect(this, "gotReprint");
		gui.printOpenAccountsToday.connect(this, "gotPrintOpenAccountsToday");
		gui.printAllOpenAccounts.connect(this, "gotPrintAllOpenAccounts");

		nav.addLeft(nav.getBackButton());
		nav.back.connect(back);
		nav.setText(Internationalization.getLiteralFor("PRINTER_ADMIN"));
	}

	public Icon getCategoryIcon() {
		return IconLoader.get("/zennerex/images/printerAdmin.png");
	}

	public String getCategoryName() {
		return Internationalization.getLiteralFor("PRINTING");
	}

	/**
	 * The sub-screen is built and connected only once, so repeated clicks don't stack duplicate
	 * connections to back.
	 */
	public void gotRedirect() {
		if (redirect == null) {
			redirect = new RedirectPrinters();
			redirect.done.connect(back);
		}
		redirect.start();
	}

	public void gotReprint() {
		if (dockets == null) {
			dockets = new DocketSearch();
			dockets.back.connect(back);
		}
		dockets.start();
	}

	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return nav;
	}

	/**
	 * With no receipt printers it only shows an error dialog. With exactly one, that list is
	 * passed on unchanged. With more than one, the user picks one and the list is replaced by that
	 * single printer; for example, from three printers, choosing the second gives a one-element
	 * list.
	 */
	private void printOpenAccounts(boolean isPrintAllOpenAccounts) {
		List printers = Terminal.getLocalHost().getAvailableReceiptPrinters();
		if (printers.isEmpty()) {
			String msg = Internationalization
							.getLiteralFor("OPEN_ACCOUNTS_CAN_ONLY_BE_PRINTED_FROM_A_TERMINAL_WITH_A_RECEIPT_PRINTER");
			Dialogs.displayOkDialog(msg,
							Internationalization.getLiteralFor("COULD_NOT_PRINT"));
		} else {

			if (printers.size() > 1) {
				// then we have to check which printer they want to use.
				List<CustomButton> buttons = AbstractScrollPaneModel
						.constructButtons(printers);
				OnePressPopupWindow printerDialog = new OnePressPopupWindow(
						Internationalization
								.getLiteralFor("SELECT_RECEIPT_PRINTER"),
						buttons, 1, 3, false);
				// start blocks until a button is pressed; that button's data is the VirtualPrinter
				// it was built from.
				CustomButton selectedButton = (CustomButton) printerDialog
						.start();
				VirtualPrinter selectedPrinter = (VirtualPrinter) selectedButton
						.getData();
				printers = new ArrayList();
				printers.add(selectedPrinter);
			}
			// The flag decides which accounts the task loads later: true for all open accounts,
			// false for only the current day's.
			ProgressDialog
					.doProgressDialog(new PrintAccountsTask(printers,isPrintAllOpenAccounts));
		}
	}

	public void gotPrintAllOpenAccounts() {
		printOpenAccounts(true);
	}

	public void gotPrintOpenAccountsToday() {
		printOpenAccounts(false);
	}
}
