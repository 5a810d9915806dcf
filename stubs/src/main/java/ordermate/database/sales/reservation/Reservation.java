// Stand-in for ordermate.database.sales.reservation.Reservation, a class of the missing framework.
package ordermate.database.sales.reservation;

public class Reservation {
}
