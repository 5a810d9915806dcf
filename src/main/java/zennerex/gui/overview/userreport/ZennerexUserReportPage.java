/*
 * Supplies the User Reports overview page, which shows today's per-user sales averages beside the
 * logged-in user's contest figures in a twin report panel. startPage must run before any data
 * update, because it lazily builds the daily compilers; stopPage discards them so that the next
 * startPage rebuilds them. overviewChanged drives the updates: closing clears the panel, the half
 * state shows only the averages table, and any other state also compiles the contest report. The
 * averages table joins two compilers' results on the same row identifiers, one for sales totals
 * and one for patron counts.
 */
package zennerex.gui.overview.userreport;

import au.com.ordermate.oquery.search.QueryPart;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.contest.Contest;
import ordermate.database.contest.ContestHelper;
import ordermate.database.misc.DayPart;
import ordermate.database.reports.config.custom.CustomReportQueryPart;
import ordermate.database.reports.config.patrons.BasePPACompiler;
import ordermate.database.reports.config.patrons.BasePatronsCompiler;
import ordermate.database.reports.contest.ContestReportHelper;
import ordermate.database.reports.contest.ContestReportParams;
import ordermate.database.reports.contest.compiler.ContestAggregateReportCompiler;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;
import ordermate.reports.dynamicjasper.ArbitraryPeriodReportAdapter;
import ordermate.reports.dynamicjasper.PeriodReportAdapter;

import zennerex.LoginManager;
import zennerex.gui.overview.OverviewPage;
import zennerex.gui.overview.OverviewState;
import zennerex.gui.overview.WMTwinReportPanel;

public class ZennerexUserReportPage implements OverviewPage {

    private static final String ICON = "/zennerex/images/user.png";
    private static final String LABEL = "User Reports";
    private static final String TOTAL = "total_ex";
    private static final String TOTAL_DISCOUNTS = "total_discounts";
    private static final String TOTAL_SURCHARGES = "total_surcharges";
    private static final String PATRONS = "patrons";
    private static final String USER = "user";

    /**
     * The two titles pair with the two lists that are later given to dataUpdated, averages first.
     */
    private WMTwinReportPanel panel = new WMTwinReportPanel("User Average", "Contest");
    private BasePPACompiler ppaCompiler;
    private BasePatronsCompiler patronsCompiler;
    private ContestAggregateReportCompiler contestCompiler;

    static final String MSG_USER_REPORT_NO_DAY_PARTS = "No day parts have been setup to view this report, please ask your manager";


    @Override
    public void overviewChanged(OverviewState state) {
        if(OverviewState.Closed.equals(state)){
            panel.clear();
        }else{
            boolean half = OverviewState.Half.equals(state);
            panel.showHalf(half);
            updateData(half);
        }
    }

    private void updateData(boolean ppaOnly) {
    	List<String> ppaReport = doPPA();
    	// In half mode the contest side gets an empty list, and the contest query is not run.
    	List<String> contestReport = new ArrayList<String>();
    	if(!ppaOnly){
    		contestReport = doContest();
    	}
    	
    	panel.dataUpdated(ppaReport,contestReport);
    	
    }
    
    List<String> doPPA(){
 // Check whether DayPart have been defined
        if(!DayPart.isDayPartsDefined())
        {
            OrderMate.LOG.warn("User Average Report will not be displayed since day parts are not defined!");
            return Collections.singletonList(MSG_USER_REPORT_NO_DAY_PARTS);

        } 
      //ensures date is the same!!!
        Date date = new Date();
        ppaCompiler.setDate(date);
        ppaCompiler.compile();
        patronsCompiler.setDate(date);
        patronsCompiler.compile();
        List<String> first = new ArrayList<String>();
       

        Set<Object> rowIdentifiers = ppaCompiler.getRowIdentifiers();
        // Row 0 is the header, so data row i goes to index i + 1; with 4 users the array has 5
        // rows.
        String[][] table = new String[rowIdentifiers.size() + 1][]; // additional
        // element
        // is for the
        // header
        table[0] = new String[]{"User", "Total", "Patrons", "Average"};
        int i = 0;
        NumberFormat priceFormat = DecimalFormat.getCurrencyInstance();
        for (Object row : rowIdentifiers) {
            Number total_disc = (Number) ppaCompiler.getValue(row, TOTAL_DISCOUNTS);
            Number total_sur = (Number) ppaCompiler.getValue(row, TOTAL_SURCHARGES);
            //force them to be positive
            if(total_disc.doubleValue()<0){
                total_disc = total_disc.doubleValue() * (-1);
            }
            if(total_sur.doubleValue()<0){
                total_sur = total_sur.doubleValue() * (-1);
            }
            Number total = (Number) ppaCompiler.getValue(row, TOTAL);
            Number patrons = (Number) patronsCompiler.getValue(row, PATRONS);
            Number average;
            // A user with sales but no patrons row shows 0 patrons, the unadjusted total and a NaN
            // average, with no division done.
            if (patrons == null) {
                patrons = 0;
                average = Double.NaN;
            } else {
                // Example: a total of 100 with discounts of 10 and surcharges of 5 gives 105; with
                // 3 patrons the average is 35.
                total = total.doubleValue() + total_disc.doubleValue() - total_sur.doubleValue();
                average = total.doubleValue() / patrons.doubleValue();
            }

            table[i + 1] = new String[]{String.valueOf(ppaCompiler.getValue(row, USER)),
                    priceFormat.format(total.doubleValue()),
                    String.valueOf(patrons),
                    priceFormat.format(average)};
            i++;
        }

        first.add(HtmlUtils.table(table, true, false));
        return first;
    }

    private List<String> doContest() {
        // The displayable contest is looked up again on each refresh and set on the compiler, so a
        // contest set up after startPage is still picked up.
        Contest contest = ContestHelper.INSTANCE.getZenneRexDisplayableContest();

        if (contest == null) {
            return Collections.singletonList("No contests have been setup please ask your manager");
        }

        contestCompiler.setContest(contest);
        contestCompiler.compileReport();

        // Only the rows for the user logged in at refresh time are returned.
        List<String> list = ContestReportHelper.INSTANCE.getReportDataPerUser(contestCompiler, LoginManager.getInstance().getUser());
        return list;
    }

    @Override
    public void startPage() {
        // The sales and patrons compilers are built together under one null check, so both share
        // the daily period and grouping by the config_user id column.
        if(ppaCompiler==null){
            ppaCompiler = new BasePPACompiler();
            ppaCompiler.setPeriod(PeriodReportAdapter.DAILY);
            ppaCompiler.applyQueryPart(Arrays.asList(new CustomReportQueryPart(
                    null,
                    QueryPart.GROUP,
                    ppaCompiler.getBaseReport(),
                    "id",
                    "config_user")
            ));
            patronsCompiler = new BasePatronsCompiler();
            patronsCompiler.setPeriod(PeriodReportAdapter.DAILY);
            patronsCompiler.applyQueryPart(Arrays.asList(new CustomReportQueryPart(
                    null,
                    QueryPart.GROUP,
                    patronsCompiler.getBaseReport(),
                    "id",
                    "config_user")
            ));
        }
        if(contestCompiler==null){
            Contest contest = ContestHelper.INSTANCE.getZenneRexDisplayableContest();
            ContestReportParams contestReportParams = new ContestReportParams(contest);
            Date today = new Date();
            // The period is fixed to the day on which the compiler is created and is only
            // recomputed after stopPage clears the compiler.
            contestReportParams.setPeriod(new ArbitraryPeriodReportAdapter(DateTimeUtils.getStartOfDay(today), DateTimeUtils.getEndOfDay(today)));
            contestCompiler = new ContestAggregateReportCompiler(contestReportParams);
        }

    }

    @Override
    public void stopPage() {
        // Clearing ppaCompiler is what makes the next startPage rebuild both it and
        // patronsCompiler.
        ppaCompiler = null;
        contestCompiler = null;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public String getIcon() {
        return ICON;
    }

    @Override
    public Permission getPermission() {
        return AllPermissions.ACCESS_USER_REPORTS;
    }
}
