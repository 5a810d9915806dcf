// Stand-in for ordermate.database.hardware.physical.scales.ScalesStatus, a framework enum: the state a scales reading reports.
package ordermate.database.hardware.physical.scales;

public enum ScalesStatus {
	OK, Zero, Unstable, Unreachable, Unlevel, Minus, Overload
}
