/*
 * Builds an HTML report summarising each table state. performReport runs one grouped query over
 * active tables and caches the rows, and getStringData turns the cached rows into one HTML
 * fragment per state. Each row carries the state id, the number of tables in that state, and the
 * average and earliest state timestamps; formatTime converts the timestamps into times elapsed up
 * to now. getStringData returns null until performReport has run.
 */
package zennerex.gui.overview.states;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;

import zennerex.gui.screens.admin.reports.ZennerexReport;

public class TableStatesReportCompiler implements ZennerexReport {
    private Object[][] cachedData;

    @Override
    public void performReport() {
        ObjectQuery query = getQuery();
        cachedData = PersistenceManager.getPersistenceDelegate().executeQuery(query.toString(), null);
    }

    @Override
    public List<String> getStringData() {
        List<String> reportData = compileData();
        return reportData;
    }

    private List<String> compileData() {
        if (cachedData == null) {
            return null;
        }

        List<String> data = new ArrayList<String>();
        data.add("<h2>Table States</h2>");
        for(Object[] nextRow : cachedData){
        	StringBuilder SB = new StringBuilder();
        	// The state is loaded by id only for its label and icon; the count and times come from
        	// the query row itself.
        	LogicalTableState state = PersistenceManager.getByID((Long) nextRow[0], LogicalTableState.class);
            if(state.getImage() != null){
            	SB.append("*PIC:").append(state.getIcon()).append(":PIC* ");
            }
            SB.append("<b>").append(state.getLabel()).append(":</b>");
            SB.append("<br>Total: ").append(nextRow[1]);
            SB.append("<br>Avg Time: ").append(formatTime(nextRow[2]));
            SB.append("<br>Max Time: ").append(formatTime(nextRow[3]));
            
            //spacer
            SB.append("<br>");
            data.add(SB.toString());
        }
        return data;
    }

	private String formatTime(Object value) {
		long millis;
		if(value instanceof BigDecimal){
			millis = ((BigDecimal) value).longValue();
		}else{
			millis = (Long) value;
		}
		// The aggregates are points in time, so subtracting them from now gives an elapsed time.
		// An earliest entry 90 minutes ago yields 5,400,000 ms, which is the longest wait.
		millis = System.currentTimeMillis() - millis;
		return DateTimeUtils.toHoursMinutes(millis);
	}

    private ObjectQuery getQuery() {
        ObjectQuery query = Query.select(LogicalTableState.Properties.ID)
        		.count(LogicalTable.class, "num_in_state")
        		.avg(LogicalTable.Properties.STATE_TIME, "average_time")
        		.min(LogicalTable.Properties.STATE_TIME, "longest_time")
                //link into the Tablestate
                .linkUsing(LogicalTable.Properties.TABLE_STATE)
                //group by state and sort by sequence
                .groupBy(LogicalTableState.Properties.ID).orderBy(LogicalTableState.Properties.SEQUENCE)
                .active(LogicalTable.class);
        return query;
    }
}
