// Stand-in for ordermate.database.stock.requisition.StockRequisitionEvent: a step in a stock transfer's history (who moved it to which status, when).
package ordermate.database.stock.requisition;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.users.User;

public class StockRequisitionEvent extends PersistentObject {
	public static final String TABLE_NAME = "stock_requisition_event";

	public static class Properties {
		public static final Property<StockRequisitionOrder> ORDER = new Property<StockRequisitionOrder>(StockRequisitionEvent.class, "order", StockRequisitionOrder.class);
		public static final Property<User> USER = new Property<User>(StockRequisitionEvent.class, "user", User.class);
		public static final Property<StockRequisitionOrderStatus> STATUS = new Property<StockRequisitionOrderStatus>(StockRequisitionEvent.class, "status", StockRequisitionOrderStatus.class);
		public static final Property<Date> EVENT_TIME = new Property<Date>(StockRequisitionEvent.class, "eventTime", Date.class);
	}

	public StockRequisitionEvent() {
	}

	public StockRequisitionEvent(User user, StockRequisitionOrderStatus status) {
		set(Properties.USER, user);
		set(Properties.STATUS, status);
		set(Properties.EVENT_TIME, new Date());
	}

	void setOrder(StockRequisitionOrder order) {
		set(Properties.ORDER, order);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public StockRequisitionOrderStatus getStatus() {
		return get(Properties.STATUS);
	}

	public Date getEventTime() {
		return get(Properties.EVENT_TIME);
	}
}
