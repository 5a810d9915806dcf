// Stand-in for ordermate.integration.reservations.ReservationIntegrator: the link with an online reservation service, and how far the POS tells it about seated tables.
package ordermate.integration.reservations;

public class ReservationIntegrator {
	/** None: the service is not told; Implied: tables are taken as seated for a default time; Explicit: the user picks how long a table is used. */
	public enum ReservationTwoWay {
		None, Implied, Explicit
	}
}
