// Stand-in for ordermate.database.stock.requisition.StockRequisitionOrder: a request to move stock from one area to another, its lines, status and history.
package ordermate.database.stock.requisition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.stock.StockArea;
import ordermate.database.users.User;

public class StockRequisitionOrder extends PersistentObject {
	public static final String TABLE_NAME = "stock_requisition_order";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockRequisitionOrder.class, "ID", Long.class, "id");
		public static final Property<StockArea> STOCK_AREA_SENDER = new Property<StockArea>(StockRequisitionOrder.class, "stockAreaSender", StockArea.class, "fk_sender_area");
		public static final Property<StockArea> STOCK_AREA_RECEIVER = new Property<StockArea>(StockRequisitionOrder.class, "stockAreaReceiver", StockArea.class, "fk_receiver_area");
		public static final Property<User> USER = new Property<User>(StockRequisitionOrder.class, "user", User.class, "fk_user");
		public static final Property<User> USER_CREATED = new Property<User>(StockRequisitionOrder.class, "userCreated", User.class, "fk_user_created");
		public static final Property<User> USER_ACCEPTED = new Property<User>(StockRequisitionOrder.class, "userAccepted", User.class, "fk_user_accepted");
		public static final Property<User> LOCKED_BY = new Property<User>(StockRequisitionOrder.class, "lockedBy", User.class, "fk_locked_by");
		public static final Property<Date> CREATION_DATE_TIME = new Property<Date>(StockRequisitionOrder.class, "creationDateTime", Date.class);
		public static final Property<StockRequisitionOrderStatus> STATUS = new Property<StockRequisitionOrderStatus>(StockRequisitionOrder.class, "status", StockRequisitionOrderStatus.class);
		public static final Property<String> REASON = new Property<String>(StockRequisitionOrder.class, "reason", String.class);
		public static final Property<Boolean> PRINTED = new Property<Boolean>(StockRequisitionOrder.class, "printed", boolean.class);
	}

	/** Stored lines taken off the order since it was read, deleted when it is saved. */
	private final List<StockRequisition> removed = new ArrayList<StockRequisition>();

	public StockRequisitionOrder() {
	}

	/** A new order from the sending area (receiver chosen later), made by the user. */
	public StockRequisitionOrder(StockArea sender, StockArea receiver, User user) {
		set(Properties.STOCK_AREA_SENDER, sender);
		set(Properties.STOCK_AREA_RECEIVER, receiver);
		set(Properties.USER, user);
		set(Properties.USER_CREATED, user);
		set(Properties.CREATION_DATE_TIME, new Date());
		set(Properties.STATUS, StockRequisitionOrderStatus.NEW);
	}

	public StockArea getStockAreaSender() {
		return get(Properties.STOCK_AREA_SENDER);
	}

	public void setStockAreaSender(StockArea area) {
		set(Properties.STOCK_AREA_SENDER, area);
	}

	public StockArea getStockAreaReceiver() {
		return get(Properties.STOCK_AREA_RECEIVER);
	}

	public void setStockAreaReceiver(StockArea area) {
		set(Properties.STOCK_AREA_RECEIVER, area);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public void setUser(User user) {
		set(Properties.USER, user);
	}

	public User getUserCreated() {
		return get(Properties.USER_CREATED);
	}

	public User getUserAccepted() {
		return get(Properties.USER_ACCEPTED);
	}

	public void setUserAccepted(User user) {
		set(Properties.USER_ACCEPTED, user);
	}

	public Date getCreationDateTime() {
		return get(Properties.CREATION_DATE_TIME);
	}

	public StockRequisitionOrderStatus getStatus() {
		return get(Properties.STATUS);
	}

	public void setStatus(StockRequisitionOrderStatus status) {
		set(Properties.STATUS, status);
	}

	public String getReason() {
		return get(Properties.REASON);
	}

	public void setReason(String reason) {
		set(Properties.REASON, reason);
	}

	public boolean isPrinted() {
		return get(Properties.PRINTED);
	}

	/** Marks the order printed, storing only that: its other changes wait for its Save. */
	public void setPrinted(boolean printed) {
		set(Properties.PRINTED, printed);
		if (isPersistent()) {
			store(Properties.PRINTED, printed);
		}
	}

	public boolean isLocked() {
		return getLinkID(Properties.LOCKED_BY) != null;
	}

	/** Marks the order as being edited by the user, and stores that. */
	public void lock(User user) {
		set(Properties.LOCKED_BY, user);
		save();
	}

	/** Frees a stored order: only its lock is stored, so unsaved changes stay unsaved (a deleted one is not stored again). */
	public void unlock() {
		if (isLocked() && isPersistent()) {
			set(Properties.LOCKED_BY, null);
			store(Properties.LOCKED_BY, null);
		}
	}

	/** Stores the one column in the order's row, leaving its other changes unsaved. */
	private void store(Property<?> column, Object value) {
		PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET " + column.getColumn() + " = ? WHERE id = ?", new Object[] { value, getID() });
	}

	public List<StockRequisition> getRequisitions() {
		return getChildren(StockRequisition.class, StockRequisition.Properties.ORDER);
	}

	/** Adds the line (again adding it changes nothing); it is saved with the order. */
	public void addRequisition(StockRequisition requisition) {
		if (!getRequisitions().contains(requisition)) {
			requisition.setOrder(this);
			getRequisitions().add(requisition);
		}
	}

	/** Takes the line off; a stored line is deleted when the order is saved. */
	public void removeRequisition(StockRequisition requisition) {
		if (getRequisitions().remove(requisition) && requisition.isPersistent()) {
			removed.add(requisition);
		}
	}

	/** Deletes the lines taken off, then stores the order with its lines. */
	public void save() {
		for (StockRequisition requisition : removed) {
			requisition.delete();
		}
		removed.clear();
		super.save();
	}

	public List<StockRequisitionEvent> getEvents() {
		return getChildren(StockRequisitionEvent.class, StockRequisitionEvent.Properties.ORDER);
	}

	public void addEvent(StockRequisitionEvent event) {
		event.setOrder(this);
		getEvents().add(event);
	}

	/** Deletes the order with its lines and history. */
	public void delete() {
		removed.addAll(getRequisitions());
		for (StockRequisition requisition : removed) {
			if (requisition.isPersistent()) {
				requisition.delete();
			}
		}
		for (StockRequisitionEvent event : new ArrayList<StockRequisitionEvent>(getEvents())) {
			if (event.isPersistent()) {
				event.delete();
			}
		}
		if (isPersistent()) {
			super.delete();
		}
	}

	public String getLabel() {
		return getStockAreaSender() + " to " + getStockAreaReceiver();
	}
}
