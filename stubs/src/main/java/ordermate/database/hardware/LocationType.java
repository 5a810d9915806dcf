// Stand-in for ordermate.database.hardware.LocationType, a framework enum: which kind of location a terminal is moved to.
package ordermate.database.hardware;

public enum LocationType {
	TerminalLocation, SalesLocation
}
