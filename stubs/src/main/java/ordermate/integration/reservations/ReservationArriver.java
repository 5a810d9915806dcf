// Stand-in for ordermate.integration.reservations.ReservationArriver, a class of the missing framework.
package ordermate.integration.reservations;

public class ReservationArriver {
}
