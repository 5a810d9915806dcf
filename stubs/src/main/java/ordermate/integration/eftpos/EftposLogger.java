// Stand-in for ordermate.integration.eftpos.EftposLogger: the trace of the EFTPOS conversation, written to the program log.
package ordermate.integration.eftpos;

import ordermate.OrderMate;

public class EftposLogger {
	public static void logMessage(String message) {
		OrderMate.LOG.debug("EFTPOS: " + message);
	}
}
