// Stand-in for ordermate.database.Data: maintenance of the database as a whole.
package ordermate.database;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;
import ordermate.signals.Signal;
import au.com.ordermate.persistence.PersistenceManager;

public class Data {
	/** Checks and optimises the database (H2: fresh statistics, then a checkpoint); emits done when given. */
	public static void repairAndOptimise(User user, Terminal terminal, Signal<?, ?, ?, ?, ?> done) {
		OrderMate.LOG.info("Database repair and optimise by " + user + " at " + terminal);
		PersistenceManager.executeUpdate("ANALYZE", null);
		PersistenceManager.executeUpdate("CHECKPOINT", null);
		if (done != null) {
			done.emit();
		}
	}
}
