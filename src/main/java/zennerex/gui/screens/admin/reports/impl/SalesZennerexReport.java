/*
 * Builds a sales report for a shift. It prints the usual header, then fetches a SalesSummary for
 * the shift through a server round trip inside a Task. The wait happens either behind a progress
 * dialog or on a direct local run, chosen by the inherited withDialog flag. The fetched summary is
 * then printed as inventory groups with their items, followed by total sales with tax, discounts
 * and surcharges.
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import ordermate.database.finance.Shift;
import ordermate.database.finance.reports.SalesSummary;
import ordermate.database.finance.reports.Summary;
import ordermate.database.misc.BusinessInfo;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.ProgressDialog;

public class SalesZennerexReport extends AbstractZennerexReport {

    private Shift shift;

    public SalesZennerexReport(Shift yourShift) {
        this.shift = yourShift;
    }

    @Override
    public void performReport() {

        add(BusinessInfo.getInstance().getName());
        add("");
        add("Shift: " + new SimpleDateFormat("E MMM d, yyyy").format(shift.getTradingDay().getDate()));
        add("Trading day commenced : " + DateTimeUtils.getSimpleTimeFormat().format(shift.getTradingDay().getTime()));
        add("");

        // The anonymous task cannot assign to a local variable of the method, so it stores its
        // result in this holder, and the method reads it once the task has run.
        final AtomicReference ref = new AtomicReference();

        Task task = new AbstractTask() {

            @Override
            public String getName() {
                return "Calculating Report...";  // TODO TRANSLATION
            }

            @Override
            protected void performTask()
                    throws Exception {

                // The shift's summary is wrapped in an executable and run synchronously on the
                // server connection, and the returned object replaces the one that was sent.
                SalesSummary summary = SalesSummary.getSummary(shift);
                SalesSummary.SalesSummaryExecutable exec = new SalesSummary.SalesSummaryExecutable(summary);
                summary = (SalesSummary) PersistenceManager.getServerConnection().runSync(exec);
                ref.set(summary);
            }

            @Override
            protected int getTotalSubTasks() {
                // Zero subtasks; the task does its work as a single step.
                return 0;
            }
        };

        if (withDialog) {
            ProgressDialog.doProgressDialog(task);

        }
        else {
            // On the local path, any failure is printed and rethrown as a RuntimeException, so
            // none of the sales lines below get added.
            try {
                task.runLocal();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        SalesSummary summary = (SalesSummary) ref.get();

        add("*** Sales ***");
        add("Shift: " + shift);
        add("");

        // For each group, every item gives a name line, a "count - total" line and a blank spacer,
        // and the group ends with a dashed separator and its own totals.
        for (SalesSummary.InventoryGroupSummary groupSummary : summary.getInventoryGroups()) {
            add(groupSummary.getName());
            for (Summary itemSummary : groupSummary.getItems()) {
                add(itemSummary.getName());
                add(itemSummary.getCount() + " - " + itemSummary.getTotal());
                add(" ");
            }
            add(" -------------------- ");
            add("Total");
            add(groupSummary.getCount() + " - " + groupSummary.getTotal());
        }
        add("");

        add("Total Sales");
        // The grand total carries the localised tax word and the tax amount in brackets.
        add(summary.getCount() + " - " +
                summary.getTotal() + " (" + Internationalization.getLiteralFor("TAX") + " " + summary.getTax() + ")");
        add("");

        // Discounts and surcharges print the same way: the name on one line, then its count and
        // total.
        add("Discounts");
        for (Summary adjSummary : summary.getDiscounts()) {
            add(adjSummary.getName());
            add(adjSummary.getCount() + " - " + adjSummary.getTotal());
        }

        add("Surcharge");
        for (Summary adjSummary : summary.getSurcharges()) {
            add(adjSummary.getName());
            add(adjSummary.getCount() + " - " + adjSummary.getTotal());
        }
    }
}
