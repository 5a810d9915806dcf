// Stand-in for ordermate.database.searchers.inventoryitem.InventoryItemSearcher: narrows menu items by typed text and categories, the preferred group first.
package ordermate.database.searchers.inventoryitem;

import java.util.Comparator;
import java.util.List;

import ordermate.database.inventory.InventoryCategory;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.searchers.DefaultMatcherSearcher;

public class InventoryItemSearcher extends DefaultMatcherSearcher<InventoryItem> {
	private InventoryGroup preferredGroup;
	private List<InventoryCategory> categories;

	protected void setupSorters() {
		super.setupSorters();
		Comparator<InventoryItem> groupComp = new Comparator<InventoryItem>() {
			public int compare(InventoryItem a, InventoryItem b) {
				return rank(a) - rank(b);
			}
		};
		masterComparator.removeComparator(labelComp);
		masterComparator.addComparator(groupComp);
		masterComparator.addComparator(labelComp);
	}

	private int rank(InventoryItem item) {
		return preferredGroup != null && preferredGroup.equals(item.getMenuGroup()) ? 0 : 1;
	}

	public void setPreferredInventoryGroup(InventoryGroup group) {
		preferredGroup = group;
		criteriaChanged();
	}

	/** Only items of these categories; null for any. */
	public void setSearchCategories(List<InventoryCategory> categories) {
		this.categories = categories;
		criteriaChanged();
	}

	protected boolean matchesCriteria(InventoryItem item) {
		return categories == null || categories.contains(item.getCategory());
	}

	public boolean isRestricted() {
		return super.isRestricted() || categories != null;
	}
}
