/*
 * Starts a heartbeat when stock control is enabled, and schedules a stock-requisition check on it
 * that reports through the notification manager's signal. Exceptions while reading settings or
 * starting the heartbeat are logged as warnings and do not fail startup.
 */
package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.misc.SystemProperty;
import ordermate.scheduler.heartbeat.Heartbeater;

import zennerex.guikit.NotificationManager;
import zennerex.startup.heartbeat.tasks.StockRequisitionCheckTask;

public class ZennerexHeartbeatTask extends AbstractTask {
	private static final int PULSE_RATE = 10000;
	private static final int STOCK_REQ_CHECK_NUM_MILLIS = 30000;

	public String getName() {
		return "Zennerex Heartbeat Startup";
	}

	protected void performTask() {
		try {
			// Stock Item Order Requests
			if (SystemProperty.getInstance().isStockControlEnabled()) {
				// The heartbeater gets the 10000 ms pulse rate, and the check is registered with
				// its 30000 ms interval.
				final Heartbeater beater = new Heartbeater(PULSE_RATE);
				beater.runTaskOnMillis(new StockRequisitionCheckTask(NotificationManager.getInstance().stockReqisitionSignal), STOCK_REQ_CHECK_NUM_MILLIS);
				beater.startHeartBeat();
			}
		} catch(Exception nsoEx) {
			OrderMate.LOG.warn("ServerMate might be unreachable at this stage: ", nsoEx);
		}
	}

	protected int getTotalSubTasks() {
		return 1;
	}
}
