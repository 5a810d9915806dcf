// Stand-in for ordermate.integration.PropertyIntegrationUtils: keeps the hotel room accounts in line with the property system (system property property_integration): a room account whose reservation the property system reports as no longer in house is removed.
package ordermate.integration;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;
import ordermate.OrderMate;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.integration.piggy.PiggyResult;
import ordermate.integration.piggy.PiggyServiceProvider;

/**
 * When the property integration is Piggy, it deletes each room account with an external id whose
 * reservation's first guest status is not "arrived"; a failed lookup is logged and the next room
 * is tried.
 */
public class PropertyIntegrationUtils {
	private static final String IN_HOUSE = "arrived";

	public static void synchronize() {
		if (!PropertyIntegrationType.PIGGY.equals(SystemProperty.getInstance().getPropertyIntegration())) {
			return;
		}
		List<RoomAccount> rooms = PersistenceManager.getObjectList(RoomAccount.class, Query.select(RoomAccount.class).toString());
		for (RoomAccount room : rooms) {
			if (room.getExtID() == null || room.getExtID().isEmpty()) {
				continue;
			}
			try {
				PiggyResult result = PiggyServiceProvider.getPiggyService().retrieveReservationDetail(room.getExtID());
				List<GuestSuggestion> guests = result.getPiggyResponse().getGuestSuggestions();
				if (!guests.isEmpty() && !IN_HOUSE.equalsIgnoreCase(guests.get(0).getReservationStatus())) {
					OrderMate.LOG.info("Room account " + room.getLabel() + " removed: reservation " + room.getExtID() + " is "
							+ guests.get(0).getReservationStatus());
					room.delete();
				}
			} catch (Exception ex) {
				OrderMate.LOG.warn("Cannot synchronise room account " + room.getLabel(), ex);
			}
		}
	}
}
