// Stand-in for ordermate.gui.reservation.ReservationUtils, a class of the missing framework.
package ordermate.gui.reservation;

public class ReservationUtils {
}
