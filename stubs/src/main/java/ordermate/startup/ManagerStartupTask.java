// Stand-in for ordermate.startup.ManagerStartupTask: connects to the server (here the in-process database behind server_address), retrying while shouldRetry allows.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.serverconnection.ServerConnectionManager;

public class ManagerStartupTask extends AbstractTask {
	private final String terminalType;

	public ManagerStartupTask(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getName() {
		return "Connecting " + terminalType + " to the server";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() {
		String server = ServerConnectionManager.getInstance().getAddress();
		int tries = 0;
		while (true) {
			tries++;
			try {
				PersistenceManager.getPersistenceDelegate().executeQuery("SELECT 1", null);
				break;
			} catch (RuntimeException e) {
				if (!shouldRetry(tries)) {
					throw new OrderMateSetupException(this, "Cannot connect to the server at " + server, new String[] { "Check that the server is running",
							"Check server_address and database_url in ZennerexConfig.ini" }, e, true);
				}
				try {
					handleRetryFailed(tries, server, e);
				} catch (InterruptedException stop) {
					throw new OrderMateSetupException(this, "Connecting to the server was interrupted", new String[0], stop, true);
				}
			}
		}
		doStartupSuccessful();
		emitProgress();
	}

	/** Three tries by default. */
	protected boolean shouldRetry(int currentTryCount) {
		return currentTryCount < 3;
	}

	protected void handleRetryFailed(int currentTryCount, String currentServer, Exception e) throws InterruptedException {
		OrderMate.LOG.warn("Connection " + currentTryCount + " to " + currentServer + " failed", e);
		Thread.sleep(1000);
	}

	protected void doStartupSuccessful() {
		OrderMate.LOG.info(terminalType + " connected to the server at " + ServerConnectionManager.getInstance().getAddress());
	}
}
