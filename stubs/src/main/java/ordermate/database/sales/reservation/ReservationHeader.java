// Stand-in for ordermate.database.sales.reservation.ReservationHeader, a class of the missing framework.
package ordermate.database.sales.reservation;

public class ReservationHeader {
}
