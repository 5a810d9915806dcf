// Part of the persistence stand-in: the connection to the server, which here runs the work in process.
package au.com.ordermate.persistence;

public class ServerConnection {
	/** Runs the executable here, against the same database, and returns its result (as the type the caller expects). */
	@SuppressWarnings("unchecked")
	public <T> T runSync(Executable executable) {
		try {
			return (T) executable.execute();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
