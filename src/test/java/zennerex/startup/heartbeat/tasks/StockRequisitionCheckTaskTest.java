/*
 * Runs StockRequisitionCheckTask four times against a changing stock_requisition_order table.
 * Recorder logs, in order, each Boolean the task emits on the signal it was given. The result
 * shows true only while order 942, from area 1 to area 2, is REQUESTED.
 */
package zennerex.startup.heartbeat.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ordermate.signals.Signal;
import ordermate.signals.Signals;
import zennerex.TestDatabase;

class StockRequisitionCheckTaskTest {
	/**
	 * Shared static list; Recorder appends every emission in the order it arrives.
	 */
	static final List<Boolean> got = new ArrayList<Boolean>();

	static class Recorder {
		void got(Boolean pending) {
			got.add(pending);
		}
	}

	/** The stock icon is asked for while this terminal's stock area has a requisition waiting, and hidden once it is taken. */
	@Test
	void signalsWhetherRequisitionsAreWaitingForThisArea() throws Exception {
		TestDatabase.open("stockrequisitions");
		// A standalone Boolean signal stands in for the stock icon, so its emissions can be
		// recorded.
		Signal<Boolean, ?, ?, ?, ?> icon = Signals.createSignal(Boolean.class, "pending");
		icon.connect(new Recorder(), "got");
		StockRequisitionCheckTask check = new StockRequisitionCheckTask(icon);
		check.runLocal();
		// Order 941 runs from area 2 to area 1, so it does not count as waiting here.
		sql("INSERT INTO stock_requisition_order (id, fk_sender_area, fk_receiver_area, status, creation_date_time, printed) VALUES (941, 2, 1, 'REQUESTED', NOW(), FALSE)");
		check.runLocal();
		sql("INSERT INTO stock_requisition_order (id, fk_sender_area, fk_receiver_area, status, creation_date_time, printed) VALUES (942, 1, 2, 'REQUESTED', NOW(), FALSE)");
		check.runLocal();
		sql("UPDATE stock_requisition_order SET status = 'PICKING' WHERE id = 942");
		check.runLocal();
		// false with no orders, false after 941, true after 942, and false once 942 is PICKING.
		assertEquals(Arrays.asList(false, false, true, false), got);
	}
}
