// Stand-in for ordermate.database.hardware.LocationType, a class of the missing framework.
package ordermate.database.hardware;

public class LocationType {
}
