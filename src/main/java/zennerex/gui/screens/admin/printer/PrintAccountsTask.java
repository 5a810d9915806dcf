/*
 * Builds a background task that prints receipt dockets for every open account, either all open
 * accounts or only the current day's, to the given receipt printers. getTotalSubTasks loads the
 * account list once and reports its size. performTask walks that same list, so getTotalSubTasks
 * must have run first or allAccounts is still null. Each account that prints reports one unit of
 * progress.
 */
package zennerex.gui.screens.admin.printer;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.image.IconLoader;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.ZenneRex;

class PrintAccountsTask extends AbstractTask {

	private List allAccounts;
	private List receiptPrinters;

	private boolean isPrintAllOpenAccounts = false;

	public PrintAccountsTask(List printers, boolean isPrintAllOpenAccounts) {
		this.receiptPrinters = printers;
		this.isPrintAllOpenAccounts = isPrintAllOpenAccounts;
	}

	/**
	 * The list is fetched on the first call only, so later calls return the same count without
	 * querying again, whichever flag was set.
	 */
	public int getTotalSubTasks() {
		if (allAccounts == null) {
			if (isPrintAllOpenAccounts) {
				allAccounts = Account.getAllOpenAccounts();
			} else {
				allAccounts = Account.getAllOpenCurrentDayAccount();
			}
		}
		return allAccounts.size();
	}

	public String getName() {
		return Internationalization.getLiteralFor("PRINTING_OPEN_ACCOUNTS");
	}

	public Icon getIcon() {
		return IconLoader.get("/zennerex/guikit/images/print.png");
	}

	/**
	 * A failure on one account is logged with its ID and the loop moves on, but emitProgress is
	 * skipped for it. Progress can therefore end below getTotalSubTasks.
	 */
	protected void performTask() throws Exception {
		Iterator iterator = allAccounts.iterator();
		while (iterator.hasNext()) {
			Account account = (Account) iterator.next();
			try {
				account.printReceiptDockets(LoginManager.getInstance()
						.getUser(), Terminal.getLocalHost(), receiptPrinters);
				emitProgress();
			} catch (Exception e) {
				String msg = Internationalization
						.getLiteralFor("UNABLE_TO_PRINT_ACCOUNT")
						+ " ("
						+ Internationalization.getLiteralFor("ID_EQUALS")
						+ account.getID() + ")";
				ZenneRex.LOG.error(msg, e);
			}

			// if there's another account after this one, wait two seconds
			// before printing it
			if (iterator.hasNext()) {
				// The two-second pause comes only between accounts, never after the last one. An
				// interrupt is logged and printing simply carries on.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					ZenneRex.LOG.info("Interrupted while waiting", e);
				}
			}
		}
	}

}
