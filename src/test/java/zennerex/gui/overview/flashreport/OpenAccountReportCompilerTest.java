/*
 * Seeds five table-class accounts with chosen ages, totals and patron counts, then runs the
 * open-account flash report and compares its lines exactly. Account 913 is closed and 914 has been
 * open for 576,000 minutes, over 400 days and so outside the last year, which leaves tables 911
 * and 912 and bar tab 915 to be reported.
 */
package zennerex.gui.overview.flashreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.TestDatabase;

class OpenAccountReportCompilerTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.open("openaccounts");
		account(911, "tableType", "OPEN", 60, 10, 2);
		account(912, "tableType", "OPEN", 180, 20, 3);
		account(913, "tableType", "CLOSED", 60, 40, 4);
		account(914, "tableType", "OPEN", 60 * 24 * 400, 80, 5);
		account(915, "barTabType", "OPEN", 30, 5, 1);
	}

	/**
	 * The creation time is now minus minutesOpen, so each account's open time is known when the
	 * report runs; the values are joined straight into the SQL text.
	 */
	private static void account(int id, String type, String state, int minutesOpen, double total, int patrons) {
		sql("INSERT INTO sales_account (id, acc_class, acc_type, account_state, creation_time, saved_total, num_patrons) VALUES (" + id + ", 'TABLE', '"
				+ type + "', '" + state + "', DATEADD('MINUTE', -" + minutesOpen + ", NOW()), " + total + ", " + patrons + ")");
	}

	/** Open accounts of the last year, per type; covers only for tables (patrons are not by item). */
	@Test
	void summarisesOpenAccountsOfTheLastYearPerType() {
		OpenAccountReportCompiler report = new OpenAccountReportCompiler();
		report.performReport();
		// Tables: 10.00 + 20.00 = 30.00 over 2 accounts gives 15.00, covers 2 + 3 = 5, times 60
		// and 180 minutes average to 2h 00m with 3h 00m the longest. The single bar tab gives 5.00
		// and 30 minutes and has no Covers line.
		assertEquals(Arrays.asList(
				"**1 Bar Tab**", "Avg: $5.00", "Total: $5.00", "Avg Time: 0h 30m", "Longest Time: 0h 30m",
				"**2 Table**", "Avg: $15.00", "Total: $30.00", "Covers: 5", "Avg Time: 2h 00m", "Longest Time: 3h 00m"),
				report.getStringData());
	}
}
