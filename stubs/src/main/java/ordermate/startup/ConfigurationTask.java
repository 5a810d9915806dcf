// Stand-in for ordermate.startup.ConfigurationTask: the startup task that loads the settings file (key=value lines, # comments) into Config.
package ordermate.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class ConfigurationTask extends AbstractTask {
	private final String fileName;

	/** The file name is taken relative to the working directory. */
	public ConfigurationTask(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return "Loading configuration";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		File file = new File(fileName);
		Properties loaded = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			loaded.load(in);
		} finally {
			in.close();
		}
		Config.setValues(loaded);
		OrderMate.CUSTOMER_PORTAL_USER = loaded.getProperty("customer_portal_user", "").trim();
		OrderMate.CUSTOMER_PORTAL_PWD = loaded.getProperty("customer_portal_password", "").trim();
		OrderMate.LOG.info("Loaded " + loaded.size() + " settings from " + file.getAbsolutePath());
		emitProgress();
	}
}
