// Stand-in for ordermate.integration.scales.ScalesManager: finds the scales attached to a terminal. Here a terminal has scales when the device input folder (device.input.folder in ZennerexConfig.ini) holds scales-<terminal name>.txt or scales.txt, which feeds them.
package ordermate.integration.scales;

import java.io.File;

import au.com.ordermate.configuration.Config;
import ordermate.database.hardware.Terminal;

public class ScalesManager {
	private static final ScalesManager INSTANCE = new ScalesManager();

	public static ScalesManager getInstance() {
		return INSTANCE;
	}

	/** Null when the terminal has no scales. */
	public ScalesAdapter getScalesAdapter(Terminal terminal) {
		String folder = Config.getStringValue("device.input.folder");
		if (folder == null || terminal == null) {
			return null;
		}
		File own = new File(folder, "scales-" + terminal.getName() + ".txt");
		if (own.isFile()) {
			return new ScalesAdapter(own);
		}
		File shared = new File(folder, "scales.txt");
		return shared.isFile() ? new ScalesAdapter(shared) : null;
	}
}
