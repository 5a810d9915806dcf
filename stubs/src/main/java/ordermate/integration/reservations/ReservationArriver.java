// Stand-in for ordermate.integration.reservations.ReservationArriver: seats the party of a reservation: a table is picked (by the program), the table's account is opened (or the open one used) for the party's covers, and the reservation is marked arrived and linked to it.
package ordermate.integration.reservations;

import au.com.ordermate.gui.GuiHandler;
import ordermate.database.EventContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.tables.LogicalTable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class ReservationArriver {
	public static final String ARRIVED = "ARRIVED";
	public final Signal done = Signals.createSignal();
	protected final GuiHandler guiHandler;
	protected final Reservation reservation;

	public ReservationArriver(GuiHandler guiHandler, Reservation reservation) {
		this.guiHandler = guiHandler;
		this.reservation = reservation;
	}

	/** Shows the program's table picker; it answers with gotTable or gotCancel. */
	protected abstract void findTable();

	protected abstract EventContext getEventContext();

	protected abstract void logMessage(String message);

	/** Closes the table picker. */
	protected abstract void cleanup();

	protected abstract void notifyForUnlinkedReservation();

	protected abstract void notifyForLinkedReservation(Account account);

	public void arriveParty() {
		findTable();
	}

	public void gotTable(LogicalTable table) {
		cleanup();
		EventContext context = getEventContext();
		if (!table.lock(context.getUser())) {
			guiHandler.displayOkDialog("Table In Use", "Table " + table.getLabel() + " is being used by another user");
			notifyForUnlinkedReservation();
			done.emit();
			return;
		}
		try {
			TableAccount account = table.getAccount();
			if (account == null) {
				int covers = reservation.getNumPatrons() == null ? 0 : reservation.getNumPatrons();
				account = new TableAccount(context.getUser(), table, covers, context.getTerminal());
				account.setCustomer(reservation.getCustomer(), context);
				account.save();
				table.setAccount(account);
				table.save();
			}
			reservation.setTableAccount(account);
			reservation.setReservationState(ARRIVED);
			reservation.save();
			logMessage("Reservation of " + reservation.getCustomerName() + " seated at " + table.getLabel());
			notifyForLinkedReservation(account);
		} finally {
			table.unlock();
		}
		done.emit();
	}

	public void gotCancel() {
		cleanup();
		notifyForUnlinkedReservation();
		done.emit();
	}

	public void destroy() {
		done.disconnectAll();
	}
}
