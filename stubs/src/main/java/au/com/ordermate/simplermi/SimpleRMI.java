// Stand-in for au.com.ordermate.simplermi.SimpleRMI: this program's RMI registry on a loopback port (the share port), and look-ups of objects that other programs export.
package au.com.ordermate.simplermi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import ordermate.OrderMate;

public class SimpleRMI {
	private static Registry registry;
	private static int sharePort;
	private static final List<Remote> EXPORTED = new ArrayList<Remote>();

	/** Server sockets that listen on the loopback address only. */
	private static class LoopbackSocketFactory implements RMIServerSocketFactory, Serializable {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		public boolean equals(Object o) {
			return o instanceof LoopbackSocketFactory;
		}

		public int hashCode() {
			return 1;
		}
	}

	private static final LoopbackSocketFactory LOOPBACK = new LoopbackSocketFactory();

	/** Starts the registry on the port; a RemoteException means the port is taken. */
	public static synchronized void startRegistry(int port) throws RemoteException {
		registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
		sharePort = port;
		OrderMate.LOG.info("RMI registry on 127.0.0.1:" + port);
	}

	/** Exports the object on the share port and binds it by name in this program's registry. */
	public static synchronized void bind(String name, Remote object) throws RemoteException {
		registry.rebind(name, UnicastRemoteObject.exportObject(object, sharePort, null, LOOPBACK));
		EXPORTED.add(object);
	}

	/** Opens another registry on the loopback port (one standing in for another program's) and binds the object in it by name. */
	public static synchronized void serve(int port, String name, Remote object) throws RemoteException {
		Registry other = LocateRegistry.createRegistry(port, null, LOOPBACK);
		other.rebind(name, UnicastRemoteObject.exportObject(object, port, null, LOOPBACK));
		// unexported by shutdown after the object, as this program's own registry is
		EXPORTED.add(object);
		EXPORTED.add(other);
	}

	/** The port of this program's registry, or 0 while none is running. */
	public static synchronized int getSharePort() {
		return sharePort;
	}

	/** The object bound by name in the registry at the address and port, or null when nothing is bound by that name. */
	public static Object getObject(InetAddress address, String name, int port) throws RemoteException {
		try {
			return LocateRegistry.getRegistry(address.getHostAddress(), port).lookup(name);
		} catch (NotBoundException e) {
			return null;
		}
	}

	/** Unexports every object and the registry (force: even while calls are in progress). */
	public static synchronized void shutdown(boolean force) {
		try {
			for (Remote object : EXPORTED) {
				UnicastRemoteObject.unexportObject(object, force);
			}
			EXPORTED.clear();
			if (registry != null) {
				UnicastRemoteObject.unexportObject(registry, force);
			}
		} catch (RemoteException e) {
			OrderMate.LOG.warn("RMI shutdown", e);
		}
		registry = null;
		sharePort = 0;
	}
}
