// Stand-in for ordermate.database.misc.enums.DriverAssignmentSettlementType, a framework enum: which accounts drivers are assigned to and settle.
package ordermate.database.misc.enums;

public enum DriverAssignmentSettlementType {
	NONE, PHONE, ONLINE
}
