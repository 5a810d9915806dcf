// Stand-in for ordermate.database.queries.hardware.ReceiptPrinterQueries: finding receipt printers.
package ordermate.database.queries.hardware;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;

public class ReceiptPrinterQueries {

	/** The receipt printers attached to the terminal. */
	public static List<VirtualPrinter> getReceiptPrintersForTerminal(Terminal terminal) {
		return PersistenceManager.getObjectList(VirtualPrinter.class, Query.select(VirtualPrinter.class)
				.equals(VirtualPrinter.Properties.TERMINAL, terminal).equals(VirtualPrinter.Properties.RECEIPT, Boolean.TRUE).toString());
	}
}
