/*
 * Polls the database on a timer for recent online accounts that need attention and emits their
 * count through onlineAccountWaiting. It emits only when the count differs from the previous
 * successful run, unless the always-notify setting is on, in which case every successful run
 * emits.
 */
package zennerex.gui.screens.selectaccount;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.database.config.ExperimentalFeature;
import ordermate.database.reports.general.NumberReport;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class OnlineAccountSniffer extends TimerTask {
    public final Signal<Long,?,?,?,?> onlineAccountWaiting = Signals.createSignal(Long.class,"numWaiting");
    /**
     * Counts online accounts whose trading day falls within the last three days and that are
     * either open and unacknowledged, or marked externally paid with no ETA set.
     */
    private static final String SQL = "SELECT COUNT(*) as value FROM sales_account " +
            "JOIN finance_trading_day fday on fday.id = sales_account.fk_finance_trading_day " +
            "WHERE sales_account.acc_class = 'ONLINE' " +
            "AND fday.day > DATE_SUB(NOW(), interval 3 day) " +
            "AND ((sales_account.acknowledged_time IS NULL && sales_account.account_state='OPEN') " +
            "OR (ext_paid_flag = 1 AND sales_account.eta IS NULL))";

    /**
     * A count is never negative, so the first successful run always emits.
     */
    private int lastValue = -1;
    /**
     * Read once at construction from the experimental feature; stays false when the feature is not
     * found.
     */
    private boolean alwaysNotify = false;

    public OnlineAccountSniffer() {
        ExperimentalFeature feature = ExperimentalFeature.find("Online Orders Always Notify");
        if (feature != null) {
            alwaysNotify = feature.getBooleanValue(false);
        }
    }

    public void run() {
        try {
            NumberReport report = (NumberReport) PersistenceManager.getObject(NumberReport.class, SQL, null);
            // The comparison and stored value use intValue, while the emitted value is the
            // report's own value.
            if (report != null && (alwaysNotify || lastValue != report.intValue())) {
                onlineAccountWaiting.emit(report.getValue());
                lastValue = report.intValue();
            }
        } catch (Exception ex) {
            // A failure is logged without the exception and leaves lastValue as it was, so the
            // next timer run tries again.
            OrderMate.LOG.error("Cannot read from PersistenceManager for OnlineAccountSniffer.");
        }
    }
}
