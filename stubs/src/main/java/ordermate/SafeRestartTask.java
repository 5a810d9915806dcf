// Stand-in for ordermate.SafeRestartTask: restarts every ZenneRex, after opening the cash drawers and printing the open accounts if asked; this program restarts last.
package ordermate;

import java.util.List;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.sales.Account;
import ordermate.database.users.User;
import ordermate.startup.InitRebootTerminalServiceTask;
import ordermate.startup.InitRebootTerminalServiceTask.RebootService;

public class SafeRestartTask extends AbstractTask {
	private boolean openCashdrawers;
	private boolean printAccounts;
	private User user;

	/** What to do before restarting, and who asked. */
	public void actions(boolean openCashdrawers, boolean printAccounts, User user) {
		this.openCashdrawers = openCashdrawers;
		this.printAccounts = printAccounts;
		this.user = user;
	}

	public String getName() {
		return "Safe restart";
	}

	protected int getTotalSubTasks() {
		return 3;
	}

	protected void performTask() throws Exception {
		List<Terminal> terminals = Terminal.getAllZenneRexTerminals();
		if (openCashdrawers) {
			for (Terminal terminal : terminals) {
				for (CashDrawer drawer : terminal.getAvailableLogicallyConnectedCashDrawers()) {
					drawer.open(user, "safe restart");
				}
			}
		}
		emitProgress();
		if (printAccounts) {
			List<VirtualPrinter> printers = Terminal.getLocalHost().getAvailableReceiptPrinters();
			for (Account account : Account.getAllOpenAccounts()) {
				account.printReceiptDockets(user, Terminal.getLocalHost(), printers);
			}
		}
		emitProgress();
		for (Terminal terminal : terminals) {
			for (RebootService service : InitRebootTerminalServiceTask.findServices(terminal)) {
				try {
					service.restart();
				} catch (Exception e) {
					OrderMate.LOG.warn("Could not restart a ZenneRex at " + terminal, e);
				}
			}
		}
		emitProgress();
		OrderMate.LOG.info("Safe restart by " + user);
		InitRebootTerminalServiceTask.restartProgram();
	}
}
