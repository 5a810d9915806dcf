// Stand-in for ordermate.serverconnection.PropertiesServerCheckTask: the startup check that the server address in the settings is usable. No server program runs here: when the address is this machine, the server's registry (port 11100) is opened here with the online payment service that the program looks up in it, and every 2 seconds, once the database is open, the server takes in what its partners sent (bar tabs opened through the bar tab partner, orders placed through online ordering), and head office and the login advert repository are served when their configuration (system_ho_config, the WM-Login-Ads webservice config) puts them on this machine.
package ordermate.serverconnection;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.simplermi.SimpleRMI;
import ordermate.OrderMate;
import ordermate.integration.bartabs.BarTabAdministrator;
import ordermate.integration.onlinesales.OnlineOrderIntegrator;
import ordermate.integration.webservice.AdvertServer;
import ordermate.integration.webservice.HeadOfficeServer;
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
			new Timer("Server partners", true).schedule(new TimerTask() {
				public void run() {
					try {
						if (PersistenceManager.isPersistenceSetup()) {
							HeadOfficeServer.serve();
							AdvertServer.serve();
							BarTabAdministrator.getInstance().openPartnerTabs();
							OnlineOrderIntegrator.getInstance().importOrders();
						}
					} catch (Exception e) {
						OrderMate.LOG.error("The server could not take in what its partners sent", e);
					}
				}
			}, 2000, 2000);
		}
		emitProgress();
	}
}
