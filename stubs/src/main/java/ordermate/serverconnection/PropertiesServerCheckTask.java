// Stand-in for ordermate.serverconnection.PropertiesServerCheckTask: the startup check that the server address in the settings is usable. No server program runs here: when the address is this machine, the server's registry (port 11100) is opened here with the online payment service that the program looks up in it.
package ordermate.serverconnection;

import java.net.InetAddress;
import java.rmi.RemoteException;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;
import ordermate.OrderMate;
import ordermate.integration.onlinepayment.OnlinePaymentRequestor;
import ordermate.integration.onlinepayment.OnlinePaymentService;

public class PropertiesServerCheckTask extends AbstractTask {
	/** The port of the server's registry. */
	public static final int SERVER_REGISTRY_PORT = 11100;

	public String getName() {
		return "Checking the server address";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	/** Resolves the address; an unknown host stops startup. */
	protected void performTask() throws Exception {
		String address = ServerConnectionManager.getInstance().getAddress();
		InetAddress server = InetAddress.getByName(address);
		OrderMate.LOG.info("Server " + address + " is " + server.getHostAddress());
		if (server.isLoopbackAddress()) {
			try {
				SimpleRMI.serve(SERVER_REGISTRY_PORT, OnlinePaymentRequestor.NAME, new OnlinePaymentService());
			} catch (RemoteException taken) {
				OrderMate.LOG.info("The server's registry port " + SERVER_REGISTRY_PORT + " is taken: " + taken.getMessage());
			}
		}
		emitProgress();
	}
}
