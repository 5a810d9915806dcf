// Stand-in for ordermate.misc.logging.sentry.SentryConstants: the error-tracking project key of each program (errors are kept in the local log only).
package ordermate.misc.logging.sentry;

public class SentryConstants {
	public enum Key {
		ZenneRex;

		/** The project name that error reports are filed under. */
		public String getKey() {
			return name().toLowerCase();
		}
	}
}
