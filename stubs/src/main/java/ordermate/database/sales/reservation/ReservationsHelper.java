// Stand-in for ordermate.database.sales.reservation.ReservationsHelper, a class of the missing framework.
package ordermate.database.sales.reservation;

public class ReservationsHelper {
}
