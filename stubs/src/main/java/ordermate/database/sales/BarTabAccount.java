// Stand-in for ordermate.database.sales.BarTabAccount: a named bar tab, maybe on a card and linked to a table (acc_class BARTAB).
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;

public class BarTabAccount extends AbstractTakeawayAccount {
	public static final String DISCRIMINATOR_VALUE = "BARTAB";
	public static final AccountType TYPE = AccountType.barTabType;

	public static class Properties extends AbstractTakeawayAccount.Properties {
		public static final Property<String> TAB_NAME = new Property<String>(BarTabAccount.class, "tabName", String.class);
		public static final Property<LogicalTable> LOGICAL_TABLE = new Property<LogicalTable>(BarTabAccount.class, "logicalTable", LogicalTable.class,
				"fk_bartab_logical_table");
		public static final Property<String> EXT_ID = new Property<String>(BarTabAccount.class, "extID", String.class, "ext_id");
	}

	protected BarTabAccount() {
	}

	public BarTabAccount(User user, Terminal terminal, String name) {
		super(user, terminal, TYPE);
		setTabName(name);
	}

	public String getTabName() {
		return get(Properties.TAB_NAME);
	}

	public void setTabName(String name) {
		set(Properties.TAB_NAME, name);
	}

	public String getLabel() {
		return getTabName() != null ? getTabName() : super.getLabel();
	}

	public String getExtID() {
		return get(Properties.EXT_ID);
	}

	public LogicalTable getLogicalTable() {
		return get(Properties.LOGICAL_TABLE);
	}

	public void linkToLogicalTable(LogicalTable table) {
		set(Properties.LOGICAL_TABLE, table);
	}

	public void delinkFromLogicalTable() {
		set(Properties.LOGICAL_TABLE, null);
	}

	/** Moves the items onto the other tab (saving neither). */
	public void transferItemsTo(BarTabAccount target, List<SalesLineItem> items, EventContext context) {
		for (SalesLineItem item : new ArrayList<SalesLineItem>(items)) {
			getItems().remove(item);
			target.addItem(item);
		}
	}

	public boolean isSaveEmptyAllowed() {
		return true;
	}
}
