// Stand-in for ordermate.database.misc.OrderItemLogType, a class of the missing framework.
package ordermate.database.misc;

public class OrderItemLogType {
}
