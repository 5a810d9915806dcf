// Stand-in for ordermate.database.queries.finance.debtors.DebtorQueries: finding debtors by the debtor screen's filters.
package ordermate.database.queries.finance.debtors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.sales.Customer;

public class DebtorQueries {

	/**
	 * The active debtors, by label, matching every filter given: name prefix, customer, groups,
	 * payment statuses ("Zero", "Paid", "Outstanding", "Overdue": any of them), types, a sale on or
	 * after the date, room number prefix. Empty or null filters are left out.
	 */
	public static List<AbstractDebtor> getFilteredDebtorList(String name, Customer customer, List groups, List<String> statuses, List<Class> types,
			Date start, String roomNumber) {
		ObjectQuery query = Query.select(AbstractDebtor.class).active(AbstractDebtor.class);
		if (name != null && name.length() > 0) {
			query.startsWith(AbstractDebtor.Properties.LABEL, name);
		}
		if (customer != null) {
			query.equals(CustomerDebtor.Properties.CUSTOMER, customer);
		}
		if (groups != null && !groups.isEmpty()) {
			query.whereIn(AbstractDebtor.Properties.GROUP.getQualifiedColumn(), groups);
		}
		if (types != null && !types.isEmpty()) {
			List<String> values = new ArrayList<String>();
			for (Class type : types) {
				values.add(PersistenceManager.getDiscriminatorValue(type));
			}
			query.whereIn(AbstractDebtor.TABLE_NAME + "." + AbstractDebtor.DISCRIMINATOR_COLUMN, values);
		}
		if (start != null) {
			query.whereFunction("EXISTS (SELECT 1 FROM " + DebtorSale.TABLE_NAME + " s WHERE s." + DebtorSale.Properties.DEBTOR.getColumn() + " = "
					+ AbstractDebtor.TABLE_NAME + ".id AND s." + DebtorSale.Properties.SALE_DATE.getColumn() + " >= '" + new java.sql.Timestamp(start.getTime()) + "')");
		}
		if (roomNumber != null && roomNumber.length() > 0) {
			query.startsWith(RoomAccount.Properties.ROOM_NUMBER, roomNumber);
		}
		List<AbstractDebtor> debtors = PersistenceManager.getObjectList(AbstractDebtor.class, query.orderBy(AbstractDebtor.Properties.LABEL).toString());
		if (statuses == null || statuses.isEmpty()) {
			return debtors;
		}
		List<AbstractDebtor> result = new ArrayList<AbstractDebtor>();
		for (AbstractDebtor debtor : debtors) {
			Price balance = debtor.getAmountOutstanding();
			boolean outstanding = balance.greaterThan(Price.ZERO_NO_ROUND);
			if ((statuses.contains("Zero") && balance.isZero() && debtor.getSales().isEmpty())
					|| (statuses.contains("Paid") && !outstanding && !(balance.isZero() && debtor.getSales().isEmpty()))
					|| (statuses.contains("Outstanding") && outstanding)
					|| (statuses.contains("Overdue") && debtor.hasOverdue())) {
				result.add(debtor);
			}
		}
		return result;
	}
}
