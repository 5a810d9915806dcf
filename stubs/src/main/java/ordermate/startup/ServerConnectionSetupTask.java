// Stand-in for ordermate.startup.ServerConnectionSetupTask: watches the server connection; while it is lost the connection panel is shown, and once it is back the update task runs.
package ordermate.startup;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.serverconnection.ManagerScreenWrapper;

public class ServerConnectionSetupTask extends AbstractTask {
	private static final long CHECK_MILLIS = 30000;
	private final Class<? extends Component> panelClass;
	private final String productName;
	private final Runnable updateTask;
	private ManagerScreenWrapper lostScreen;

	public ServerConnectionSetupTask(Class<? extends Component> panelClass, String productName, Runnable updateTask) {
		this.panelClass = panelClass;
		this.productName = productName;
		this.updateTask = updateTask;
	}

	public String getName() {
		return "Setting up the " + productName + " server connection";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		new Timer("Server connection check", true).schedule(new TimerTask() {
			public void run() {
				checkConnection();
			}
		}, CHECK_MILLIS, CHECK_MILLIS);
		emitProgress();
	}

	private void checkConnection() {
		try {
			PersistenceManager.getPersistenceDelegate().executeQuery("SELECT 1", null);
		} catch (RuntimeException e) {
			if (lostScreen == null) {
				OrderMate.LOG.error("Lost the server connection", e);
				try {
					lostScreen = new ManagerScreenWrapper(panelClass.getDeclaredConstructor().newInstance());
					lostScreen.showConnectionInterface();
				} catch (Exception panel) {
					OrderMate.LOG.error("Cannot show the connection panel", panel);
				}
			}
			return;
		}
		if (lostScreen != null) {
			OrderMate.LOG.info("Server connection is back; updating");
			lostScreen.hideConnectionInterface();
			lostScreen = null;
			updateTask.run();
		}
	}
}
