// Stand-in for ordermate.database.integration.BarStockConfiguration: the settings of the BarStock system and the commands sent to it.
package ordermate.database.integration;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

/** Each command is one line (START, STOP, CRASH) sent to the BarStock host and port. */
public class BarStockConfiguration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_barstock";

	public static class Properties {
		public static final Property<String> HOST = new Property<String>(BarStockConfiguration.class, "host", String.class);
		public static final Property<Integer> PORT = new Property<Integer>(BarStockConfiguration.class, "port", int.class);
	}

	public BarStockConfiguration() {
	}

	/** The stored settings, or new empty ones (no host) when none are stored. */
	public static BarStockConfiguration getInstance() {
		BarStockConfiguration config = PersistenceManager.getObject(BarStockConfiguration.class, Query.select(BarStockConfiguration.class).limit(1).toString());
		return config == null ? new BarStockConfiguration() : config;
	}

	public String getHost() {
		return get(Properties.HOST);
	}

	public int getPort() {
		return get(Properties.PORT);
	}

	public void remoteStart() throws IOException {
		send("START");
	}

	public void remoteStop() throws IOException {
		send("STOP");
	}

	public void remoteCrash() throws IOException {
		send("CRASH");
	}

	private void send(String command) throws IOException {
		if (getHost() == null || getHost().length() == 0) {
			throw new IOException("BarStock is not configured");
		}
		Socket socket = new Socket(getHost(), getPort());
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write(command + "\n");
			out.flush();
		} finally {
			socket.close();
		}
	}
}
