// Stand-in for ordermate.integration.reservations.ReservationIntegrator, a class of the missing framework.
package ordermate.integration.reservations;

public class ReservationIntegrator {
}
