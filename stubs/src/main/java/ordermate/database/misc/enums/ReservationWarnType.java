// Stand-in for ordermate.database.misc.enums.ReservationWarnType, a class of the missing framework.
package ordermate.database.misc.enums;

public class ReservationWarnType {
}
