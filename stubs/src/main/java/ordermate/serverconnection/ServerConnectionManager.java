// Stand-in for ordermate.serverconnection.ServerConnectionManager: which server this terminal uses (a setting; the server runs in process).
package ordermate.serverconnection;

import au.com.ordermate.configuration.Config;

public class ServerConnectionManager {
	private static final ServerConnectionManager INSTANCE = new ServerConnectionManager();

	public static ServerConnectionManager getInstance() {
		return INSTANCE;
	}

	/** The server address: setting server_address, by default this machine. */
	public String getAddress() {
		String address = Config.getStringValue("server_address");
		return address == null ? "127.0.0.1" : address;
	}

	/** Whether this terminal is the stand-by server (setting secondary_server). */
	public boolean isSecondaryServer() {
		return Config.getBooleanValue("secondary_server");
	}
}
