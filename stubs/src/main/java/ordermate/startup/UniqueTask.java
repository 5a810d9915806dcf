// Stand-in for ordermate.startup.UniqueTask: lets one instance run per OS user; a running instance is found through the port it recorded in the ports file and answered over RMI on loopback.
package ordermate.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;

public class UniqueTask extends AbstractTask {
	/** What a running instance answers. */
	public interface Instance extends Remote {
		String getUser() throws RemoteException;
	}

	private final String identifier;
	private final String user;
	private final String portsFile;

	public UniqueTask(String identifier, String user, String portsFile) {
		this.identifier = identifier;
		this.user = user;
		this.portsFile = portsFile;
	}

	public String getName() {
		return "Checking for another running instance";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	/** Throws a fatal setup exception when an instance of this identifier answers on its recorded port. */
	protected void performTask() throws Exception {
		String port = readPorts().getProperty(identifier);
		if (port != null) {
			try {
				Instance other = (Instance) SimpleRMI.getObject(InetAddress.getLoopbackAddress(), identifier, Integer.parseInt(port));
				if (other != null) {
					throw new OrderMateSetupException(this, identifier + " is already running for " + other.getUser(), new String[] { "Close the other " + identifier
							+ " before starting a new one" }, true);
				}
			} catch (RemoteException stale) {
				OrderMate.LOG.info("No instance answers on recorded port " + port + "; starting");
			}
		}
		emitProgress();
	}

	/** Binds this instance on the registry's port and records that port in the ports file. */
	public void register(int port) throws Exception {
		SimpleRMI.bind(identifier, new Instance() {
			public String getUser() {
				return user;
			}
		});
		Properties ports = readPorts();
		ports.setProperty(identifier, String.valueOf(port));
		OutputStream out = new FileOutputStream(portsFile);
		try {
			ports.store(out, "RMI port of each running instance");
		} finally {
			out.close();
		}
	}

	private Properties readPorts() throws IOException {
		Properties ports = new Properties();
		if (new File(portsFile).exists()) {
			InputStream in = new FileInputStream(portsFile);
			try {
				ports.load(in);
			} finally {
				in.close();
			}
		}
		return ports;
	}
}
