// Stand-in for ordermate.database.sales.PrintAccount: prints an account's dockets; the program supplies its dialogs and user.
package ordermate.database.sales;

import java.util.List;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.users.User;

public abstract class PrintAccount {
	/** Tells the user that printing the named object failed. */
	public abstract void handlePrinterError(Exception printError, String printObjectName);

	/** Lets the user pick one of the printers. */
	protected abstract VirtualPrinter selectPrinter(String title, List<VirtualPrinter> availablePrinters);

	/** The user printing. */
	protected abstract User getUser();

	/** Asks the user a yes/no question. */
	protected abstract boolean confirm(String title, String text);
}
