// Stand-in for ordermate.integration.reservations.ReservationNotifier, a class of the missing framework.
package ordermate.integration.reservations;

public class ReservationNotifier {
}
