// Stand-in for ordermate.persistence.remote.RemotePersistence: the persistence delegate that talks to a remote server (not used in process).
package ordermate.persistence.remote;

import java.rmi.RemoteException;

public interface RemotePersistence {
	/** The server's answer, or null when it does not answer. */
	Object ping() throws RemoteException;
}
