// Stand-in for ordermate.database.hardware.physical.VirtualEftposQueries: look-ups of the EFTPOS units attached to cash drawers.
package ordermate.database.hardware.physical;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.eftpos.EftposType;

public class VirtualEftposQueries {
	/** The drawer's units of the type (none for no drawer). */
	public static List<VirtualEftpos> getEftposForDrawer(CashDrawer drawer, EftposType type) {
		return PersistenceManager.getObjectList(VirtualEftpos.class, "SELECT * FROM " + VirtualEftpos.TABLE_NAME
				+ " WHERE fk_" + CashDrawer.TABLE_NAME + " = ? AND eftpos_type = ? ORDER BY id", drawer == null ? null : drawer.getID(), type.name());
	}
}
