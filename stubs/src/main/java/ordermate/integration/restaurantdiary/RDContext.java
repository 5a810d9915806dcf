// Stand-in for ordermate.integration.restaurantdiary.RDContext: the state of the link with the Restaurant Diary service (last sync, time slots). No diary service can be had here: the diary is the reservations in the database, synced when asked.
package ordermate.integration.restaurantdiary;

import java.io.Serializable;
import java.util.Date;

public class RDContext implements Serializable {
	/** Minutes between the diary's bookable time slots. */
	private static final int SLOT_MINUTES = 15;
	private static volatile Date lastSync;

	/** Records that the reservations were just synced with the diary. */
	public static void markSynced() {
		lastSync = new Date();
	}

	/** When the reservations were last synced; null if never. */
	public Date getLastSyncDate() {
		return lastSync;
	}

	/** Minutes between bookable slots at that time. */
	public int getTimeSlotInterval(Date time) {
		return SLOT_MINUTES;
	}
}
