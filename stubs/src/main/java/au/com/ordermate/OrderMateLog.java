// Stand-in for au.com.ordermate.OrderMateLog: the framework's second handle on the program's log.
package au.com.ordermate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;

public class OrderMateLog {
	/** Replaced by the program's root logger at startup (ZenneRex.main). */
	public static Logger LOG = (Logger) LogManager.getLogger("OrderMate");
}
