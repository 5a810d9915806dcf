// Stand-in for ordermate.startup.RequiredFolderCreationTask: creates the folders the settings name (printer output, device input, email outbox) and the log folder.
package ordermate.startup;

import java.io.File;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class RequiredFolderCreationTask extends AbstractTask {
	private static final String[][] FOLDERS = { { "printer.output.folder", "printed" }, { "device.input.folder", "devices" }, { "email.outbox.folder", "outbox" },
			{ null, "logs" } };

	public String getName() {
		return "Creating the required folders";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		for (String[] folder : FOLDERS) {
			String path = folder[0] == null ? null : Config.getStringValue(folder[0]);
			File dir = new File(path == null ? folder[1] : path);
			if (dir.mkdirs()) {
				OrderMate.LOG.info("Created " + dir.getAbsolutePath());
			}
		}
		emitProgress();
	}
}
