// Stand-in for ordermate.OrderMate: the framework's shared constants (version, RMI ports file, customer portal login) and its log.
package ordermate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;

public class OrderMate {
	/** Replaced by the program's root logger at startup (ZenneRex.main). */
	public static Logger LOG = (Logger) LogManager.getLogger("OrderMate");

	public static final String VERSION = "4.0.6";

	/** The file, in the working directory, where each running instance records the RMI port it took. */
	public static final String ZENNEREX_RMI_PORTS = "ZennerexRMIPorts.properties";

	/** Basic-auth login of the customer portal; set by ConfigurationTask from ZennerexConfig.ini. */
	public static String CUSTOMER_PORTAL_USER = "";
	public static String CUSTOMER_PORTAL_PWD = "";
}
