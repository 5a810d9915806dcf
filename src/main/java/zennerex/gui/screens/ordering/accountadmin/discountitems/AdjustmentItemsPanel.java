/*
 * Shows a grid of sellable items that can be toggled for a price adjustment, beside a one-column
 * list of existing adjustments that are removed by pressing them. Item toggles from the inner
 * SelectItemsPanel are re-emitted as selectionChanged with the selected set. A pressed adjustment
 * is re-emitted as removeAdjustment. Most item methods delegate straight to that inner panel,
 * while setAdjustements replaces the contents of the removal list.
 */
package zennerex.gui.screens.ordering.accountadmin.discountitems;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.HtmlUtils;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.sales.Sellable;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DeletableRenderer;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.accountitems.ItemToggleRenderer;
import zennerex.gui.displayitems.accountitems.SalesItemDisplayFormat;
import zennerex.gui.displayitems.accountitems.SelectItemsPanel;

public class AdjustmentItemsPanel extends JPanel {

	/**
	 * Each signal carries one payload: the set of selected sellables here, and the pressed
	 * adjustment below.
	 */
	public final Signal selectionChanged = Signals.createSignal(Set.class, "selectedItems");
	public final Signal removeAdjustment = Signals.createSignal(SalesPriceAdjustmentI.class, "selectedAdjustement");
	private final RendererScrollPaneModel existingModel;
	private final SelectItemsPanel selectItemsPanel = new SelectItemsPanel();
	private final CustomScrollPane removePanel;
	public AdjustmentItemsPanel() {
		this(3);
	}
	public AdjustmentItemsPanel(int numColumns) {
		{
		ItemToggleRenderer renderer = new ItemToggleRenderer(selectItemsPanel);
		SalesItemDisplayFormat format = new DiscountedSalesItemDisplayFormat();
		renderer.setFormat(format);
		selectItemsPanel.setRenderer(renderer);
		selectItemsPanel.setColumns(numColumns);
		selectItemsPanel.selectionChanged.connect(this, "gotSelectionChanged");
		}
		{
		// Adjustments are shown one per row, four rows to a page, and pressing one reaches
		// gotAdjustment.
		DeletableRenderer deletableRenderer = new DeletableRenderer();
		deletableRenderer.selected.connect(this, "gotAdjustment");
		existingModel = new RendererScrollPaneModel(deletableRenderer);
		removePanel = new CustomScrollPane(existingModel);
		removePanel.setColumns(1);
		removePanel.setRowsPerPage(4);
		removePanel.setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("PRESS_TO_REMOVE")));
		}
		// A four-column, one-row grid: the removal list takes column 0 and the item grid spans
		// columns 1 to 3, giving items three quarters of the width.
		setLayout(new GraphPaperLayout(4, 1));
		add(selectItemsPanel, new Rectangle(1, 0, 3, 1));
		add(removePanel, new Rectangle(0, 0, 1, 1));

	}

	public Set<Sellable> getSelectedItems() {
		return selectItemsPanel.getSelectedItems();
	}
	public void selectAll() {
		selectItemsPanel.selectAll();
	}
	public void selectNone() {
		selectItemsPanel.selectNone();
	}

	public void setRenderer(Renderer newRendered) {
		selectItemsPanel.setRenderer(newRendered);
	}



	public List<Sellable> getItems() {
		return selectItemsPanel.getItems();
	}

	public Renderer getRenderer() {
		return selectItemsPanel.getRenderer();
	}

	public void setColumns(int newNumColumns) {
		selectItemsPanel.setColumns(newNumColumns);
	}

	public void setItems(Collection<Sellable> newItems) {
		selectItemsPanel.setItems(newItems);
	}

	/**
	 * Clears before adding, so calling this again replaces the list instead of appending to it.
	 */
	public void setAdjustements(Collection existingAdjustments) {
    	existingModel.removeAllObjects();
    	existingModel.addObjects(existingAdjustments);
	}
	void setCourse(int course) {
		selectItemsPanel.setCourse(course);
	}
	void gotSelectionChanged(Set<Sellable> items) {
		selectionChanged.emit(items);
	}
	void gotAdjustment(Displayable adjustement) {
		removeAdjustment.emit(adjustement);
	}
	private static class DiscountedSalesItemDisplayFormat implements SalesItemDisplayFormat {


		@Override
		public String getText(Sellable item) {
			// Joins adjustment labels with commas, adding the separator only before the second and
			// later ones; an item that is not price adjustable, or has no adjustments, gets an
			// empty bold line. For adjustments labelled A and B the result is the item label, a
			// line break, then bold "A, B".
			StringBuilder retValue = new StringBuilder();
			boolean gotOne = false;
			if(item.isPriceAdjustable()) {
				for(Iterator it = item.getPriceAdjustments().iterator(); it.hasNext(); ) {
					SalesPriceAdjustment adj = (SalesPriceAdjustment)it.next();
					if(gotOne) {
						retValue.append(", ");
					}
					retValue.append(adj.getLabel());
					gotOne = true;
				}
				
			}
			return HtmlUtils.html(item.getLabel() + HtmlUtils.newline(1) + HtmlUtils.boldColor(retValue.toString(), null));
		}

	}

}
