// Stand-in for ordermate.database.EventContext: who did something, and at which terminal (and so in which shift).
package ordermate.database;

import java.io.Serializable;

import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class EventContext implements Serializable {
	private final Terminal terminal;
	private final User user;

	/** At this terminal. */
	public EventContext(User user) {
		this(Terminal.getLocalHost(), user);
	}

	public EventContext(Terminal terminal, User user) {
		this.terminal = terminal;
		this.user = user;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public User getUser() {
		return user;
	}

	/** The terminal's current shift. */
	public Shift getShift() {
		return terminal.getShift();
	}
}
