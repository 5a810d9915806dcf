// Stand-in for ordermate.services.sales.ItemGroupPriceLevelPolicy: sets a component's price level within its item group, so that the group's total follows.
package ordermate.services.sales;

import ordermate.OrderMate;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesComponent;

public class ItemGroupPriceLevelPolicy {
	private final ItemGroup group;

	public ItemGroupPriceLevelPolicy(ItemGroup group) {
		this.group = group;
	}

	/** Sets the level on the component's item, then logs the group's new total. */
	public void setComponentPriceLevel(SalesComponent component, UnitPriceLevel level) {
		component.getSalesItem().setComponentPriceLevel(component, level);
		OrderMate.LOG.debug(group.getLabel() + ": " + component.getSalesItem().getLabel() + " at " + level + ", total " + group.getTotal());
	}
}
