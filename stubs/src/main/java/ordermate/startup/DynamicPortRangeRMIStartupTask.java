// Stand-in for ordermate.startup.DynamicPortRangeRMIStartupTask: starts this program's RMI registry on the first free loopback port of the range, after its UniqueTask has checked that no other instance runs.
package ordermate.startup;

import java.rmi.RemoteException;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

public class DynamicPortRangeRMIStartupTask extends AbstractTask {
	private final int firstPort;
	private final int range;
	private final String productName;
	private final String portsFile;
	private UniqueTask uniqueTask;

	public DynamicPortRangeRMIStartupTask(int firstPort, int range, String productName, String portsFile) {
		this.firstPort = firstPort;
		this.range = range;
		this.productName = productName;
		this.portsFile = portsFile;
	}

	public DynamicPortRangeRMIStartupTask setUniqueTask(UniqueTask task) {
		uniqueTask = task;
		return this;
	}

	public String getName() {
		return "Starting the " + productName + " RMI services";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		if (uniqueTask != null && !uniqueTask.hasRun()) {
			uniqueTask.runLocal();
		}
		if (SimpleRMI.getSharePort() == 0) {
			for (int port = firstPort; port < firstPort + range && SimpleRMI.getSharePort() == 0; port++) {
				try {
					SimpleRMI.startRegistry(port);
				} catch (RemoteException taken) {
					// the port is in use: try the next one
				}
			}
			if (SimpleRMI.getSharePort() == 0) {
				throw new OrderMateSetupException(this, "No free port for " + productName + " between " + firstPort + " and " + (firstPort + range - 1), new String[] {
						"Close other programs using these ports (see " + portsFile + ")" }, true);
			}
			if (uniqueTask != null) {
				uniqueTask.register(SimpleRMI.getSharePort());
			}
		}
		emitProgress();
	}
}
