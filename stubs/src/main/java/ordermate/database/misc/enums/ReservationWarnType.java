// Stand-in for ordermate.database.misc.enums.ReservationWarnType, a framework enum: when a table with a reservation warns.
package ordermate.database.misc.enums;

public enum ReservationWarnType {
	ALWAYS_ASK, NEVER_ASK, ASK_IF_INTEGRATED
}
