// Stand-in for ordermate.services.sales.UpgradeableComboHelper: finds the active combos an ordered item could be upgraded into (a combo with a group the item fits).
package ordermate.services.sales;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesLineItem;

public class UpgradeableComboHelper {
	private static final UpgradeableComboHelper INSTANCE = new UpgradeableComboHelper();

	public static UpgradeableComboHelper getInstance() {
		return INSTANCE;
	}

	/** An item not yet in a combo, which some combo active now could take. */
	public boolean isUpgradeable(TriggerActivationContext context, SalesLineItem item) {
		return item.getParentCombo() == null && !getPotentialCombos(context, item).isEmpty();
	}

	public List<InventoryCombo> getPotentialCombos(TriggerActivationContext context, SalesLineItem item) {
		List<InventoryCombo> potential = new ArrayList<InventoryCombo>();
		List<InventoryCombo> combos = PersistenceManager.getObjectList(InventoryCombo.class,
				Query.select(InventoryCombo.class).active(InventoryCombo.class).orderBy(InventoryCombo.Properties.SEQUENCE).toString());
		for (InventoryCombo combo : combos) {
			if (combo.isActive(context)) {
				for (InventoryComboGroup group : combo.getGroups()) {
					if (group.matches(item)) {
						potential.add(combo);
						break;
					}
				}
			}
		}
		return potential;
	}
}
