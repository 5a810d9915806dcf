// Stand-in for ordermate.startup.AbstractSetupTerminalTask: finds this terminal (its name is terminal.name in ZennerexConfig.ini) and checks its type, then sets up its link to the server.
package ordermate.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public abstract class AbstractSetupTerminalTask extends AbstractTask {
	private final String terminalType;

	protected AbstractSetupTerminalTask(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getName() {
		return "Setting up the " + terminalType + " terminal";
	}

	protected int getTotalSubTasks() {
		return 2;
	}

	/** Throws TerminalNotFoundException when no terminal row has this name, or it is not of this program's type. */
	protected void performTask() throws Exception {
		String name = Config.getStringValue(Terminal.NAME_SETTING);
		Terminal me = Terminal.getLocalHostIfAvailable();
		if (me == null) {
			throw new TerminalNotFoundException(this, "Terminal not found", "No terminal named \"" + name + "\" is set up on the server.");
		}
		if (!terminalType.equals(me.getTerminalType())) {
			throw new TerminalNotFoundException(this, "Wrong terminal type",
					"The terminal \"" + name + "\" is a " + me.getTerminalType() + " terminal, not a " + terminalType + " terminal.");
		}
		OrderMate.LOG.info("This terminal is " + me.getName() + " (id " + me.getID() + ")");
		emitProgress();
		setupServerMate();
		emitProgress();
	}

	/** Sets up this terminal's link to its server. */
	protected void setupServerMate() throws Exception {
		OrderMate.LOG.info("Server terminal is " + Terminal.getServerMateTerminal());
	}
}
