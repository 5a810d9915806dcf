// Stand-in for ordermate.startup.TerminalNotFoundException: no terminal row answers to this terminal's name (terminal.name in ZennerexConfig.ini); main shows it and exits.
package ordermate.startup;

import au.com.ordermate.guicore.task.Task;

public class TerminalNotFoundException extends OrderMateSetupException {
	private final String heading;

	public TerminalNotFoundException(Task failedTask, String heading, String issue) {
		super(failedTask, issue, new String[] { "Set terminal.name in ZennerexConfig.ini to the name of a terminal set up on the server" }, true);
		this.heading = heading;
	}

	public String getHeading() {
		return heading;
	}

	public String getIssue() {
		return getMessage();
	}
}
