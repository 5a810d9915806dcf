// Stand-in for ordermate.integration.ReservationIntegrationUtils, a class of the missing framework.
package ordermate.integration;

public class ReservationIntegrationUtils {
}
