// Stand-in for ordermate.database.misc.OrderItemLogType, a framework enum: the kind of an order item log entry.
package ordermate.database.misc;

public enum OrderItemLogType {
	ADD
}
