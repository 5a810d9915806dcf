package zennerex.gui.displayitems.accountitems;

import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.apache.commons.collections.set.ListOrderedSet;
import org.apache.commons.collections.set.MapBackedSet;
import org.apache.commons.collections.set.UnmodifiableSet;

import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.TotalSalesLineItemRenderer;

/**
 * SelectItemsPanel is an panel which allows the user to select multiple
 * items that are grouped by course and tabbed. Included are two functions
 * for selecting all or none of the items.
 *
 */
public class SelectItemsPanel extends
		CourseItemsPanel {
	/**
	 * Notification for when the selected items change in the panel.
	 */
	public final Signal<Set, ?, ?, ?, ?> selectionChanged = Signals
			.createSignal(Set.class, "selectedItems");//$NON-NLS-1$

	public final Signal<Account, ?, ?, ?, ?> itemsSplit = Signals
			.createSignal(Account.class, "fromAccount");//$NON-NLS-1$

	/**
	 * These are the selected items.
	 */
	private final Set<Sellable> selectedItems;

	/**
	 * @return a set to track which items are selected
	 */
	private Set<Sellable> createSelectedItemsSet() {
		// The IdentityHashMap backing means two items that are equal but distinct are tracked
		// separately. ListOrderedSet keeps the order of selection.
		return ListOrderedSet.decorate(MapBackedSet.decorate(new IdentityHashMap<Sellable, Object>()),
				new LinkedList<Sellable>());
	}

	/**
	 * Creates a select items panel.
	 */
	public SelectItemsPanel() {
		// Three columns by default.
		this(3);
	}

	/**
	 * Creates a select items panel with the specified number of columns.
	 * 
	 * @param numColumns
	 * 		the number of columns within
	 */
	public SelectItemsPanel(int numColumns) {
		this(numColumns, ""); //$NON-NLS-1$
	}

	/**
	 * Create new panel with a key prefix for categories.
	 * 
	 * @param numColumns
	 *            the number of columns within
	 * @param newKeyPrefix
	 *            the new key prefix
	 */
	public SelectItemsPanel(int numColumns, String newKeyPrefix) {
		super(new DefaultItemRenderer(), newKeyPrefix);
		selectedItems = createSelectedItemsSet();
		ItemToggleRenderer renderer = new ItemToggleRenderer(this);
		renderer.setFormat(new SalesItemDisplayFormat() {

			@Override
			public String getText(Sellable theItem) {
				return new TotalSalesLineItemRenderer()
						.getHTMLZennerexFullText(theItem);
			}
		});
		super.setRenderer(renderer);
		setColumns(numColumns);
	}

	/**
	 * Set the renderer for the panel.
	 * 
	 * @param newRendered
	 *            the new renderer
	 */
	@Override
	public void setRenderer(Renderer newRendered) {
		super.setRenderer(newRendered);
	}

	/**
	 * Adds an item to the selection.
	 * 
	 * @param selectedObj
	 *            the selected obj
	 */
	public void addSelection(Sellable selectedObj) {
		// This neither emits selectionChanged nor redraws. Callers do that themselves.
		selectedItems.add(selectedObj);
	}

	/**
	 * Remove a selection from the selected items.
	 * 
	 * @param obj
	 *            the selected obj
	 */
	public void removeSelection(Sellable obj) {
		selectedItems.remove(obj);
	}

	/**
	 * Sets the selected items to selectedObjs.
	 * 
	 * @param selectedObjs
	 *            the new selected items
	 */
	public void setSelectedItems(List<Sellable> selectedObjs) {
		selectedItems.clear();
		this.selectedItems.addAll(selectedObjs);
		// The signal fires before the redraw.
		selectionChanged.emit(selectedItems);
		redrawItems();
	}

	/**
	 * Get the selected items.
	 * 
	 * @return to items
	 */
	public java.util.Set<Sellable> getSelectedItems() {
		// The returned copy is a HashSet, so it uses equals and loses selection order.
		return UnmodifiableSet.decorate(new HashSet<Sellable>(selectedItems));
	}

	/**
	 * Flag all items selected.
	 */
	public void selectAll() {
		selectedItems.clear();
		selectedItems.addAll(getItems());
		selectionChanged.emit(selectedItems);
		redrawItems();
	}

	/**
	 * Clear all selections.
	 */
	public void selectNone() {
		selectedItems.clear();
		selectionChanged.emit(selectedItems);
		redrawItems();
	}
	
	/**
	 * Populates the tabbed pane with the relevant items.
	 * 
	 * @param items
	 *            the items to populate the tabbed pane with
	 */
	@Override
	public void setItems(Collection<Sellable> items) {
		clearItems();
		addCourseItemsV1(items);
		rebuildGui();
		resetTabColours();
		updateItems();
		// Selections that are no longer among the new items are dropped before the signal fires.
		selectedItems.retainAll(getItems());
		selectionChanged.emit(selectedItems);
		redrawItems();
	}
}
