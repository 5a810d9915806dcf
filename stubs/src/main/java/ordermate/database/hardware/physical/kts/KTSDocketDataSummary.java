// Stand-in for ordermate.database.hardware.physical.kts.KTSDocketDataSummary: kitchen screen timings of the prep dockets of a period (count, averages, extremes, in milliseconds), read by getSummaryQuery.
package ordermate.database.hardware.physical.kts;

import java.util.Date;

import au.com.ordermate.persistence.PropertiedObject;
import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.VirtualPrinter;

public class KTSDocketDataSummary extends PropertiedObject {
	public static class Properties {
		public static final Property<Long> SIZE = new Property<Long>(KTSDocketDataSummary.class, "size", long.class, "docket_count");
		public static final Property<Long> AVERAGE_HOLD_TIME = new Property<Long>(KTSDocketDataSummary.class, "averageHoldTime", long.class);
		public static final Property<Long> AVERAGE_LIVE_TIME = new Property<Long>(KTSDocketDataSummary.class, "averageLiveTime", long.class);
		public static final Property<Long> AVERAGE_TOTAL_TIME = new Property<Long>(KTSDocketDataSummary.class, "averageTotalTime", long.class);
		public static final Property<Long> HIGHEST_TIME = new Property<Long>(KTSDocketDataSummary.class, "highestTime", long.class);
		public static final Property<Long> LOWEST_TIME = new Property<Long>(KTSDocketDataSummary.class, "lowestTime", long.class);
	}

	/**
	 * The SQL summing the prep dockets printed from (inclusive) to (exclusive; null for now) that
	 * reached a kitchen screen, on one screen or (null) all.
	 */
	public static String getSummaryQuery(Date from, Date to, VirtualPrinter screen) {
		String total = "(COALESCE(hold_time, 0) + live_time)";
		return "SELECT COUNT(*) AS docket_count, CAST(AVG(COALESCE(hold_time, 0)) AS BIGINT) AS average_hold_time, CAST(AVG(live_time) AS BIGINT) AS average_live_time, "
				+ "CAST(AVG(" + total + ") AS BIGINT) AS average_total_time, MAX(" + total + ") AS highest_time, MIN(" + total + ") AS lowest_time FROM "
				+ SalesAccountDocket.TABLE_NAME + " WHERE docket_type = 'PREP' AND live_time IS NOT NULL AND creation_time >= " + literal(from)
				+ (to == null ? "" : " AND creation_time < " + literal(to)) + (screen == null ? "" : " AND fk_config_printer_virtual = " + screen.getID());
	}

	private static String literal(Date date) {
		return "'" + new java.sql.Timestamp(date.getTime()) + "'";
	}

	public long getSize() {
		return get(Properties.SIZE);
	}

	public long getAverageHoldTime() {
		return get(Properties.AVERAGE_HOLD_TIME);
	}

	public long getAverageLiveTime() {
		return get(Properties.AVERAGE_LIVE_TIME);
	}

	public long getAverageTotalTime() {
		return get(Properties.AVERAGE_TOTAL_TIME);
	}

	public long getHighestTime() {
		return get(Properties.HIGHEST_TIME);
	}

	public long getLowestTime() {
		return get(Properties.LOWEST_TIME);
	}
}
