// Stand-in for ordermate.database.contest.ContestHelper: finds the contest shown on the ZenneRex user report.
package ordermate.database.contest;

import au.com.ordermate.persistence.PersistenceManager;

public class ContestHelper {
	public static final ContestHelper INSTANCE = new ContestHelper();

	/** The running contest marked for ZenneRex that started last, or null. */
	public Contest getZenneRexDisplayableContest() {
		return PersistenceManager.getObject(Contest.class, "SELECT * FROM " + Contest.TABLE_NAME
				+ " WHERE display_on_zennerex = TRUE AND start_date <= CURRENT_TIMESTAMP AND (end_date IS NULL OR end_date >= CURRENT_TIMESTAMP) ORDER BY start_date DESC");
	}
}
