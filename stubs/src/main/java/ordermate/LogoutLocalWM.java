// Stand-in for ordermate.LogoutLocalWM: logs off the ZenneRex of another terminal that the user picks, by restarting it to its login screen.
package ordermate;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.gui.GuiHandler;

import ordermate.database.hardware.Terminal;
import ordermate.startup.InitRebootTerminalServiceTask;
import ordermate.startup.InitRebootTerminalServiceTask.RebootService;

public class LogoutLocalWM {
	private static final String TITLE = "Logoff Remote Zennerex";
	private final GuiHandler gui;

	public LogoutLocalWM(GuiHandler gui) {
		this.gui = gui;
	}

	public void start() {
		List<Terminal> others = new ArrayList<Terminal>(Terminal.getAllZenneRexTerminals());
		others.remove(Terminal.getLocalHost());
		Terminal chosen = (Terminal) gui.displayChoiceDialog(TITLE, "Log off the ZenneRex of which terminal?", others, null);
		if (chosen == null) {
			return;
		}
		List<RebootService> running = InitRebootTerminalServiceTask.findServices(chosen);
		if (running.isEmpty()) {
			gui.displayOkDialog(TITLE, "No ZenneRex is running at " + chosen.getLabel() + ".");
			return;
		}
		try {
			for (RebootService service : running) {
				service.restart();
			}
			gui.displayOkDialog(TITLE, "ZenneRex at " + chosen.getLabel() + " has been logged off.");
		} catch (Exception e) {
			OrderMate.LOG.error("Could not log off " + chosen, e);
			gui.displayOkDialog(TITLE, "Could not log off " + chosen.getLabel() + ": " + e.getMessage());
		}
	}
}
