// Stand-in for ordermate.security.SecurityService: the licence server's key service; it holds no licence and refuses every key.
package ordermate.security;

import java.rmi.RemoteException;

public class SecurityService {
	/** No key is held, so there is no expiry date. */
	public String getExpiryDate() {
		return "none (no valid licence key)";
	}

	/** Refuses the key and says why. */
	public String updateKey(String key) throws RemoteException {
		if (key == null || key.trim().length() == 0) {
			return "Refused: no key entered";
		}
		return "Refused: key " + key.trim() + " is not valid for this server";
	}
}
