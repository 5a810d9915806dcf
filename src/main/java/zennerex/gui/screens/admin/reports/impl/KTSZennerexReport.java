/*
 * Loads a docket timing summary for the shift's trading day and prints its timing figures and
 * docket count under the usual shift header. The summary is fetched fresh from PersistenceManager
 * on each performReport call, and the result replaces the field.
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.text.SimpleDateFormat;

import ordermate.database.finance.Shift;
import ordermate.database.hardware.physical.kts.KTSDocketDataSummary;
import ordermate.database.misc.BusinessInfo;

public class KTSZennerexReport extends AbstractZennerexReport
{
    private KTSDocketDataSummary summary = null;
    private Shift shift;

    public KTSZennerexReport(Shift theShift)
    {
        this.shift = theShift;
    }

    @Override
    public void performReport()
    {
        clear();
        add(BusinessInfo.getInstance().getName());
        add("");
        add("Shift: " + new SimpleDateFormat("E MMM d, yyyy").format(shift.getTradingDay().getDate()));
        add("Trading day commenced : " + DateTimeUtils.getSimpleTimeFormat().format(shift.getTradingDay().getTime()));
        add("");

        // The query spans the trading day's open and close date-times. The persistence result is
        // cast to KTSDocketDataSummary, and the report lines below read from that object.
        summary =
                (KTSDocketDataSummary)PersistenceManager.getObject(KTSDocketDataSummary.class,
                                                                   KTSDocketDataSummary.getSummaryQuery(shift.getTradingDay().getOpenDateTime(),
                                                                                                        shift.getTradingDay().getCloseDateTime(),
                                                                                                        null).toString(),
                                                                   null);

        // Each time is printed in minutes-and-seconds form by DateTimeUtils.toMinutesSeconds.
        add("Highest Total Time: " + DateTimeUtils.toMinutesSeconds(summary.getHighestTime()));
        add("Lowest Total Time: " + DateTimeUtils.toMinutesSeconds(summary.getLowestTime()));
        add("Average Total Time: " + DateTimeUtils.toMinutesSeconds(summary.getAverageTotalTime()));
        add("Average Live Time: " + DateTimeUtils.toMinutesSeconds(summary.getAverageLiveTime()));
        add("Average Hold Time: " + DateTimeUtils.toMinutesSeconds(summary.getAverageHoldTime()));
        add("# Dockets " + summary.getSize());
    }
}
