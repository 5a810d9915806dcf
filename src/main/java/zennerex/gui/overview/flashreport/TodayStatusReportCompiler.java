/*
 * Summarises today's trading by sales location and shift, with the saved total and patron count
 * for each pair, a total for each location and an all-locations section. performReport runs one
 * grouped query for the current trading day, loads the location and shift for each row and stores
 * the list under the object's lock. getStringData walks that list twice: first location by
 * location, then summed by shift across all locations. The location pass depends on the query
 * ordering rows by location, so that each location's rows are contiguous.
 */
package zennerex.gui.overview.flashreport;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ordermate.database.config.location.SalesLocation;
import ordermate.database.finance.Shift;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.reports.ZennerexReport;

public class TodayStatusReportCompiler implements ZennerexReport {
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private List<StatusReportObject> currentResults;

	@Override
	public void performReport() {
		ObjectQuery query = getQuery();
		Object[][] results = PersistenceManager.getPersistenceDelegate().executeQuery(query.toString(), null);
		// Each row holds location id, shift id, the total as a Double and the patron sum as a
		// BigDecimal.
		List<StatusReportObject> reports = new ArrayList<StatusReportObject>(results.length);
		for(int i = 0; i < results.length; i++) {
			StatusReportObject newReport = new StatusReportObject();
			newReport.loc = PersistenceManager.getByID((Long) results[i][0], SalesLocation.class);
			newReport.shift = PersistenceManager.getByID((Long) results[i][1], Shift.class);
			newReport.price = (Double) results[i][2];
			newReport.pax = ((BigDecimal) results[i][3]).intValue();
			reports.add(newReport);
		}
		synchronized(this) {
			currentResults = reports;
		}
	}

	@Override
	public synchronized List<String> getStringData() {
		if(currentResults == null) return null;
		List<String> reportList = new ArrayList<String>();
		processLocations(reportList);
		processAllLocations(reportList);
		return reportList;
	}

	private void processLocations(List<String> reportList) {
		int count = 0;
		StatusReportObject totalObject = new StatusReportObject();
		SalesLocation currentLocation = null;
		// A change of location closes the previous group. totalObject is shared across groups and
		// zeroed by addLocationTotal, while count holds the number of shifts in the current group.
		for(int i = 0, size = currentResults.size(); i < size; i++) {
			StatusReportObject nextReport = currentResults.get(i);
			boolean newLocation = !nextReport.loc.equals(currentLocation);
			// Rows A/Lunch, A/Dinner and B/Lunch give: A title, Lunch, Dinner, Total, then B title
			// and Lunch. At the end B has count 1, so its Lunch line is replaced by Total.
			if(newLocation && currentLocation != null) {
				addLocationTotal(reportList, totalObject, count);
				count = 0;
			}
			process(nextReport, reportList, newLocation);
			totalObject.addReport(nextReport);
			count++;
			currentLocation = nextReport.loc;
		}
		// Closes the last group; when there are no rows this is skipped and only the all-locations
		// section is written.
		if(currentLocation != null) {
			addLocationTotal(reportList, totalObject, count);
		}
	}

	/**
	 * Ends a location with its total; a location with a single shift shows the total in place of
	 * that shift's line.
	 */
	private void addLocationTotal(List<String> reportList, StatusReportObject totalObject, int count) {
		if(count == 1) {
			// The shift line is the last entry here, because process added it and nothing has been
			// appended since.
			reportList.remove(reportList.size() - 1);
		}
		StringBuilder SB = new StringBuilder("Total");
		addResult(SB, totalObject);
		reportList.add(SB.toString());
		// Reset so that the shared accumulator starts from zero for the next location.
		totalObject.pax = 0;
		totalObject.price = 0d;
	}
	
	private void process(StatusReportObject report, List<String> reportList, boolean addTitle) {
		StringBuilder SB = new StringBuilder();
		if(addTitle) {
			SB.append("**").append(report.loc.getLabel()).append(" Location**");
			reportList.add(SB.toString());			
		}
		SB = new StringBuilder(report.shift.getName()).append(" Shift");
		addResult(SB, report);
		reportList.add(SB.toString());
	}
	
	static class StatusReportObject {
		SalesLocation loc;
		Shift shift;
		double price;
		int pax;
		void addReport(StatusReportObject nextReport) {
			price += nextReport.price;
			pax += nextReport.pax;
		}
	}
	
	private void processAllLocations(List<String> reportList) {
		reportList.add("**All Locations**");
		StatusReportObject total = new StatusReportObject();
		// LinkedHashMap keeps the shifts in the order they are first met in the rows.
		Map<Shift, StatusReportObject> shiftTotalMap = new LinkedHashMap<Shift, StatusReportObject>();
		for(StatusReportObject nextReport : currentResults) {
			Shift shift = nextReport.shift;
			if(!shiftTotalMap.containsKey(shift)) {
				StatusReportObject summary = new StatusReportObject();
				shiftTotalMap.put(shift, summary);
			}
			StatusReportObject summary = shiftTotalMap.get(shift);
			summary.addReport(nextReport);
			total.addReport(nextReport);
		}
		for(Shift nextShift: shiftTotalMap.keySet()) {
			StringBuilder SB = new StringBuilder(nextShift.getName()).append(" Shift");
			addResult(SB, shiftTotalMap.get(nextShift));
			reportList.add(SB.toString());
		}
		StringBuilder SB = new StringBuilder("Total");
		addResult(SB, total);
		reportList.add(SB.toString());
	}
	
	private void addResult(StringBuilder SB, StatusReportObject report) {
		// A price of 123.4 and 5 pax give ": <sign>123.40 / 5pax", where the sign is the localized
		// literal.
		SB.append(": ").append(Internationalization.getLiteralFor("DOLLAR_SIGN"));
		SB.append(priceFormat.format(report.price)).append(" / ");
		SB.append(report.pax).append("pax");
	}
	
	private ObjectQuery getQuery() {
		TradingDay currentTradingDay = TradingDay.getCurrentTradingDay();
		// The location comes from the joined subquery SI, not from the account. Grouping and
		// ordering by location, then shift, yield one row per pair.
		ObjectQuery query = Query.selectFunc("SI.fk_config_sales_location as loc_id")
								 .select(Shift.Properties.ID, "fk_finance_shift")
								 .sum(Account.Properties.SAVED_TOTAL, "total")
								 .sum(Account.Properties.NUM_PATRONS, "num_patrons")
								 .linkUsing(Account.Properties.SHIFT)
								 .equals(Shift.Properties.TRADING_DAY, currentTradingDay)
								 .orderBy("SI.fk_config_sales_location", false)
								 .orderBy(Account.Properties.SHIFT)
								 .groupBy("SI.fk_config_sales_location")
								 .groupBy(Account.Properties.SHIFT);
		
		// The subquery groups today's item rows by account, so the join adds one row per account,
		// carrying a location taken from its items. The trading day id is concatenated into the
		// SQL text.
		query.joinFunction("JOIN (SELECT min(sales_item.id), sales_item.fk_sales_account, sales_item.fk_config_terminal, sales_item_quantity.fk_config_sales_location from sales_item JOIN sales_item_quantity ON sales_item.id=sales_item_quantity.fk_sales_item WHERE sales_item_quantity.fk_finance_trading_day = " + 
				currentTradingDay.getID() + 
				" group by sales_item.fk_sales_account) as SI on sales_account.id = SI.fk_sales_account", SalesLineItem.class);
		return query;
	}
}
