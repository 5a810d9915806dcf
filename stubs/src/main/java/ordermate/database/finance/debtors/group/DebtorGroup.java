// Stand-in for ordermate.database.finance.debtors.group.DebtorGroup: a named group of debtors of one type.
package ordermate.database.finance.debtors.group;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.reports.general.NumberReport;

public class DebtorGroup extends PersistentObject {
	public static final String TABLE_NAME = "finance_debtor_group";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(DebtorGroup.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(DebtorGroup.class, "name", String.class);
		/** The type of debtor it groups (AbstractDebtor.getType()). */
		public static final Property<String> DEBTOR_TYPE = new Property<String>(DebtorGroup.class, "debtorType", String.class);
	}

	public DebtorGroup() {
	}

	/** A new, unsaved group of that name for debtors of the debtor's type. */
	public DebtorGroup(String name, AbstractDebtor debtor) {
		set(Properties.NAME, name);
		set(Properties.DEBTOR_TYPE, debtor.getType());
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getDebtorType() {
		return get(Properties.DEBTOR_TYPE);
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getLabel();
	}

	public static List<DebtorGroup> getAllDebtorGroups() {
		return PersistenceManager.getObjectList(DebtorGroup.class, Query.select(DebtorGroup.class).orderBy(Properties.NAME).toString());
	}

	public static int getAllDebtorGroupCount() {
		return PersistenceManager.getObject(NumberReport.class, Query.count(DebtorGroup.class, "value").toString()).intValue();
	}

	public static List<DebtorGroup> getGroupsForDebtorType(AbstractDebtor debtor) {
		return PersistenceManager.getObjectList(DebtorGroup.class, Query.select(DebtorGroup.class).equals(Properties.DEBTOR_TYPE, debtor.getType())
				.orderBy(Properties.NAME).toString());
	}

	/** The stored group of the same name (any case) and debtor type, or null. */
	public static DebtorGroup getMatchingGroup(DebtorGroup group) {
		return PersistenceManager.getObject(DebtorGroup.class, Query.select(DebtorGroup.class).equals(Properties.DEBTOR_TYPE, group.getDebtorType())
				.whereFunction("LOWER(" + Properties.NAME.getQualifiedColumn() + ") = LOWER(?)").toString(), group.getName());
	}
}
