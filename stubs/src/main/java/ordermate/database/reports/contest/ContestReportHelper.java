// Stand-in for ordermate.database.reports.contest.ContestReportHelper: the contest report lines shown to one user.
package ordermate.database.reports.contest;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.reports.contest.compiler.ContestAggregateReportCompiler;
import ordermate.database.users.User;

public class ContestReportHelper {
	public static final ContestReportHelper INSTANCE = new ContestReportHelper();

	/** The contest's name, the leader, and the user's place and count. */
	public List<String> getReportDataPerUser(ContestAggregateReportCompiler compiler, User user) {
		List<String> lines = new ArrayList<String>();
		lines.add(compiler.getContest() == null ? "" : compiler.getContest().getName());
		List<Object[]> rows = compiler.getRows();
		if (rows.isEmpty()) {
			lines.add("No sales yet");
			return lines;
		}
		lines.add("Leader: " + ((User) rows.get(0)[0]).getName() + " (" + number(rows.get(0)[1]) + ")");
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[0].equals(user)) {
				lines.add("You: place " + (i + 1) + " of " + rows.size() + " (" + number(rows.get(i)[1]) + ")");
				return lines;
			}
		}
		lines.add("You: no sales yet");
		return lines;
	}

	private static String number(Object value) {
		return value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value);
	}
}
