// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftpos: the connection to an Assembly Payments (SPI) unit. No unit can be had here: the stand-in settles from the transactions the EFTPOS stand-in approved on the unit.
package ordermate.integration.eftpos.assembly;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.assemblypayments.spi.model.Message;
import com.assemblypayments.spi.model.SchemeSettlementEntry;
import com.assemblypayments.spi.model.TransactionFlowState;
import com.assemblypayments.spi.model.TransactionType;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.integration.eftpos.manager.EftposToolkit;

/**
 * Settles without reaching any payment unit. initiateSettlementTxn marks the Spi busy, then hands
 * the registered handler an in-progress state and a finished state. The finished state carries a
 * settle_response message that totals, per card scheme in cents, this unit's processed
 * transactions created since its last settlement, or since local midnight when it has none this
 * run. lastSettlement is static and keyed by unit id, so all connections share it and it is lost
 * on restart. busy stays set until setOperationComplete is called.
 */
public class AssemblyEftpos {
	/** When each unit (by id) was last settled. */
	private static final Map<Long, Date> lastSettlement = new HashMap<Long, Date>();
	private final VirtualEftpos eftpos;
	private final Context context = new Context();

	AssemblyEftpos(EftposToolkit toolkit, VirtualEftpos eftpos) {
		this.eftpos = eftpos;
	}

	/** The unit is reachable from the terminal when its cash drawer is on it (or logically connected to it). */
	public boolean isConnected(Terminal terminal) {
		CashDrawer drawer = eftpos.getCashDrawer();
		return drawer != null && (terminal.equals(drawer.getTerminal()) || drawer.getLogicallyConnectedTerminals().contains(terminal));
	}

	public Context getContext() {
		return context;
	}

	public class Context {
		private final Spi spi = new Spi();

		public Spi getAssemblyEftposSpi() {
			return spi;
		}
	}

	public class Spi {
		private AssemblyEventHandler handler;
		private boolean busy;

		public void setAssemblyEventHandler(AssemblyEventHandler handler) {
			this.handler = handler;
		}

		public synchronized void setOperationComplete() {
			busy = false;
		}

		/** Settles the approved transactions since the last settlement; null when started, else why not. */
		public String initiateSettlementTxn() {
			synchronized (this) {
				if (busy) {
					return "The EFTPOS unit is busy with another operation";
				}
				busy = true;
			}
			fire(new TransactionFlowState(TransactionType.SETTLE, "Settlement in progress", false, null));
			fire(new TransactionFlowState(TransactionType.SETTLE, "Settlement complete", true, settle()));
			return null;
		}

		private void fire(TransactionFlowState state) {
			if (handler != null) {
				handler.onAssemblyEvent(new AssemblyEvent<TransactionFlowState>(AssemblyEvent.EventType.TRANSACTION_EVENT, state));
			}
		}
	}

	private Message settle() {
		Date end = new Date(System.currentTimeMillis() + 1);
		Date start = lastSettlement.get(eftpos.getID());
		if (start == null) {
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			start = midnight.getTime();
		}
		List<EftposTransaction> txns = PersistenceManager.getObjectList(EftposTransaction.class, Query.select(EftposTransaction.class)
				.equals(EftposTransaction.Properties.VIRTUAL_EFTPOS, eftpos)
				.equals(EftposTransaction.Properties.TRANSACTION_STATUS, EftposTransaction.TransactionStatus.PROCESSED)
				.greaterThanOrEqual(FinanceTransaction.Properties.CREATION_TIME, start).lessThan(FinanceTransaction.Properties.CREATION_TIME, end)
				.active(FinanceTransaction.class).orderBy(FinanceTransaction.Properties.ID).toString());
		int count = 0;
		int value = 0;
		Map<String, int[]> schemes = new LinkedHashMap<String, int[]>();
		StringBuilder receipt = new StringBuilder("SETTLEMENT\n").append(eftpos.getLabel()).append(" TID ").append(eftpos.getTerminalId()).append('\n');
		for (EftposTransaction txn : txns) {
			int cents = txn.getPaid().add(txn.getTip()).add(txn.getCashOut()).getNumCents();
			String scheme = txn.getSubType() == null ? "OTHER" : txn.getSubType().getLabel();
			int[] totals = schemes.get(scheme);
			if (totals == null) {
				totals = new int[2];
				schemes.put(scheme, totals);
			}
			totals[0]++;
			totals[1] += cents;
			count++;
			value += cents;
		}
		List<SchemeSettlementEntry> entries = new ArrayList<SchemeSettlementEntry>();
		for (Map.Entry<String, int[]> e : schemes.entrySet()) {
			entries.add(new SchemeSettlementEntry(e.getKey(), true, e.getValue()[0], e.getValue()[1]));
			receipt.append(e.getKey()).append(": ").append(e.getValue()[0]).append(" txns ").append(e.getValue()[1] / 100.0).append('\n');
		}
		receipt.append("TOTAL: ").append(count).append(" txns ").append(value / 100.0).append('\n');
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("host_response_text", "SETTLEMENT SUCCESSFUL");
		data.put("merchant_receipt", receipt.toString());
		data.put("settlement_period_start_time", start);
		data.put("settlement_period_end_time", end);
		data.put("settlement_triggered_time", end);
		data.put("transaction_range", txns.isEmpty() ? "" : txns.get(0).getID() + "-" + txns.get(txns.size() - 1).getID());
		data.put("terminal_id", eftpos.getTerminalId());
		data.put("accumulated_total_count", count);
		data.put("accumulated_total_value", value);
		data.put("accumulated_settle_by_acquirer_count", count);
		data.put("accumulated_settle_by_acquirer_value", value);
		data.put("schemes", entries);
		lastSettlement.put(eftpos.getID(), end);
		return new Message("settle_response", data, null);
	}
}
