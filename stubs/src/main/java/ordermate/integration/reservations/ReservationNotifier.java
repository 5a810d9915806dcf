// Stand-in for ordermate.integration.reservations.ReservationNotifier: tells the reservation service when a bar tab is seated at or leaves a table. No service can be had here: the notices go to the log when the service is configured.
package ordermate.integration.reservations;

import ordermate.OrderMate;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.integration.ReservationIntegrationUtils;

public class ReservationNotifier {
	public enum DelinkReason {
		CLOSE, TRANSFER
	}

	public static void notifyForLinkedAccount(LogicalTable table, BarTabAccount account) {
		if (table != null && ReservationIntegrationUtils.isCloudReservationsConfigured()) {
			OrderMate.LOG.info("Reservation service: tab " + account.getLabel() + " seated at table " + table.getLabel());
		}
	}

	public static void notifyForDelinkedAccount(LogicalTable table, Account account, DelinkReason reason) {
		if (table != null && ReservationIntegrationUtils.isCloudReservationsConfigured()) {
			OrderMate.LOG.info("Reservation service: tab " + account.getLabel() + " left table " + table.getLabel() + " (" + reason + ")");
		}
	}
}
