// Stand-in for ordermate.futureorder.FutureOrderManager: prints the future orders a search finds, each as its receipt, on a docket printer.
package ordermate.futureorder;

import java.util.List;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;
import ordermate.database.searchers.sales.AccountSearcher;

public class FutureOrderManager {
	private static final FutureOrderManager INSTANCE = new FutureOrderManager();

	public static FutureOrderManager getInstance() {
		return INSTANCE;
	}

	/** A task printing each account the searcher finds now (one sub-task per account). */
	public Task createPrintTask(AccountSearcher searcher, final VirtualPrinter printer) {
		final List<Account> accounts = PersistenceManager.getObjectList(searcher);
		return new AbstractTask() {
			public String getName() {
				return "Printing " + accounts.size() + " future orders";
			}

			protected int getTotalSubTasks() {
				return accounts.size();
			}

			protected void performTask() throws Exception {
				for (Account account : accounts) {
					printer.printDocket("Future order " + account.getLabel(), account.getReceiptText(null, null));
					emitProgress();
				}
			}
		};
	}
}
