// Stand-in for ordermate.startup.ActionManagerTask: starts the ActionManager, which runs configured actions and reports their failures through the GuiHandler.
package ordermate.startup;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.action.ActionManager;

public class ActionManagerTask extends AbstractTask {
	private final boolean server;
	private final GuiHandler gui;

	/** server: whether this program is the server (which runs the actions of every terminal). */
	public ActionManagerTask(boolean server, GuiHandler gui) {
		this.server = server;
		this.gui = gui;
	}

	public String getName() {
		return "Starting the action manager";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		ActionManager.init(server, gui);
		emitProgress();
	}
}
