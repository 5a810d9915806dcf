// Stand-in for ordermate.database.sales.OnlineAccount: an order placed online, to acknowledge and give an ETA (acc_class ONLINE).
package ordermate.database.sales;

import java.util.Date;

import ordermate.database.EventContext;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.tables.LogicalTable;

public class OnlineAccount extends PhoneAccount {
	public static final String DISCRIMINATOR_VALUE = "ONLINE";

	public static class Properties extends PhoneAccount.Properties {
		public static final Property<Date> ETA = new Property<Date>(OnlineAccount.class, "eta", Date.class);
		public static final Property<Date> ACKNOWLEDGED_TIME = new Property<Date>(OnlineAccount.class, "acknowledgedTime", Date.class);
		public static final Property<Boolean> EXT_PAID_FLAG = new Property<Boolean>(OnlineAccount.class, "extPaidFlag", boolean.class);
		public static final Property<LogicalTable> LOGICAL_TABLE = new Property<LogicalTable>(OnlineAccount.class, "logicalTable", LogicalTable.class,
				"fk_online_logical_table");
	}

	protected OnlineAccount() {
	}

	public OnlineAccount(EventContext context, AccountType type) {
		super(context, type);
	}

	public Date getEta() {
		return get(Properties.ETA);
	}

	public void setEta(Date eta) {
		set(Properties.ETA, eta);
	}

	public boolean isAcknowledged() {
		return get(Properties.ACKNOWLEDGED_TIME) != null;
	}

	/** Marks the order seen, now, and saves it. */
	public void acknowledge() {
		set(Properties.ACKNOWLEDGED_TIME, new Date());
		save();
	}

	public boolean isExtPaid() {
		return get(Properties.EXT_PAID_FLAG);
	}

	/** The table of an order placed at a table. */
	public LogicalTable getLogicalTable() {
		return get(Properties.LOGICAL_TABLE);
	}

	public DriverAssignmentSettlementType getDriverAssignmentSettlementTypeForAccount() {
		return DriverAssignmentSettlementType.ONLINE;
	}

	public String getSource() {
		return getExtOrigin();
	}
}
