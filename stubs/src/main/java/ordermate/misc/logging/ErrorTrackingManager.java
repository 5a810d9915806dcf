// Stand-in for ordermate.misc.logging.ErrorTrackingManager: error tracking; no tracking service is called, each event is written to the local log with the project, user and terminal.
package ordermate.misc.logging;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public enum ErrorTrackingManager {
	GET;

	private String projectKey;
	private User posUser;

	public void init(String key) {
		projectKey = key;
		OrderMate.LOG.info("Error tracking for " + key + ": local log only");
	}

	public void setPosUser(User user) {
		posUser = user;
	}

	public void captureEvent(String message, String details) {
		OrderMate.LOG.error("[" + projectKey + "] " + message + " (user " + posUser + ", terminal " + Terminal.getLocalHostIfAvailable() + ")\n" + details);
	}
}
