// Stand-in for ordermate.database.integration.drivertracking.DriverTrackingConfig, a class of the missing framework.
package ordermate.database.integration.drivertracking;

public class DriverTrackingConfig {
}
