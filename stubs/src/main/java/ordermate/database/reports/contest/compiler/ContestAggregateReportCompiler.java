// Stand-in for ordermate.database.reports.contest.compiler.ContestAggregateReportCompiler: how many of the contest's item (or of its menu group) each user sold, most first.
package ordermate.database.reports.contest.compiler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.contest.Contest;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.reports.contest.ContestReportParams;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.users.User;

/** Counts run over the contest's dates within the report period. */
public class ContestAggregateReportCompiler {
	private final ContestReportParams params;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public ContestAggregateReportCompiler(ContestReportParams params) {
		this.params = params;
	}

	public void setContest(Contest contest) {
		params.setContest(contest);
	}

	public Contest getContest() {
		return params.getContest();
	}

	public void compileReport() {
		rows.clear();
		Contest contest = params.getContest();
		if (contest == null || (contest.getInventoryItem() == null && contest.getInventoryGroup() == null)) {
			return;
		}
		Date start = latest(contest.getStartDate(), params.getPeriod() == null ? null : params.getPeriod().getStartDate());
		Date end = earliest(contest.getEndDate(), params.getPeriod() == null ? null : params.getPeriod().getEndDate());
		String sql = "SELECT q." + SalesItemQuantity.Properties.USER.getColumn() + ", SUM(q." + SalesItemQuantity.Properties.QUANTITY.getColumn()
				+ ") AS sold FROM " + SalesItemQuantity.TABLE_NAME + " q JOIN " + SalesComponent.TABLE_NAME + " c ON c."
				+ SalesComponent.Properties.SALES_ITEM.getColumn() + " = q." + SalesItemQuantity.Properties.SALES_ITEM.getColumn() + " JOIN "
				+ InventoryItemUnit.TABLE_NAME + " u ON u.id = c." + SalesComponent.Properties.UNIT.getColumn() + " JOIN " + InventoryItem.TABLE_NAME
				+ " ii ON ii.id = u." + InventoryItemUnit.Properties.ITEM.getColumn() + " WHERE "
				+ (contest.getInventoryItem() != null ? "ii.id = " + contest.getInventoryItem().getID()
						: "ii." + InventoryItem.Properties.MENU_GROUP.getColumn() + " = " + contest.getInventoryGroup().getID())
				+ (start == null ? "" : " AND q.creation_time >= '" + new java.sql.Timestamp(start.getTime()) + "'")
				+ (end == null ? "" : " AND q.creation_time <= '" + new java.sql.Timestamp(end.getTime()) + "'")
				+ " GROUP BY q." + SalesItemQuantity.Properties.USER.getColumn() + " ORDER BY sold DESC";
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery(sql, new Object[0])) {
			if (row[0] != null) {
				rows.add(new Object[] { PersistenceManager.getByID(((Number) row[0]).longValue(), User.class), row[1] });
			}
		}
	}

	/** Each user and the number sold ([User, Number]), most first. */
	public List<Object[]> getRows() {
		return rows;
	}

	private static Date latest(Date a, Date b) {
		return a == null ? b : b == null || a.after(b) ? a : b;
	}

	private static Date earliest(Date a, Date b) {
		return a == null ? b : b == null || a.before(b) ? a : b;
	}
}
