// Stand-in for au.com.ordermate.persistence.PersistenceClientSetupTask: the startup task that opens the database (creating and seeding a new one).
package au.com.ordermate.persistence;

import au.com.ordermate.guicore.task.AbstractTask;

public class PersistenceClientSetupTask extends AbstractTask {
	private final String productName;

	/** The number is the remote cache's port, which the in-process server does not use. */
	public PersistenceClientSetupTask(int cachePort, String productName) {
		this.productName = productName;
	}

	public String getName() {
		return "Opening the " + productName + " database";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	/** Opens the database named by the setting database_url, unless an earlier task already did. */
	protected void performTask() throws Exception {
		PersistenceManager.getConnection();
		emitProgress();
	}
}
