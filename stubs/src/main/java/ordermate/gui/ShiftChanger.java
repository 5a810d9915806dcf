// Stand-in for ordermate.gui.ShiftChanger: the work a server terminal runs when it is moved to another shift: it takes up the shift as now stored.
package ordermate.gui;

import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.Shift;

public class ShiftChanger implements Executable {

	private final Shift shift;

	public ShiftChanger(Shift shift) {
		this.shift = shift;
	}

	/** The shift read afresh from the database, with the terminals now on it. */
	public Object execute() throws Exception {
		return PersistenceManager.reacquire(shift);
	}
}
