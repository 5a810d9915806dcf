// Stand-in for ordermate.integration.ReservationIntegrationUtils: the program's calls into the online reservation (Restaurant Diary) integration, active when its settings are stored and enabled. No service can be had here: the diary is the reservations in the database, and what it is told goes to the log.
package ordermate.integration;

import ordermate.OrderMate;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.sales.Account;
import ordermate.database.sales.reservation.Reservation;
import ordermate.integration.reservations.ReservationIntegrator;
import ordermate.integration.restaurantdiary.RDContext;

public class ReservationIntegrationUtils {
	public static boolean isCloudReservationsConfigured() {
		return RDConfiguration.checkConfigured();
	}

	/** With the diary configured the user picks how long a table is used; without, the service is not told. */
	public static ReservationIntegrator.ReservationTwoWay getTwoWayIntegration() {
		return isCloudReservationsConfigured() ? ReservationIntegrator.ReservationTwoWay.Explicit : ReservationIntegrator.ReservationTwoWay.None;
	}

	/** Brings the reservations in line with the diary. */
	public static void synchronize() {
		if (isCloudReservationsConfigured()) {
			RDContext.markSynced();
			OrderMate.LOG.info("Reservations synchronised with " + RDConfiguration.getInstance().getUrl());
		}
	}

	public static void reservationUpdated(Reservation reservation) {
		if (isCloudReservationsConfigured()) {
			OrderMate.LOG.info("Reservation service: reservation of " + reservation.getCustomerName() + " at " + reservation.getTimeString() + " for "
					+ reservation.getNumPatrons() + " (" + reservation.getReservationState() + ")");
		}
	}

	public static void reservationAccountCreated(Account account) {
		if (isCloudReservationsConfigured()) {
			OrderMate.LOG.info("Reservation service: account " + account.getLabel() + " opened");
		}
	}

	public static void accountLinkedToReservation(Account account, Reservation reservation) {
		if (isCloudReservationsConfigured()) {
			OrderMate.LOG.info("Reservation service: reservation of " + reservation.getCustomerName() + " seated on account " + account.getLabel());
		}
	}
}
