// Stand-in for ordermate.database.searchers.stock.StockItemSearcher: narrows stock items by typed text, those of the preferred group first.
package ordermate.database.searchers.stock;

import java.util.Comparator;
import java.util.List;

import ordermate.database.searchers.DefaultMatcherSearcher;
import ordermate.database.stock.StockItem;

public class StockItemSearcher extends DefaultMatcherSearcher<StockItem> {
	private String preferredGroup;

	protected void setupSorters() {
		super.setupSorters();
		Comparator<StockItem> groupComp = new Comparator<StockItem>() {
			public int compare(StockItem a, StockItem b) {
				return rank(a) - rank(b);
			}
		};
		masterComparator.removeComparator(labelComp);
		masterComparator.addComparator(groupComp);
		masterComparator.addComparator(labelComp);
	}

	private int rank(StockItem item) {
		return preferredGroup != null && item.getStockGroup() != null && preferredGroup.equals(item.getStockGroup().toString()) ? 0 : 1;
	}

	/** The items to search, and the name of the group (null for none) whose items come first. */
	public void setSearchParameters(List<StockItem> items, String groupName) {
		preferredGroup = groupName;
		setSearchList(items);
	}

	public List<StockItem> getResultingItems() {
		return getResultingList();
	}
}
