// Stand-in for ordermate.database.ConcurrentDatabaseModificationException: a save over a newer version of the row.
package ordermate.database;

public class ConcurrentDatabaseModificationException extends RuntimeException {
	public ConcurrentDatabaseModificationException(String message) {
		super(message);
	}
}
