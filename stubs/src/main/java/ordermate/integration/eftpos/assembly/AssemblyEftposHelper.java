// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftposHelper: finds this terminal's Assembly Payments unit.
package ordermate.integration.eftpos.assembly;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;

/**
 * Returns the first ASSEMBLY unit found on this terminal's cash drawers, checked in turn, or null
 * without a local terminal or a match.
 */
public class AssemblyEftposHelper {
	/** The Assembly unit on one of this terminal's cash drawers; null if none. */
	public VirtualEftpos getAssemblyEftposForThisTerminal() {
		Terminal terminal = Terminal.getLocalHost();
		if (terminal == null) {
			return null;
		}
		for (CashDrawer drawer : CashDrawer.getCashDrawers(terminal)) {
			VirtualEftpos eftpos = PersistenceManager.getObject(VirtualEftpos.class, Query.select(VirtualEftpos.class)
					.equals(VirtualEftpos.Properties.CASH_DRAWER, drawer).equals(VirtualEftpos.Properties.EFTPOS_TYPE, EftposType.ASSEMBLY).toString());
			if (eftpos != null) {
				return eftpos;
			}
		}
		return null;
	}

	public boolean isEnabledForThisTerminal() {
		return getAssemblyEftposForThisTerminal() != null;
	}
}
