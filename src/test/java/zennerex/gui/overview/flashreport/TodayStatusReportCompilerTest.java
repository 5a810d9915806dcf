/*
 * Checks that the today-status report totals takings and covers for each sales location, then for
 * each shift across all locations. Setup opens a test database, adds a Night shift (900) to
 * trading day 1 beside the seeded Day shift (1), and seeds three accounts through account. The
 * single test runs performReport and compares the whole list of lines.
 */
package zennerex.gui.overview.flashreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.TestDatabase;

class TodayStatusReportCompilerTest {

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.open("todaystatus");
		// Today's trading day (1) has the seeded Day shift (1) and a Night shift.
		sql("INSERT INTO finance_shift (id, name, fk_finance_trading_day, start_time) VALUES (900, 'Night', 1, CURRENT_TIMESTAMP)");
		// Location 1 gets $10/2pax on Day and $20/3pax on Night, so its total is $30/5pax;
		// location 2 gets $5/1pax on Day, so all locations read Day $15/3pax and total $35/6pax.
		account(901, 1, 1, 10, 2);
		account(902, 1, 900, 20, 3);
		account(903, 2, 1, 5, 1);
	}

	/** An account of the shift with one item sold in the location. */
	private static void account(int id, int location, int shift, double total, int patrons) {
		// One id is used for the account, its item and the item's quantity row, so the three rows
		// link to each other. An account reaches its location only through that quantity row.
		sql("INSERT INTO sales_account (id, acc_class, fk_finance_shift, fk_finance_trading_day, saved_total, num_patrons) VALUES ("
				+ id + ", 'TABLE', " + shift + ", 1, " + total + ", " + patrons + ")");
		sql("INSERT INTO sales_item (id, item_class, fk_sales_account) VALUES (" + id + ", 'ITEM', " + id + ")");
		sql("INSERT INTO sales_item_quantity (id, fk_sales_item, fk_config_sales_location, fk_finance_trading_day, quantity) VALUES ("
				+ id + ", " + id + ", " + location + ", 1, 1)");
	}

	@Test
	void totalsEachLocationThenEachShiftOverAllLocations() {
		TodayStatusReportCompiler report = new TodayStatusReportCompiler();
		report.performReport();
		assertEquals(Arrays.asList(
				"**Restaurant Location**", "Day Shift: $10.00 / 2pax", "Night Shift: $20.00 / 3pax", "Total: $30.00 / 5pax",
				"**Bar Location**", "Total: $5.00 / 1pax",
				"**All Locations**", "Day Shift: $15.00 / 3pax", "Night Shift: $20.00 / 3pax", "Total: $35.00 / 6pax"),
				report.getStringData());
	}
}
