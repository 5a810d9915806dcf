// Stand-in for ordermate.services.store.StoreTaggerI: the server's RMI service ("StoreTagger", port 11100) telling what the store has (tags such as has_tyro), each with its value.
package ordermate.services.store;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface StoreTaggerI extends Remote {
	Map<String, Object> getTags() throws RemoteException;
}
