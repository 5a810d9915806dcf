// Stand-in for ordermate.database.sales.coupon.ExistingCouponItemsAnalyser: which items already ordered could make up a coupon's combo.
package ordermate.database.sales.coupon;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;

public class ExistingCouponItemsAnalyser {
	private final InventoryCombo combo;

	public ExistingCouponItemsAnalyser(InventoryCombo combo) {
		this.combo = combo;
	}

	/** The single items (not already in a combo) that fit one of the combo's groups. */
	public List<SalesItem> getEligibleItems(List<? extends SalesLineItem> lines) {
		List<SalesItem> result = new ArrayList<SalesItem>();
		for (SalesLineItem line : lines) {
			if (line instanceof SalesItem && line.getParentCombo() == null) {
				for (InventoryComboGroup group : combo.getGroups()) {
					if (group.matches(line)) {
						result.add((SalesItem) line);
						break;
					}
				}
			}
		}
		return result;
	}

	public boolean hasEligibleItems(List<? extends SalesLineItem> lines) {
		return !getEligibleItems(lines).isEmpty();
	}
}
