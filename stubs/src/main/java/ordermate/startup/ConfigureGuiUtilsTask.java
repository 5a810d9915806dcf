// Stand-in for ordermate.startup.ConfigureGuiUtilsTask: installs the program's AdminGuiUtils (date pickers, month views); subclasses say which one.
package ordermate.startup;

import au.com.ordermate.gui.adminkit.AdminGuiUtils;
import au.com.ordermate.guicore.task.AbstractTask;

public class ConfigureGuiUtilsTask extends AbstractTask {
	public String getName() {
		return "Configuring the admin GUI utilities";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		AdminGuiUtils.setInstance(constructAdminGuiUtil());
		emitProgress();
	}

	public AdminGuiUtils constructAdminGuiUtil() {
		return new AdminGuiUtils();
	}
}
