/*
 * A repeating task that queries pending stock requisitions for the local terminal's stock area and
 * signals whether any exist. When auto-print is on, it also prints dockets for unprinted orders it
 * has not already recorded. A static semaphore lets only one check run at a time across all
 * instances.
 */
package zennerex.startup.heartbeat.tasks;

import au.com.ordermate.guicore.task.AbstractTask;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.queries.stock.StockRequsitionQueries;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.signals.Signal;

import zennerex.LoginManager;

public class StockRequisitionCheckTask extends AbstractTask {
	private final Signal<Boolean, ?,?,?, ?> stockRequisitionSignal;
	private static final int COUNT_START = 100;
	private int counter = COUNT_START;
	/**
	 * Keys are held weakly, so the garbage collector may drop entries between clears.
	 */
	private Map<Long, StockRequisitionOrder> stockReqMap = new WeakHashMap<Long, StockRequisitionOrder>();
	private static final Semaphore semaphore = new Semaphore(1);
	
	public StockRequisitionCheckTask(Signal<Boolean, ?,?,?,?> toEmit) {
		if(toEmit == null)
			throw new IllegalArgumentException("Signal cannot be null");

		setRunOnce(false);
		stockRequisitionSignal = toEmit;
	}

	public String getName() {
		return "StockRequisitionCheckTask";
	}

	protected void performTask() throws Exception {
		// tryAcquire does not wait, so an overlapping run is skipped and logged rather than
		// queued. The finally block releases the permit even if the query or printing throws.
		if(semaphore.tryAcquire()) {
			try {
				List<StockRequisitionOrder> pendingRequests = StockRequsitionQueries.getPendingRequests(Terminal.getLocalHost().getStockArea());
				stockRequisitionSignal.emit(pendingRequests != null && !pendingRequests.isEmpty());
				
				doAutoPrint(pendingRequests);
			} finally {
				semaphore.release();
			}
		} else {
			OrderMate.LOG.info("Stock Requisition already running, will not start another one");  
		}
	}
	
	private void doAutoPrint(List<StockRequisitionOrder> pendingRequests) throws Exception {
		final SystemProperty sp = SystemProperty.getInstance();
		if(sp.isAutoPrintStockReq() && pendingRequests != null) {
			for(StockRequisitionOrder order : pendingRequests) {
				if(stockReqMap.containsKey(order.getID()) == false && order.isPrinted() == false) {

					stockReqMap.put(order.getID(), order);
					DocketProcessor.printStockRequisitionDocket(order, Terminal.getLocalHost().getAvailableReceiptPrinters(), LoginManager.getEventContext());

				}
			}
			
			// Counts only runs where auto-print is on and the list is non-null. Starting at 100,
			// the hundredth such run resets the counter and clears the map, which lets
			// still-unprinted orders print again.
			counter--;
			// Refresh the map occasionally
			if(counter <= 0) {
				counter = COUNT_START;
				stockReqMap.clear();
			}
		}
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}
}
