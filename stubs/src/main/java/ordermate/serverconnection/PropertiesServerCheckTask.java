// Stand-in for ordermate.serverconnection.PropertiesServerCheckTask: the startup check that the server address in the settings is usable.
package ordermate.serverconnection;

import java.net.InetAddress;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;

public class PropertiesServerCheckTask extends AbstractTask {
	public String getName() {
		return "Checking the server address";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	/** Resolves the address; an unknown host stops startup. */
	protected void performTask() throws Exception {
		String address = ServerConnectionManager.getInstance().getAddress();
		OrderMate.LOG.info("Server " + address + " is " + InetAddress.getByName(address).getHostAddress());
		emitProgress();
	}
}
