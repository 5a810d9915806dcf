/*
 * Prints a labour report from a RestaurantTakingsSummary under the usual shift header. While the
 * trading day is open, it lists the clocked-on users and the labour figures for the previous and
 * current hour. It always ends with the daily labour figures.
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.users.User;

public class LabourZennerexReport extends AbstractZennerexReport
{
    private RestaurantTakingsSummary summary;

    public LabourZennerexReport(RestaurantTakingsSummary yourSummary)
    {
        this.summary = yourSummary;
    }

    @Override
    public void performReport()
    {
        add(BusinessInfo.getInstance().getName());
        add("");
        add("Shift: " + new SimpleDateFormat("E MMM d, yyyy").format(summary.getShift().getTradingDay().getDate()));
        add("Trading day commenced: " + DateTimeUtils.getSimpleTimeFormat().format(summary.getShift().getTradingDay().getTime()));
        add("");

        // Users are listed only while the trading day is open and at least one user is clocked on.
        if (summary.getShift().getTradingDay().isOpen() &&
                !summary.getClockedOnUser().isEmpty()) {
            add("");
            add("Clocked on user(s): ");

            // The collection is walked with a raw Iterator, and each element is cast to User.
            Iterator itUser = summary.getClockedOnUser().iterator();

            while (itUser.hasNext()) {
                User user = (User)itUser.next();

                add("    " + user.getFirstName() + " " + user.getLastName());
            }
        }

        // The hourly blocks are tied to an open trading day; the daily block below prints in
        // either case.
        if (summary.getShift().getTradingDay().isOpen()) {
            add("");
            add("Labour Previous Hour: " +
                summary.getStaffCostPreviousHour().getTimeRange());
            add("Previous Hourly Sales: " +
                summary.getStaffCostPreviousHour().getTotalPeriodSales());
            // The staff cost object's own string form makes up this line, with "" forcing the
            // String conversion.
            add(summary.getStaffCostPreviousHour() + "");

            add("");
            add("Labour Current Hour: " +
                summary.getStaffCostCurrentHour().getTimeRange());
            add("Current Hourly Sales: " +
                summary.getStaffCostCurrentHour().getTotalPeriodSales());
            add(summary.getStaffCostCurrentHour() + "");

            add("");
        }

        add("Daily Labour:");
        add("Daily Sales: " + summary.getStaffCostToday().getTotalPeriodSales());
        add(summary.getStaffCostToday() + "");
    }
}
