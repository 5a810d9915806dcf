// Stand-in for ordermate.database.misc.enums.DriverAssignmentSettlementType, a class of the missing framework.
package ordermate.database.misc.enums;

public class DriverAssignmentSettlementType {
}
