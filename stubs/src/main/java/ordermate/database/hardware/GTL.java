// Stand-in for ordermate.database.hardware.GTL, a framework enum: the table layout mode (classic, graphical, linked).
package ordermate.database.hardware;

public enum GTL {
	None, Standard, Linked;

	/** Linked layouts move joined tables next to each other. */
	public boolean isArrangeOnJoin() {
		return this == Linked;
	}
}
